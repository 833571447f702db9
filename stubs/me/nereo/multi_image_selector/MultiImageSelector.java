// Stand-in for MultiImageSelector's starter (com.github.lovetuzitong:MultiImageSelector, not
// served): start(host, requestCode) opens the picker, which returns the chosen files' paths under
// "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts the picker for a result from an Activity or a Fragment, with the count forced to one in
 * single mode. showCamera is stored but ignored, so unlike the library no camera tile appears.
 */
public class MultiImageSelector {
    private boolean showCamera = true;
    private boolean multi = true;
    private int count = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public void start(Object host, int requestCode) {
        Context context = host instanceof Fragment ? ((Fragment) host).requireContext() : (Context) host;
        Intent intent = new Intent(context, MultiImageSelectorActivity.class)
                .putExtra(MultiImageSelectorActivity.EXTRA_MULTI, multi)
                .putExtra(MultiImageSelectorActivity.EXTRA_COUNT, multi ? count : 1);
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }
}
