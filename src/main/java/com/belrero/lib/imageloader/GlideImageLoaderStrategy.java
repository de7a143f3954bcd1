/*
 * Glide-backed image loader strategy. Each loadImage overload binds Glide to the given context,
 * activity or fragment and stores the resulting RequestManager in a field. It then calls
 * loadNormal, which builds one request from the ImageLoader description. loadNormal reads the
 * field set just before it, so it must run right after one of the overloads. The cache methods
 * forward to GlideCacheUtil.
 */
package com.belrero.lib.imageloader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 类功能简述：imageloader封装实现策略
 * -------------------------------
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {
    /**
     * Shared between the overloads and loadNormal; each loadImage call overwrites it.
     */
    RequestManager requestManager;

    @Override
    public void loadImage(Context context, ImageLoader img) {
        requestManager = Glide.with(context);
        loadNormal(context, img);
    }

    @Override
    public void loadImage(Activity activity, ImageLoader img) {
        requestManager = Glide.with(activity);
        loadNormal(activity, img);
    }

    @Override
    public void loadImage(FragmentActivity activity, ImageLoader img) {
        requestManager = Glide.with(activity);
        loadNormal(activity, img);
    }

    /**
     * The platform Fragment.getContext method exists only from API 23.
     */
    @RequiresApi(api = 23)
    @Override
    public void loadImage(Fragment fragment, ImageLoader img) {
        requestManager = Glide.with(fragment);
        loadNormal(fragment.getContext(), img);
    }

    @Override
    public void loadImage(android.support.v4.app.Fragment fragment, ImageLoader img) {
        requestManager = Glide.with(fragment);
        loadNormal(fragment.getContext(), img);
    }

    @Override
    public void clearDiskCache(Context context) {
        GlideCacheUtil.getInstance().clearDiskCache(context);
    }

    @Override
    public void clearMemoryCache(Context context) {
        GlideCacheUtil.getInstance().clearMemoryCache(context);
    }

    @Override
    public void clearAllCache(Context context) {
        GlideCacheUtil.getInstance().clearAllCache(context);
    }

    @Override
    public String getCacheSize(Context context) {
        return GlideCacheUtil.getInstance().getCacheSize(context);
    }

    /**
     * 常规方式加载
     */
    private void loadNormal(final Context ctx, ImageLoader img) {
        // The no-picture quality skips the network and shows the error resource directly; other
        // quality values are not read here.
        if (img.getQuality() == ImageLoaderHelper.PIC_QUALITY_NO_PIC)
            img.getImgView().setImageResource(img.getError());
        else {
            DrawableRequestBuilder<String> drawableRequestBuilder = requestManager.load(img.getUrl())
                    .error(img.getError())
                    .placeholder(img.getPlaceHolder());
            // With caching on, the default memory cache is kept and both source and resized images
            // are stored on disk; with it off, both memory and disk caches are bypassed.
            if (img.isNeedCache()) {
                drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else {
                drawableRequestBuilder.skipMemoryCache(true);
                drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // Any transform value other than circle or rounded corners, including the default,
            // leaves the image unchanged; rounded corners use the loader's radius, a zero margin
            // and all four corners.
            if (img.getTransform() == ImageLoaderHelper.Transform_CropCircle) {
                drawableRequestBuilder.bitmapTransform(new CropCircleTransformation(ctx));
            } else if (img.getTransform() == ImageLoaderHelper.Transform_RoundedCorners) {
                drawableRequestBuilder.bitmapTransform(new RoundedCornersTransformation(ctx, img.getRadius(), 0,
                        RoundedCornersTransformation.CornerType.ALL));
            }

            // A zero or negative value loads no thumbnail.
            if (img.getThumbnail() > 0) {
                drawableRequestBuilder.thumbnail(img.getThumbnail());
            }

            drawableRequestBuilder.into(img.getImgView());
        }
    }
}
