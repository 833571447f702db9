/*
 * A ListView whose width is set exactly to its widest item plus horizontal padding, ignoring the
 * width the parent offers. Every item view from the adapter is measured on each measure pass. The
 * background follows the active skin through SkinCompatBackgroundHelper. applyDivider loads the
 * divider from the current skin, or from default resources, at 0.5dp height.
 */
package com.welbefen.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.style.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class AutoWrapcontentListView extends ListView implements SkinCompatSupportable {

  private SkinCompatBackgroundHelper backgroundHelper;

  public AutoWrapcontentListView(Context context) {
    super(context);
    initBackground(null, 0);
  }

  public AutoWrapcontentListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initBackground(attrs, 0);
  }

  public AutoWrapcontentListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initBackground(attrs, defStyleAttr);
  }

  private void initBackground(AttributeSet attrs, int defStyleAttr) {
    // Each constructor creates the helper, and applySkin and setBackgroundResource null-check it.
    // That covers any call that arrives before initBackground has assigned it.
    backgroundHelper = new SkinCompatBackgroundHelper(this);
    backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
  }


  @Override public void applySkin() {
    if(backgroundHelper != null) {
      backgroundHelper.applySkin();
    }
  }

  /**
   * Returns 0 when there is no adapter or it is empty. Item widths of 120, 200 and 80 give 200.
   */
  public int measureMaxItemWidth(){
    int maxWidth = 0;
    View temp = null;
    ListAdapter adapter = getAdapter();
    if (adapter != null){
      for (int i = 0; i < getAdapter().getCount(); i++){
        // Passing the previous view back as convertView lets the adapter reuse one view for all
        // measurements.
        temp = getAdapter().getView(i, temp, this);
        if (temp != null){
          // A spec of 0 means UNSPECIFIED, so each item reports its natural, unconstrained width.
          temp.measure(0, 0);
          if (temp.getMeasuredWidth() > maxWidth){
            maxWidth = temp.getMeasuredWidth();
          }
        }
      }
    }
    return maxWidth;
  }

  @Override
  public void setDivider(@Nullable Drawable divider) {
    super.setDivider(divider);
  }

  public void applyDivider(){
    Drawable drawable;
    /**非默认皮肤时从皮肤资源加载分割线*/
    if (!SkinCompatResources.getInstance().isDefaultSkin()) {
      drawable = SkinCompatResources.getInstance().getDrawable(getContext(), R.drawable.divider_with_double_side_padding);
    } else {
      drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_with_double_side_padding);
    }
    // The drawable name is the same in both branches; only the source of resources differs.
    setDivider(drawable);
    // 0.5dp is converted to pixels for the current screen density and may round to a whole pixel.
    setDividerHeight(DensityUtils.dp2px(getContext(), 0.5f));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Runs on every measure pass, so its cost grows with the number of items.
    int maxWidth = measureMaxItemWidth();
    int adjustWidth = maxWidth + getPaddingLeft() + getPaddingRight();
    // Width is forced EXACTLY: a widest item of 200 with padding 16 and 16 gives 232 px, even if
    // the parent offers less.
    super.onMeasure(MeasureSpec.makeMeasureSpec(adjustWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
  }

  @Override public void setBackgroundResource(@DrawableRes int resId) {
    super.setBackgroundResource(resId);
    if(backgroundHelper != null) {
      // The helper records the resource id so that applySkin can reload it from the active skin.
      backgroundHelper.onSetBackgroundResource(resId);
    }
  }
}
