/*
 * Builds a Glide request that loads a drawable resource cropped to rounded corners of the given
 * pixel radius. Loading only starts once the caller passes the returned builder to into() or
 * submit().
 */
package com.synotia.suishenxing.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static RequestBuilder<Drawable> loadRoundedDrawable(Context context, @DrawableRes int resId, int roundingPx){
        return Glide.with(context)
                .load(resId)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(roundingPx)));
    }
}
