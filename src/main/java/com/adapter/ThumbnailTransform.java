/*
 * Glide bitmap transformation that crops each loaded image to a circle at the requested output
 * size. Every instance is equal and hashes and digests the same fixed ID, so Glide's memory and
 * disk cache keys treat all instances as one transformation.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the strip's thumbnails to circles.
 */
public class ThumbnailTransform extends BitmapTransformation {
    private static final String ID = "com.adapter.ThumbnailTransform";

    public ThumbnailTransform(Context context) {
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    public boolean equals(Object object) {
        return object instanceof ThumbnailTransform;
    }

    public int hashCode() {
        return ID.hashCode();
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk cache key follows ID, so changing ID makes earlier cached circles miss.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
