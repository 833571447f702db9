package com.welbefen.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.welbefen.lib.style.R;

// 按宽高比测量自身尺寸的 FrameLayout，按下/抬起时可播放动画
public class ScaleFrameLayout extends FrameLayout {


  /**
   * Width divided by height. 0 turns off the aspect-ratio sizing in onMeasure.
   */
  private float ratio;
  private Animation pressAnimation;
  private boolean animating;
  private Animation releaseAnimation;
  private int animationStartId;
  private int animationEndId;

  /**
   * Attributes are not read here, so ratio stays 0 and measurement passes straight to FrameLayout.
   */
  public ScaleFrameLayout(Context context) {
    super(context);
  }

  public ScaleFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFromAttributes(context, attrs);
  }

  private void initFromAttributes(Context context, AttributeSet attrs) {
    if (attrs == null) {
      // With no attributes, width is about 4/3 of height.
      setRatio(1.33333334f);
      return;
    }

    // 获取自定义属性 高宽比率
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scaleImageViewAttr);
    float defaultHeightRatio = 800;
    // expectH and expectW are read as integers and default to 800 and 600.
    float height = a.getInteger(R.styleable.scaleImageViewAttr_expectH, (int) defaultHeightRatio); // 高 基值
    float defaultWidthRatio = 600;
    float width = a.getInteger(R.styleable.scaleImageViewAttr_expectW, (int) defaultWidthRatio); // 宽度基值
    // The defaults give 600 / 800 = 0.75, so the view is three quarters as wide as it is tall.
    setRatio(width / height);
    // -1 marks a missing animation, and onTouchEvent then skips it.
    animationStartId = a.getResourceId(R.styleable.scaleImageViewAttr_animationStart, -1);
    animationEndId = a.getResourceId(R.styleable.scaleImageViewAttr_animationEnd, -1);
    // The TypedArray must be recycled only after all reads are done.
    a.recycle();
  }

  public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initFromAttributes(context, attrs);
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 着重解决的是 EXACTLY 与 WRAP_CONTENT 的情况
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    // Sizes have padding removed. The derived spec is then passed on as the full size, padding
    // included.
    int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    // Only when exactly one dimension is EXACTLY is the other derived; with both or neither, the
    // specs pass through unchanged.
    if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY) {
      if (ratio != 0) { // 宽度精确值
        // Adding 0.5 rounds to the nearest pixel: width 280 and ratio 0.75 give 373.33 + 0.5,
        // which truncates to 373.
        int measureHeight = (int) (width / ratio + 0.5f);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
      }
    } else if (widthSpecMode != MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
      if (ratio != 0) {
        // Height 400 and ratio 0.75 give 300.5, which truncates to 300.
        int measureWidth = (int) (height * ratio + 0.5f);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        if(this.animationStartId != -1) {
          // The animation is reloaded from resources on every touch, and clearAnimation stops any
          // press or release animation still running before the new one starts.
          pressAnimation = AnimationUtils.loadAnimation(getContext(), this.animationStartId);
          this.clearAnimation();
          this.startAnimation(pressAnimation);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if(this.animationEndId != -1) {
          releaseAnimation = AnimationUtils.loadAnimation(getContext(), animationEndId);
          this.clearAnimation();
          this.startAnimation(releaseAnimation);
        }
        break;
    }
    // The view gets ACTION_UP or ACTION_CANCEL, and so plays the release animation, only if super
    // consumed ACTION_DOWN, for example when the view is clickable.
    return super.onTouchEvent(event);
  }
}
