/*
 * Shows one image full screen as a dialog. newInstance stores the Uri in the arguments, then
 * onCreateView inflates getLayoutId, lets initViews find the ImageView and has Glide load the Uri
 * into it. A subclass that overrides initViews must still set imageView before the load.
 */
package com.synotia.suishenxing.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synotia.suishenxing.R;
import com.welbefen.lib.mvp.view.BaseMvpFragment;

import java.util.List;

import app.view.RxContract;

/**
 * Full-screen dialog that shows one image, given as a Uri under "KEY_CONTENT". Subclasses may
 * swap the layout (it must keep R.id.imageView) and add presenters and views.
 */
public class ImageViewFragment extends BaseMvpFragment {
    protected ImageView imageView;

    public static ImageViewFragment newInstance(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_CONTENT", uri);
        ImageViewFragment fragment = new ImageViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
    }

    protected int getLayoutId() {
        return R.layout.fragment_image_view;
    }

    protected void initViews(View parent) {
        imageView = parent.findViewById(R.id.imageView);
        // A tap on the image closes the dialog.
        imageView.setOnClickListener(v -> dismiss());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        // With no arguments or no Uri, the view shows without an image.
        Uri uri = getArguments() == null ? null : getArguments().getParcelable("KEY_CONTENT");
        if (uri != null) {
            Glide.with(this).load(uri).into(imageView);
        }
        return view;
    }
}
