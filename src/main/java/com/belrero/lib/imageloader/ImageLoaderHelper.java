/*
 * Singleton front end for image loading. The convenience methods build an ImageLoader description
 * from a URL, a target view and options, add the shared quality setting, and pass it to the
 * current strategy, which starts as the Glide strategy. Two methods bypass the strategy and fetch
 * a Bitmap from Glide synchronously. Cache clearing and cache size queries go straight to the
 * strategy, and setLoadImgStrategy swaps the strategy for every later call.
 */
package com.belrero.lib.imageloader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 类功能简述：加载图片管理类
 * -------------------------------
 */
public class ImageLoaderHelper {
    /**
     * 变形
     */
    public static final int Transform_Defult = 3;
    /**
     * The circle and rounded-corner values select a transform in the Glide strategy; any other
     * value gets none.
     */
    public static final int Transform_CropCircle = 4;
    public static final int Transform_RoundedCorners = 5;

    /**
     * 画质
     */
    public static final int PIC_QUALITY_RGB_565 = 1;
    public static final int PIC_QUALITY_ARGB_8888 = 2;
    /**
     * Once set through setQuality, later requests built here show only their error image with the
     * Glide strategy instead of loading.
     */
    public static final int PIC_QUALITY_NO_PIC = 3;

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ImageLoaderHelper mInstance;
    /**
     * Applied to every request the convenience methods build, so one setQuality call affects all
     * later loads through this instance.
     */
    private int quality = PIC_QUALITY_RGB_565;
    /**
     * 网络加载策略
     */
    private BaseImageLoaderStrategy mStrategy;

    /**
     * 设置画质
     *
     * @param quality 画质
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 加载图片策略
     */
    private ImageLoaderHelper() {
        // The Glide strategy is the default until setLoadImgStrategy replaces it.
        mStrategy = new GlideImageLoaderStrategy();
    }

    /**
     * 单例
     */
    public static ImageLoaderHelper getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 非常用
     *
     * @param context 上下文
     * @param img     图片信息
     */
    public void loadImage(Context context, ImageLoader img) {
        mStrategy.loadImage(context, img);

    }

    /**
     * [简要描述]:普通加载
     *
     * @param context   上下文
     * @param url       网络图片
     * @param imageView imageview
     */
    public void loadImage(Context context, String url, ImageView imageView) {
        // Only the URL, view, quality and caching are set; the error and placeholder images keep
        // the builder's defaults.
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(url)
                .imgView(imageView)
                .quality(quality)
                .needCache(true)
                .build();
        mStrategy.loadImage(context, imageLoader);
    }

    /**
     * [简要描述]:普通加载
     *
     * @param context     上下文
     * @param url         网络图片
     * @param imageView   imageview
     * @param errorId     default_error
     * @param defaultImgs placeholder
     */
    public void loadImage(Context context, String url, ImageView imageView, int errorId, int defaultImgs) {
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(url)
                .imgView(imageView)
                .error(errorId)
                .placeHolder(defaultImgs)
                .quality(quality)
                .needCache(true)
                .build();
        mStrategy.loadImage(context, imageLoader);
    }


    /**
     * [简要描述]:圆形加载
     *
     * @param context   上下文
     * @param url       网络图片
     * @param imageView imageview
     */
    public void loadCircleImage(Context context, String url, ImageView imageView) {
        // No cache setting is given here, so it follows the builder default rather than the true
        // that loadImage uses; the radius is passed as 0 because the strategy reads it only for
        // rounded corners.
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(url)
                .transform(Transform_CropCircle, 0)
                .imgView(imageView)
                .quality(quality)
                .build();
        mStrategy.loadImage(context, imageLoader);
    }

    /**
     * [简要描述]:圆形加载
     *
     * @param context    上下文
     * @param url        网络图片
     * @param imageView  imageview
     * @param defaultRes default_error
     */
    public void loadCircleImage(Context context, String url, ImageView imageView, int defaultRes) {
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(url)
                .transform(Transform_CropCircle, 0)
                .imgView(imageView)
                .quality(quality)
                .error(defaultRes)
                .build();
        mStrategy.loadImage(context, imageLoader);
    }

