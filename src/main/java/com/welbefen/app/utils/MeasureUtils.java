/*
 * Static helpers for Android view measurement, with no shared state. One group measures a view on
 * its own, building specs from its layout params or from given sizes. measureAndGetWidth and
 * measureAndGetHeight run measureAndGetSize and then read the view's measured state. The other
 * group clamps the sizes inside existing measure specs between a minimum and a maximum and keeps
 * each spec's mode. Each resolveMeasureSpecs variant ends in resolveAdjustedSize, called once per
 * dimension.
 */
package com.welbefen.app.utils;

import android.view.View;
import android.view.ViewGroup;

import com.welbefen.app.utils.log.LogUtils;

public final class MeasureUtils {
    private static final String TAG = "y";

    /**
     * Has the same value as ViewGroup.LayoutParams.MATCH_PARENT. measureAndGetSize uses it as the
     * width of the fallback layout params.
     */
    public static final int MATCH_PARENT = -1;

    private MeasureUtils() {
    }

    /**
     * Same as {@link #resolveAdjustedSize(int, int, int, int)} with adjustedMax = -1.
     *
     * @param size The desired size
     * @param measureSpec The minimum size
     * @param maxSize The maximum size
     *
     * @return The resolved size
     */
    public static int resolveSize(int size, int measureSpec, int maxSize) {
        // Passing -1 as adjustedMax means a maxSize of -1 disables the upper bound. For example,
        // resolveSize(50, 20, -1) gives 50, while resolveSize(50, 20, 40) gives 40.
        return resolveAdjustedSize(size, measureSpec, maxSize, -1);
    }
    /**
     * Clamps a desired size: if maxSize equals adjustedMax, only the minimum is applied;
     * otherwise a size at or above maxSize yields maxSize, and a smaller one is raised to the minimum.
     *
     * @param size The desired size
     * @param measureSpec The minimum size
     * @param maxSize The maximum size
     * @param adjustedMax The value of maxSize that disables the upper bound
     *
     * @return The resolved size
     */
    public static int resolveAdjustedSize(int size, int measureSpec, int maxSize, int adjustedMax) {
        int result = size;
        // Traces: (10, 20, 40, -1) gives 20, because the minimum is raised. (50, 20, 40, -1) gives
        // 40. The maximum is checked before the minimum, so (30, 50, 25, -1) gives 25, which is
        // below the minimum.
        if (adjustedMax == maxSize) {
            result = Math.max(measureSpec, size);
        } else {
            if(size >= maxSize) {
                result = maxSize;
            } else {
                result = Math.max(measureSpec, size);
            }
        }
        return result;
    }

    public static int getSpecSize(int measureSpec) {
        return View.MeasureSpec.getSize(measureSpec);
    }

