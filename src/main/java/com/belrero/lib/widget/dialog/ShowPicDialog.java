/*
 * A full-screen black viewer that pages through image URLs with a ViewPager; each page is a new
 * ImageView loaded through ImageLoaderHelper, and tapping any page dismisses the dialog.
 */
package com.belrero.lib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrero.lib.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 类功能简述：全屏查看大图，左右滑动切换，点击关闭
 * -------------------------------
 */
public class ShowPicDialog extends Dialog {
    private final ViewPager pager;

    public ShowPicDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        pager = new ViewPager(activity);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
    }

    /**
     * The adapter reads the urls list it was given on every call, and index chooses the page shown
     * first.
     */
    public void setData(final ArrayList<String> urls, int index) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is the ImageView itself, so the key returned by instantiateItem and
                // the page view are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                ImageLoaderHelper.getInstance().loadImage(getContext(), urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes pages the pager drops once they leave its offscreen window, so only
                // nearby pages stay attached.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index: 5 with three URLs shows the last page, index 2; with an
        // empty list nothing is shown.
        pager.setCurrentItem(index);
    }
}