    /**
     * [简要描述]:圆形加载
     *
     * @param context     上下文
     * @param url         网络图片
     * @param imageView   imageview
     * @param errorId     default_error
     * @param defaultImgs placeholder
     */
    public void loadCircleImage(Context context, String url, ImageView imageView, int errorId, int defaultImgs) {
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(url)
                .transform(Transform_CropCircle, 0)
                .imgView(imageView)
                .error(errorId)
                .placeHolder(defaultImgs)
                .quality(quality)
                .build();
        mStrategy.loadImage(context, imageLoader);
    }

    /**
     * [简要描述]:圆角加载
     *
     * @param context   上下文
     * @param url       网络图片
     * @param imageView imageview
     * @param radius    圆角半径
     */
    public void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // The radius goes to the rounded-corner transform, with a zero margin on all four corners.
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(url)
                .transform(Transform_RoundedCorners, radius)
                .imgView(imageView)
                .quality(quality)
                .build();
        mStrategy.loadImage(context, imageLoader);
    }

    /**
     * [简要描述]:不缓存加载
     *
     * @param context   上下文
     * @param url       网络图片
     * @param imageView imageview
     */
    public void loadNoCacheImage(Context context, String url, ImageView imageView) {
        // With caching off, the strategy skips both memory and disk caches, so the image is
        // fetched again on each call.
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(url)
                .imgView(imageView)
                .needCache(false)
                .quality(quality)
                .build();
        mStrategy.loadImage(context, imageLoader);
    }

    /**
     * [简要描述]:普通加载
     *
     * @param context 上下文
     * @param url     网络图片
     * @param width   bitmap
     * @param height  bitmap
     */
    public Bitmap loadImage(Context context, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            // get waits until Glide has decoded the bitmap at width by height, so the calling
            // thread blocks; any failure is swallowed and null is returned.
            bitmap = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(width, height)
                    .get();
        } catch (Exception e) {

        }
        return bitmap;
    }


    /**
     * [简要描述]:圆形加载
     *
     * @param context 上下文
     * @param url     网络图片
     * @param width   bitmap
     * @param height  bitmap
     */
    public Bitmap loadCircleImage(Context context, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Same blocking fetch as above, with a circle crop applied before the bitmap is
            // returned.
            bitmap = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .transform(new CropCircleTransformation(context))
                    .into(width, height)
                    .get();
        } catch (Exception e) {

        }
        return bitmap;
    }

    public void loadImage(Activity activity, ImageLoader img) {
        mStrategy.loadImage(activity, img);
    }

    public void loadImage(FragmentActivity activity, ImageLoader img) {
        mStrategy.loadImage(activity, img);
    }

    @RequiresApi(api = 23)
    public void loadImage(Fragment fragment, ImageLoader img) {
        // Passes the fragment's context, so the strategy's Context overload runs and Glide is
        // bound to that context rather than to the fragment.
        mStrategy.loadImage(fragment.getContext(), img);
    }

    public void loadImage(android.support.v4.app.Fragment fragment, ImageLoader img) {
        mStrategy.loadImage(fragment.getContext(), img);
    }

    /**
     * 清除图片磁盘缓存
     */
    public void clearDiskCache(Context context) {
        mStrategy.clearDiskCache(context);
    }

    public void clearMemoryCache(Context context) {
        mStrategy.clearMemoryCache(context);
    }

    public void clearAllCache(Context context) {
        mStrategy.clearAllCache(context);
    }

    public String getCacheSize(Context context) {
        return mStrategy.getCacheSize(context);
    }

    /**
     * 策略切换
     *
     * @param strategy 加载策略
     */
    public void setLoadImgStrategy(BaseImageLoaderStrategy strategy) {
        // Replaces the strategy on the shared instance, so every later call from any caller uses
        // the new one.
        this.mStrategy = strategy;
    }
}
