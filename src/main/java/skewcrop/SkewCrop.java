/*
 * Collects crop parameters into a Bundle under keys prefixed com.kw.crop. and starts
 * SkewCropActivity with them for a result under REQUEST_CROP. of stores the source and destination
 * Uris, and withOptions and withMaxResultSize add further extras. start goes through the given
 * Activity or Fragment, so the result comes back to that caller's onActivityResult. getOutput
 * reads the destination Uri back from the result Intent.
 */
package skewcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.kw.crop.SkewCropActivity;

/**
 * Starts SkewCropActivity for an image (request code 227) and reads the cropped image's Uri
 * from its result, in the manner of UCrop.
 */
public class SkewCrop {
    public static final int REQUEST_CROP = 227;
    private static final String EXTRA_PREFIX = "com.kw.crop.";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + "InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + "OutputUri";

    private final Bundle extras = new Bundle();

    private SkewCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static SkewCrop of(Uri source, Uri destination) {
        return new SkewCrop(source, destination);
    }

    /**
     * putAll copies the Options bundle at call time, so changes made to Options afterwards are not
     * seen; a later key overwrites an earlier one of the same name.
     */
    public SkewCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public SkewCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_PREFIX + "MaxSizeX", width);
        extras.putInt(EXTRA_PREFIX + "MaxSizeY", height);
        return this;
    }

    /**
     * Each call builds a new Intent from the same extras, so one SkewCrop can be started more than
     * once.
     */
    public Intent getIntent(Context context) {
        return new Intent(context, SkewCropActivity.class).putExtras(extras);
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public void start(Fragment fragment) {
        fragment.startActivityForResult(getIntent(fragment.requireContext()), REQUEST_CROP);
    }

    public static Uri getOutput(Intent data) {
        // Returns whatever Uri sits under the output key; a null Intent fails with
        // NullPointerException.
        return data.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // The format is stored by its enum name, e.g. JPEG, not as the enum itself.
            bundle.putString(EXTRA_PREFIX + "CompressionFormatName", format.name());
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_PREFIX + "ToolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_PREFIX + "StatusBarColor", color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(EXTRA_PREFIX + "ToolbarWidgetColor", color);
        }
    }
}
