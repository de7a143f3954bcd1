/*
 * Holds the immutable settings for one image load: the URL, the target ImageView, pixel quality,
 * caching, the error and placeholder resources, and a transform with its radius. Values are set on
 * the nested Builder and copied once in build. The getters only read them back, for a loading
 * strategy to apply.
 */
package com.belrero.lib.imageloader;

import android.widget.ImageView;

/**
 * 类功能简述：一次图片加载的参数
 * -------------------------------
 */
public class ImageLoader {
    private final String url;
    private final ImageView imgView;
    private final int quality;
    private final boolean needCache;
    private final int error;
    private final int placeHolder;
    private final int transform;
    private final int radius;
    private final float thumbnail;

    private ImageLoader(Builder builder) {
        url = builder.url;
        imgView = builder.imgView;
        quality = builder.quality;
        needCache = builder.needCache;
        error = builder.error;
        placeHolder = builder.placeHolder;
        transform = builder.transform;
        radius = builder.radius;
        thumbnail = builder.thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImgView() {
        return imgView;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public int getError() {
        return error;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public int getTransform() {
        return transform;
    }

    public int getRadius() {
        return radius;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    /**
     * Defaults are RGB_565 quality, caching on and the default transform; the error and
     * placeholder resources and the radius start at 0.
     */
    public static class Builder {
        private String url;
        private ImageView imgView;
        private int quality = ImageLoaderHelper.PIC_QUALITY_RGB_565;
        private boolean needCache = true;
        private int error;
        private int placeHolder;
        private int transform = ImageLoaderHelper.Transform_Defult;
        private int radius;
        private float thumbnail;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder needCache(boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public Builder error(int error) {
            this.error = error;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        /**
         * Transform and radius are set together, so a radius cannot be given without choosing a
         * transform.
         */
        public Builder transform(int transform, int radius) {
            this.transform = transform;
            this.radius = radius;
            return this;
        }

        /**
         * Each build makes a new object, so the builder can be changed and built again without
         * affecting earlier results.
         */
        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
