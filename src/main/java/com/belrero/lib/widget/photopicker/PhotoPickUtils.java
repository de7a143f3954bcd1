/*
 * Picks one image from the system gallery through a headless fragment and decodes it into the
 * static headPic. The fragment is added once per activity under a fixed tag and reused on later
 * picks, and it alone writes headPic when the picker returns.
 */
package com.belrero.lib.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 类功能简述：选取头像：打开系统图片选择器，选中的图片解码后放在headPic
 * -------------------------------
 * The picker is started from a headless fragment, so the activity's super.onActivityResult hands
 * the result here first and headPic is set by the time the activity's own onActivityResult reads it.
 */
public class PhotoPickUtils {
    private static final String TAG = "PhotoPickUtils";
    private static final int REQUEST_HEAD_PIC = 1;
    public static Bitmap headPic;

    public static void startPickByHeadPic(Activity activity, ArrayList<String> selected, int max) {
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException.
        android.support.v4.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PickFragment();
            // commitNow attaches the fragment synchronously, so it can start an activity for
            // result on the next line.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.startActivityForResult(pickIntent(), REQUEST_HEAD_PIC);
    }

    /** 打开系统图片选择器的Intent，选中的图片以content Uri返回 */
    public static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    public static class PickFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other request codes, a cancelled pick or a result without a Uri leave headPic as the
            // previous pick left it.
            if (requestCode != REQUEST_HEAD_PIC || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            try {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                try {
                    headPic = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A failed open or read clears headPic; decodeStream itself returns null for data
                // that is not an image.
                headPic = null;
            }
        }
    }
}
