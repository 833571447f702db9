// Stand-in for MultiImageSelector's starter (com.github.lovetuzitong:MultiImageSelector, not
// served; the caller uses the minified names): b() creates it, h(showCamera), f() many / i() one,
// a(count) the most pictures, m(host, requestCode) opens the picker, which returns the chosen
// files' paths under "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class b_2 {
    private boolean showCamera = true;
    private boolean multi = true;
    private int count = 9;

    public static b_2 b() {
        return new b_2();
    }

    public b_2 h(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public b_2 f() {
        multi = true;
        return this;
    }

    public b_2 i() {
        multi = false;
        return this;
    }

    public b_2 a(int count) {
        this.count = count;
        return this;
    }

    public void m(Object host, int requestCode) {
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
