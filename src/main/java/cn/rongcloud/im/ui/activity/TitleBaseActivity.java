/*
 * Builds a vertical root with the title bar on top and a content frame that fills the rest. Both
 * setContentView overrides send a subclass's view into that frame and replace what was there.
 * Subclasses must therefore call super.onCreate before setContentView or getTitleBar, because
 * titleBar and content are only set there.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.rongcloud.im.ui.BaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

/**
 * An IM screen with a title bar above its content; the bar's back arrow closes the screen.
 */
public class TitleBaseActivity extends BaseActivity {
    private SealTitleBar titleBar;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new SealTitleBar(this);
        titleBar.setOnBackClickListener(v -> finish());
        content = new FrameLayout(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the content frame take all the space below the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Calls super's version because this class's own overrides would try to put root inside
        // content.
        super.setContentView(root);
    }

    public SealTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the content instead of stacking on it.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        // Same replacing rule for a view passed directly.
        content.removeAllViews();
        content.addView(view);
    }
}
