/*
 * A horizontal row of photo thumbnails: init stores the activity, mode, path list and limit, and
 * every change rebuilds the row through showPhotos. In select mode each thumbnail removes itself
 * when tapped and an add tile opens the system picker; the activity must forward the result to
 * onActivityResult, which copies the picked image into the cache directory and appends its path.
 */
package com.belrero.lib.widget.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.lib.imageloader.ImageLoaderHelper;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.photopicker.PhotoPickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能简述：多图选择结果：已选图片的缩略图（点一下移除），选择模式下未满max张时后面跟一个“添加图片”，
 * 点开系统图片选择器选一张；选中的图片复制成本地文件，getPhotos()返回文件路径。
 * 所在Activity须把onActivityResult转给本视图
 * -------------------------------
 */
public class MultiPickResultView extends LinearLayout {
    /**
     * Only this action value enables removing and adding; any other value shows the thumbnails
     * read-only.
     */
    private static final int ACTION_SELECT = 1;
    private static final int REQUEST_PICK = 233;
    private Activity activity;
    private int action;
    private ArrayList<String> photos;
    private int max;

    public MultiPickResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void init(Activity activity, int action, ArrayList<String> photos, int max) {
        this.activity = activity;
        this.action = action;
        // The caller's list is stored, not copied, so additions and removals here show up in it
        // and in getPhotos.
        this.photos = photos;
        this.max = max;
        showPhotos();
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_PICK matches the code used by the add tile; other codes, cancelled picks and
        // results without a Uri are ignored.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = copyToFile(data.getData());
        if (path != null) {
            photos.add(path);
            showPhotos();
        }
    }

    /** content Uri的内容复制到缓存目录，返回可读的文件路径；读取失败返回null */
    private String copyToFile(Uri uri) {
        // Named after the current millisecond time, so picks made at different times get separate
        // files.
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private void showPhotos() {
        // Clears and recreates every tile, so the row matches photos after each add or remove.
        removeAllViews();
        for (final String path : photos) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.getInstance().loadImage(getContext(), path, image);
            if (action == ACTION_SELECT) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the first entry equal to this path, then rebuilds the row.
                        photos.remove(path);
                        showPhotos();
                    }
                });
            }
            addTile(image);
        }
        // With max 3 and two photos the add tile shows; once a third is added, the rebuild leaves
        // it out.
        if (action == ACTION_SELECT && photos.size() < max) {
            TextView add = new TextView(getContext());
            add.setText("添加图片");
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFE0E0E0);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the activity, so the result arrives in the activity's
                    // onActivityResult and reaches this view only if forwarded.
                    activity.startActivityForResult(PhotoPickUtils.pickIntent(), REQUEST_PICK);
                }
            });
            addTile(add);
        }
    }

    private void addTile(View view) {
        // Every tile is a 72 dp square with an 8 dp gap on its right.
        int size = SystemUtil.dip2px(getContext(), 72);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = SystemUtil.dip2px(getContext(), 8);
        addView(view, params);
    }
}
