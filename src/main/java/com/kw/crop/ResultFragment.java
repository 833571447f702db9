/*
 * Shows the image at the output URI from its arguments in a zoomable PhotoView loaded through
 * Glide, and lets the user accept it or go back. The host activity must implement SkewCropHelper.
 * onAttach stores that helper, onCreate uses it to report a missing URI, and onCreateOptionsMenu
 * takes icons and tint color from it. Done returns the arguments to the activity's caller with
 * RESULT_OK, while undo goes back through the activity's back handling.
 */
package com.kw.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import helper.SkewCropHelper;

/**
 * Fragment which displays cropped image with correct aspect ratio
 */
public class ResultFragment extends Fragment {

    /**
     * Read from the arguments in onCreate; stays null when no arguments were set, and Glide is
     * then given null.
     */
    private Uri outputUri;
    private PhotoView photoView;

    /**
     * Host activity cast in onAttach; every later callback uses it, so it is non-null from
     * onCreate onward.
     */
    private SkewCropHelper skewCropHelper;


    /**
     * Relies on skewCropHelper being set, which holds because onAttach runs before onCreate. When
     * the URI is absent, the error is stored as the activity's result before finishing, so the
     * caller receives it.
     */
    private void setImageData(@NonNull Bundle arguments) {
        this.outputUri = arguments.getParcelable("com.kw.crop.OutputUri");
        if (outputUri == null) {
            skewCropHelper.setResultError(new NullPointerException(getString(R.string.skewcrop_error_input_data_is_absent)));
            getActivity().finish();
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Fails at attach time rather than at the first helper call, since every menu and error
        // path depends on the cast.
        if (activity instanceof SkewCropHelper) {
            skewCropHelper = (SkewCropHelper) activity;
        } else {
            throw new ClassCastException("Activity must implement SkewCropHelper");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            setImageData(getArguments());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.skewcrop_menu_activity, menu);

        // Each icon is mutated before tinting so the color filter applies only to this copy and
        // not to other users of the same drawable resource. An item's icon and visibility change
        // only when its drawable resolves.
        MenuItem menuCrop = menu.findItem(R.id.menu_crop);
        Drawable iconCrop = ContextCompat.getDrawable(getActivity(), this.skewCropHelper.getCropDrawable());
        if (iconCrop != null) {
            iconCrop.mutate();
            iconCrop.setColorFilter(this.skewCropHelper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            menuCrop.setIcon(iconCrop);
            // Crop and rotate stay hidden on this screen; only done and undo are offered.
            menuCrop.setVisible(false);
        }

        MenuItem menuRotate = menu.findItem(R.id.menu_ratoate);
        Drawable iconRotate = ContextCompat.getDrawable(getActivity(), this.skewCropHelper.getRotateDrawable());
        if (iconRotate != null) {
            iconRotate.mutate();
            iconRotate.setColorFilter(this.skewCropHelper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            menuRotate.setIcon(iconRotate);
            menuRotate.setVisible(false);
        }

        MenuItem menuDone = menu.findItem(R.id.menu_done);
        Drawable iconDone = ContextCompat.getDrawable(getActivity(), this.skewCropHelper.getDoneDrawable());
        if (iconDone != null) {
            iconDone.mutate();
            iconDone.setColorFilter(this.skewCropHelper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            menuDone.setIcon(iconDone);
            menuDone.setVisible(true);
        }

        MenuItem menuUndo = menu.findItem(R.id.menu_undo);
        Drawable iconUndo = ContextCompat.getDrawable(getActivity(), this.skewCropHelper.getUndoDrawable());
        if (iconUndo != null) {
            iconUndo.mutate();
            iconUndo.setColorFilter(this.skewCropHelper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            menuUndo.setIcon(iconUndo);
            menuUndo.setVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);

        photoView = view.findViewById(R.id.scannedImage);
        // outputUri is already set here because onCreate runs before onCreateView.
        Glide.with(getActivity())
                .load(outputUri)
                .into(photoView);


        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        // Rotate and crop are hidden on this screen, so these are consumed without any action.
        if (id == R.id.menu_ratoate) {
            return true;
        }
        if (id == R.id.menu_crop) {
            return true;
        }
        // The activity added this fragment on the back stack, so going back pops it and shows the
        // hidden crop fragment again.
        if (id == R.id.menu_undo) {
            getActivity().onBackPressed();
            return true;
        }
        if (id == R.id.menu_done) {
            // The arguments are the activity's intent extras, so the caller gets the same extras
            // back as the result data, including the output URI.
            Intent data = new Intent();
            data.putExtras(getArguments());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets no arguments; the caller must set them, or outputUri stays null.
     */
    public static ResultFragment newInstance() {
        return new ResultFragment();
    }
}