    public static int getSpecMode(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec);
    }

    public static int measureAndGetWidth(View view) {
        if(view == null) {
            return 0;
        }
        // The returned array is not used. The width is read from the view's measured state, which
        // measureAndGetSize has just set, or has left unchanged if measuring threw.
        measureAndGetSize(view);
        return view.getMeasuredWidth();
    }

    public static int measureAndGetHeight(View view) {
        if(view == null) {
            return 0;
        }
        measureAndGetSize(view);
        return view.getMeasuredHeight();
    }

    /**
     * 测量并布局view，layoutparams中的正数宽高优先于传入的宽高
     * @param view
     * @param width 大于0时按此宽度精确测量
     * @param height 大于0时按此高度精确测量
     * @return 是否测量成功
     */
    public static boolean measureViewWithSize(View view, int width, int height) {
        // A null view throws inside the try, so it is logged and reported as false like any other
        // failure.
        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (width > 0) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            }
            if (height > 0) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            }
            // Positive layout-param sizes override the arguments, one dimension at a time. With
            // width 300 and params width 200, the view is measured exactly 200 wide. MATCH_PARENT
            // and WRAP_CONTENT are not positive, so they keep the spec built from the argument, or
            // UNSPECIFIED.
            if (layoutParams != null) {
                int _width = layoutParams.width;
                int _height = layoutParams.height;
                if(_width > 0 && _height > 0) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(_width, View.MeasureSpec.EXACTLY);
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(_height, View.MeasureSpec.EXACTLY);
                } else if(_width > 0) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(_width, View.MeasureSpec.EXACTLY);
                } else if(_height > 0) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(_height, View.MeasureSpec.EXACTLY);
                }
            }
            view.measure(widthMeasureSpec, heightMeasureSpec);
            // The view is laid out at the origin, so its bounds match its measured size and
            // getWidth and getHeight report them afterwards.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            return true;
        } catch (Exception e) {
            LogUtils.error("measureView", e);
        }
        return false;
    }

    /**
     * wrap_content的自动测量
     * @param view
     * @return {width, height}
     */
    public static int[] measureAndGetSize(View view) {
        if (view == null) {
            return new int[]{0,0};
        }
        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A view that has not been added to a parent may have no params. It is then treated as
            // full-width by wrap-content height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // controls the width behavior
            int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);

            // controls the height behavior
            int heightSpec;
            int minHeight;
            // Only a positive params height is enforced exactly. Any other value lets the view
            // take its content height.
            if(layoutParams.height > 0) {
                minHeight = layoutParams.height;
                heightSpec = View.MeasureSpec.makeMeasureSpec(minHeight, View.MeasureSpec.EXACTLY);
            } else {
                minHeight = 0;
                heightSpec = View.MeasureSpec.makeMeasureSpec(minHeight, View.MeasureSpec.UNSPECIFIED);
            }

            view.measure(widthSpec, heightSpec);
            return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
        } catch (Exception e) {
            LogUtils.error("measureView", e);
        }
        // Reached only after an exception, so callers see the same {0, 0} as for a null view.
        return new int[]{0,0};
    }

    public static boolean measureViewWithWidth(View view, int width) {
        // A height of 0 leaves the height UNSPECIFIED unless the layout params give a positive
        // height.
        return measureViewWithSize(view, width, 0);
    }

    /**
     * 按最小/最大宽高调整measure spec，adjustedMax为-1
     * @return {widthMeasureSpec, heightMeasureSpec}
     */
    public static int[] resolveMeasureSpecsDefault(int widthMeasureSpec, int heightMeasureSpec, int minWidth,
                                                   int maxWidth, int minHeight, int maxHeight) {
        // With adjustedMax -1, passing -1 as maxWidth or maxHeight removes that dimension's upper
        // bound.
        return resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec,
                minWidth, maxWidth, minHeight, maxHeight, -1);
    }

    /**
     * 按最小/最大宽高调整measure spec，保留原有mode
     * @return {widthMeasureSpec, heightMeasureSpec}
     */
    public static int[] resolveMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec, int minWidth,
                                            int maxWidth, int minHeight, int maxHeight, int adjustedMax) {

        // Only the size part of each spec is clamped. For example, an AT_MOST 500 spec with min
        // 100 and max 300 becomes AT_MOST 300. An UNSPECIFIED spec of size 0 with min 100 becomes
        // UNSPECIFIED 100.
        int measuredWidth = resolveAdjustedSize(getSpecSize(widthMeasureSpec), minWidth, maxWidth, adjustedMax);
        int measuredHeight = resolveAdjustedSize(getSpecSize(heightMeasureSpec), minHeight, maxHeight, adjustedMax);

        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth,
                getSpecMode(widthMeasureSpec));
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight,
                getSpecMode(heightMeasureSpec));

        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    /**
     * 以view的最小宽高调整measure spec，adjustedMax为-1
     * @return {widthMeasureSpec, heightMeasureSpec}
     */
    public static int[] resolveMeasureSpecsForViewDefault(View view, int widthMeasureSpec, int heightMeasureSpec, int maxWidth,
                                                          int maxHeight) {
        return resolveMeasureSpecsForView(view, widthMeasureSpec, heightMeasureSpec,
                maxWidth, maxHeight, -1);
    }

    /**
     * 以view的最小宽高调整measure spec
     * @param view 使用其minwidth/minheight作为最小值
     * @param adjustedMax 最大值等于adjustedMax时不限制最大值，只保证不小于最小值；否则size不小于最大值时取最大值，小于时取size与最小值中较大者
     * @return {widthMeasureSpec, heightMeasureSpec}
     */
    public static int[] resolveMeasureSpecsForView(View view, int widthMeasureSpec, int heightMeasureSpec, int maxWidth,
                                                   int maxHeight, int adjustedMax) {
        // The view is dereferenced directly, so it must not be null.
        return resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec,
                view.getMinimumWidth(), maxWidth, view.getMinimumHeight(), maxHeight, adjustedMax);
    }
}
