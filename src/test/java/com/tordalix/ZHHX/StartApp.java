/*
 * Launches the app's launcher activity under Robolectric, waits until the home view ll_top_5 is
 * visible, then prints the application and activity class names and every visible text on screen;
 * in native graphics mode it also saves the screen as target/home.png.
 */
package com.tordalix.ZHHX;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * README's start command (tools/start-app.sh), not a test: starts the app as a user does, against
 * the backend stand-in, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startServer() {
        // Prints the address the server is listening on.
        System.out.println("backend stand-in: " + TestSupport.server().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses whichever activity the package declares as its launcher rather than a fixed class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws a ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume and makes it visible.
        final Activity activity = Robolectric.buildActivity(home, launcher).setup().get();
        final View news = activity.findViewById(R.id.ll_top_5);
        // The check handed to TestSupport.waitFor is true once the ll_top_5 view is visible.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getVisibility() == View.VISIBLE;
            }
        });
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + home.getName());
        System.out.println("home screen shows:");
        print(activity.getWindow().getDecorView());
        // Only native graphics mode draws real pixels, so the picture is skipped otherwise.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            View root = activity.getWindow().getDecorView();
            // createBitmap throws if the decor view has zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, whose target folder must exist.
            FileOutputStream out = new FileOutputStream("target/home.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("picture of the home screen: target/home.png");
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button, is printed when its text is non-empty, in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
