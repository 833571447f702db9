/*
 * Hosts the skew-crop flow. It reads toolbar colors, icons and title from the launching intent,
 * styles the toolbar and status bar, then shows the crop fragment. Through SkewCropHelper the
 * fragments call back into it for icon resources and tint color, to switch to the result fragment
 * and to store an error result. onCreate must inflate the layout before setupViews, because
 * setupAppBar looks up the toolbar. Each fragment receives the intent extras as its arguments.
 */
package com.kw.crop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.ColorInt;

import helper.SkewCropHelper;

/**
 * {@link AppCompatActivity} implementation of entry point for the library
 */
public class SkewCropActivity extends AppCompatActivity implements SkewCropHelper {

    /**
     * Styling values are filled once in setupViews from intent extras, and each falls back to a
     * library resource when its extra is missing. The drawable fields hold resource ids.
     */
    private int statusBarColor;
    private int toolbarColor;
    private int cancelDrawable;
    private int toolbarWidgetColor;
    private int cropDrawable;
    private int rotateDrawable;
    private int doneDrawable;
    private int undoDrawable;
    private String toolbarTitle;

    /**
     * Looks up the crop fragment by its class simple name. When the fragment manager has already
     * restored one after recreation, that one is shown instead of a second copy being added.
     */
    private void init() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(SkewCropFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new SkewCropFragment();
            fragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.content, fragment, SkewCropFragment.class.getSimpleName());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * Method for setting the Status bar color
     *
     * @param color Status bar color
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(@ColorInt int color) {
        // Window.setStatusBarColor exists only from Lollipop, so older versions leave the status
        // bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }
    }

    /**
     * Method for setting up theme Toolbar
     */
    private void setupAppBar() {
        setStatusBarColor(this.statusBarColor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Background, title and widget colors come from the fields set in setupViews, so this must
        // run after they are read.
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.toolbarWidgetColor);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(this.toolbarWidgetColor);
        toolbarTitle.setText(this.toolbarTitle);

        // Color buttons inside the Toolbar
        Drawable cancelDrawable = ContextCompat.getDrawable(this, this.cancelDrawable).mutate();

        // The navigation icon gets the same widget tint as the title and the fragments' menu
        // icons.
        cancelDrawable.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(cancelDrawable);
        // The built-in title is turned off below because the custom toolbar_title TextView shows
        // the title instead.
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Get values from {@link Intent} and set them to their respective values
     *
     * @param intent Intent with data
     */
    private void setupViews(Intent intent) {
        // For example, without a StatusBarColor extra the status bar uses the
        // skewcrop_color_statusbar resource.
        this.statusBarColor = intent.getIntExtra("com.kw.crop.StatusBarColor", ContextCompat.getColor(this, R.color.skewcrop_color_statusbar));
        this.toolbarColor = intent.getIntExtra("com.kw.crop.ToolbarColor", ContextCompat.getColor(this, R.color.skewcrop_color_toolbar));
        this.toolbarWidgetColor = intent.getIntExtra("com.kw.crop.ToolbarWidgetColor", ContextCompat.getColor(this, R.color.skewcrop_color_toolbar_widget));

        this.cropDrawable = intent.getIntExtra("com.kw.crop.ToolbarCropDrawable", R.drawable.ic_skewcrop_crop);
        this.rotateDrawable = intent.getIntExtra("com.kw.crop.ToolbarRotateDrawable", R.drawable.ic_skewcrop_rotate);
        this.doneDrawable = intent.getIntExtra("com.kw.crop.ToolbarDoneDrawable", R.drawable.ic_skewcrop_done);
        this.undoDrawable = intent.getIntExtra("com.kw.crop.ToolbarUndoDrawable", R.drawable.ic_skewcrop_undo);


        this.toolbarWidgetColor = intent.getIntExtra("com.kw.crop.ToolbarWidgetColor", ContextCompat.getColor(this, R.color.skewcrop_color_toolbar_widget));

        String titleText = intent.getStringExtra("com.kw.crop.ToolbarTitleText");
        // A missing title extra falls back to the edit photo string.
        this.toolbarTitle = titleText == null ? getResources().getString(R.string.skewcrop_label_edit_photo) : titleText;

        this.cancelDrawable = intent.getIntExtra("com.kw.crop.ToolbarCancelDrawable", R.drawable.skewcrop_ic_cross);


        // Runs last, after every field is read, because setupAppBar applies them.
        setupAppBar();
    }

    @Override
    public void showResultFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(SkewCropFragment.class.getSimpleName());
        if (fragment != null) {
            transaction.hide(fragment);
        }

        Fragment resultFragment = fragmentManager.findFragmentByTag(ResultFragment.class.getSimpleName());
        if (resultFragment == null) {
            resultFragment = new ResultFragment();
            resultFragment.setArguments(getIntent().getExtras());

            transaction.add(R.id.content, resultFragment, ResultFragment.class.getSimpleName());
            transaction.addToBackStack(ResultFragment.class.toString());
        } else {
            transaction.show(resultFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skew_crop);

        setupViews(getIntent());
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the toolbar's cancel navigation icon. This path closes the
        // activity without setting a result here.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getRotateDrawable() {
        return rotateDrawable;
    }

    @Override
    public int getToolbarWidgetColor() {
        return toolbarWidgetColor;
    }

    @Override
    public int getDoneDrawable() {
        return doneDrawable;
    }

    @Override
    public int getUndoDrawable() {
        return undoDrawable;
    }

    /**
     * These getters return the values resolved in setupViews and hold meaningful values only after
     * onCreate.
     */
    public int getStatusBarColor() {
        return this.statusBarColor;
    }

    public int getCancelDrawable() {
        return this.cancelDrawable;
    }

    public int getToolbarColor() {
        return this.toolbarColor;
    }



    public String getToolbarTitle() {
        return this.toolbarTitle;
    }


    @Override
    public void setResultError(Throwable throwable) {
        setResult(62, new Intent()
                .putExtra("com.kw.crop.Error", throwable));
    }

    @Override
    public int getCropDrawable() {
        return cropDrawable;
    }

}
