/*
 * Converts between dp, sp and pixel units and reads screen, status bar and navigation bar sizes
 * from a Context's resources and the default display. dpToPx and pxToDp share one static density:
 * it is read from the first Context they get, falls back to 1.5 when none is available, and stays
 * cached until setDensity replaces it. The sp conversions instead read scaledDensity on every
 * call. dp2px and px2dp delegate to the dp methods, and dpToSp and spToDp chain a dp conversion
 * with an sp conversion. getScreenInches builds on getScreenSize, and setNavigationBarColor uses
 * getNavBarHeight to size its bottom strip on older platforms.
 */
package com.kw.forminput.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DensityUtils {

  private static final String TAG = "DensityUtils";

  private DensityUtils() {
    /* cannot be instantiated */
  }

  /**
   * Cached px-per-dp factor shared by every dp conversion. 0 means not yet known, so the next
   * dpToPx or pxToDp resolves it; once set, later calls keep it even when they pass another
   * Context.
   */
  private static float density;

  // 无法从 context 获取屏幕密度时使用的兜底密度
  private static float defaultDensity = 1.5f;

  /**
   * Get density from context.
   */
  public static float getDensity(Context context) {
    return context.getResources().getDisplayMetrics().density;
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * dp to pixels
   */
  public static int dpToPx(Context context, float dp) {
    // Resolves the cache only once: from the context when one is given, otherwise from the 1.5
    // fallback, so a null context is tolerated here.
    if (density == 0) {
      if (context != null) {
        density = getDensity(context);
      }
      if (density == 0) {
        density = defaultDensity;
      }
    }
    // Adding 0.5 before truncating rounds to nearest for non-negative input: 3 dp at density 2.625
    // gives 7.875 + 0.5 = 8.375, so 8 px.
    return (int) (dp * density + 0.5f);
  }

  /**
   * px value to dp value
   */
  public static int pxToDp(Context context, float px) {
    if (density == 0) {
      if (context != null) {
        density = getDensity(context);
      }
      if (density == 0) {
        density = defaultDensity;
      }
    }
    // Same rounding in the other direction: 8 px at density 2.625 gives 3.05 + 0.5, so 3 dp.
    return (int) (px / density + 0.5f);
  }

  /**
   * Same as dpToPx; the name most screens call.
   */
  public static int dp2px(Context context, float dp) {
    return dpToPx(context, dp);
  }

  /**
   * Same as pxToDp.
   */
  public static int px2dp(Context context, float px) {
    return pxToDp(context, px);
  }

  /**
   * dp to scaled pixels
   */
  public static int dpToSp(Context context, float dp) {
    // Unlike dpToPx, this needs a non-null context, both here and in pxToSp, which reads
    // scaledDensity from it.
    if (density == 0) {
      density = getDensity(context);
    }
    // Both steps round. 10 dp at density 2 becomes 20 px, then 20 / 2.3 scaledDensity + 0.5 =
    // 9.19, so 9 sp.
    return pxToSp(context, dpToPx(context, dp));
  }

  /**
   * scaled pixels to dp
   */
  public static int spToDp(Context context, float sp) {
    if (density == 0) {
      density = getDensity(context);
    }
    return pxToDp(context, spToPx(context, sp));
  }

  /**
   * px (pixels) to sp
   */
  public static int pxToSp(Context context, float px) {
    // scaledDensity includes the user's font scale and is read on each call rather than cached.
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (px / fontScale + 0.5f);
  }

  /**
   * sp (scaled pixels) to px
   */
  public static int spToPx(Context context, float sp) {
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (sp * fontScale + 0.5f);
  }

  /**
   * Set density of the application（be used when you're in trouble with getting density from
   * context）
   */
  public static void setDensity(float density) {
    // Overwrites the shared cache. Passing 0 makes the next dpToPx or pxToDp resolve it again.
    DensityUtils.density = density;
  }

  /**
   * 获取导航栏高度
   */
  public static int getNavBarHeight(Context context, int defaultSizeRes) {
    int result = 0;
    // Looks up the platform dimen by name. getIdentifier returns 0 when it is absent, which leaves
    // result at 0.
    int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    // A positive defaultSizeRes replaces the system value rather than only filling in for it, so
    // callers pass 0 to get the platform height.
    if (defaultSizeRes > 0) {
      result = (int) context.getResources().getDimension(defaultSizeRes);
    }
    return result;
  }

  /**
   * 获取状态栏高度
   */
  public static int getStatusBarHeight(Context context, int defaultSizeRes) {
    try {
      int statusBarHeight = 0;
      // Returns the platform value (0 if the dimen is missing) whenever the lookup succeeds;
      // defaultSizeRes is read only when the lookup throws.
      int resourceId = context.getResources()
          .getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
      }
      return statusBarHeight;
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (defaultSizeRes > 0) {
      return (int) context.getResources().getDimension(defaultSizeRes);
    }
    return 0;
  }

  /**
   * 改为导航栏颜色
   */
  public static void setNavigationBarColor(Context activity, int color) {
    // Both branches cast the context to Activity, so the caller must pass one.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      ((Activity) activity).getWindow().setNavigationBarColor(color);
    } else {
      ((Activity) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      // On older platforms the window is made translucent behind the navigation bar, and a plain
      // View of the bar's height is pinned to the bottom of the decor view to show the color. Each
      // call adds another such view.
      ViewGroup decorViwgroup = (ViewGroup) ((Activity) activity).getWindow().getDecorView();
      View statusBarView = new View(activity);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          getNavBarHeight(activity, 0));
      layoutParams.gravity = Gravity.BOTTOM;
      statusBarView.setLayoutParams(layoutParams);
      statusBarView.setBackgroundColor(color);
      decorViwgroup.addView(statusBarView);
    }
  }

  /**
   * 获取设置屏幕尺寸，单位为英寸
   */
  public static double getScreenInches(Context context) {
    int[] size = getScreenSize(context);
    // 屏幕宽（像素）
    int width = size[0];
    // 屏幕高（像素）
    int height = size[1];
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    // Diagonal by Pythagoras on the physical width and height. 1080x1920 px at 480 dpi on both
    // axes gives 2.25 and 4 inches, so sqrt(21.0625) ≈ 4.589.
    double x = Math.pow(width / dm.xdpi, 2);
    double y = Math.pow(height / dm.ydpi, 2);
    double screenInches = Math.sqrt(x + y);// 屏幕尺寸
    // 保留一位小数，向上取整
    DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
    // CEILING rounding to one decimal turns 4.589 into 4.6. Locale.US fixes '.' as the separator
    // so parseDouble can read the formatted text back.
    df.setRoundingMode(RoundingMode.CEILING);
    screenInches = Double.parseDouble(df.format(screenInches));

    return screenInches;
  }

  /**
   * 获取屏幕尺寸
   */
  public static int[] getScreenSize(Context context) {
    WindowManager windowManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point point = new Point();
    // getRealSize includes the system bar areas, unlike the widthPixels and heightPixels used by
    // getScreenWidth and getScreenHeight.
    display.getRealSize(point);
    // Order is {width, height}, which getScreenInches relies on.
    return new int[]{point.x, point.y};
  }

}
