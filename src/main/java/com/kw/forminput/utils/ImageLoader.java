/*
 * Loads images into ImageView widgets with Glide, using one default drawable as both placeholder
 * and error image. Each loader that takes a file or URL records the loaded source on the view
 * under the R.id.open tag and returns it. loadUri loads with no placeholder and sets no tag.
 * isTrustedUrl is a separate check of host and query.
 */
package com.kw.forminput.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kw.forminput.R;

import java.io.File;

public class ImageLoader {
    /**
     * 是否是可信的URL
     */
    static public boolean isTrustedUrl(String url) {
        Uri mediaUri = Uri.parse(url);
        // Accepts the URL only when it starts with the fixed https prefix or its parsed host is
        // one of the two listed hosts, and only when it has no query string.
        return (url.startsWith("https://geoapp.formhost.example/")
                || "geoapp.formhost.example".equals(mediaUri.getHost())||
                "nps.formproxy.example".equals(mediaUri.getHost()))
                && TextUtils.isEmpty(mediaUri.getQuery());
    }

    public static String loadLocalFile(File file, ImageView imageView) {
        String filePath = file.getAbsolutePath();
        Drawable placeHolder = ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_default_image);
        // The tag is set before the request starts, so it holds the requested path even if loading
        // fails.
        imageView.setTag(R.id.open, filePath);
        Glide.with(imageView.getContext())
                .load(file)
                .apply(new RequestOptions().placeholder(placeHolder).error(placeHolder))
                .into(imageView);
        return filePath;
    }

    public static String loadImage(String url, ImageView imageView) {
        Drawable placeHolder = ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_default_image);
        // A null or empty url shows the placeholder directly, sets no tag and returns an empty
        // string.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(placeHolder);
            return "";
        }

        if (url == null || url.isEmpty()) {
            url = "res:";
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        imageView.setTag(R.id.open, url);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(placeHolder).error(placeHolder))
                .into(imageView);
        return url;
    }
    public static void loadUri(Uri uri, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(uri)
                .into(imageView);
    }
}
