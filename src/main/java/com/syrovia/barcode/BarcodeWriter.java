/*
 * Shared base for barcode writers: subclasses supply sanitizeContents and encode, while the base
 * holds the caller's hint map and turns its string keys MARGIN and CHARACTER_SET into zxing
 * EncodeHintType values in buildHints. buildHints calls the subclass's sanitizeContents to choose
 * a character set. The static helpers need no instance: toBitmap paints a BitMatrix, convertBitmap
 * and rotateBitmap reshape bitmaps, luminance grades a color, and the receiver and resource
 * helpers fall back quietly on missing input.
 */
package com.syrovia.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.EncodeHintType;
import com.syrovia.common.BooleanValue;
import com.syrovia.common.Direction;
import com.syrovia.common.ReflectUtils;
import com.syrovia.view.ResourceStrings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class BarcodeWriter {

    /**
     * 红色权重
     */
    private static final int RED_LUMA = 19661;
    /**
     * 绿色权重
     */
    private static final int GREEN_LUMA = 38666;
    /**
     * 蓝色权重
     */
    private static final int BLUE_LUMA = 7209;
    /**
     * Never null after construction; the caller's map is kept as the same instance, so later
     * changes to it show up in every read of a hint.
     */
    public final Map<String, Object> hints;

    public BarcodeWriter(Map<String, Object> hints) {
        this.hints = null == hints ? new HashMap<String, Object>() : hints;
    }

    public static int luminance(int color) {
        if (Color.alpha(color) == 0) {
            //如果是透明，则代表背景，背景默认使用白色背景，使用白色最亮
            return 255;
        }
        // The weighted sum is shifted right 16 and masked to 8 bits: opaque white gives 65536 ×
        // 255 >> 16 = 255, opaque black gives 0, and partial alpha plays no part.
        return RED_LUMA * Color.red(color) + GREEN_LUMA * Color.green(color) + BLUE_LUMA * Color.blue(color) >> 16 & 255;
    }

    /**
     * 尝试注册当前组件的接收器
     *
     * @param context  上下文
     * @param receiver 接收器
     * @param filter   过滤器
     * @return 返回接收器注册成功后系统返回的意图信息。
     */
    public static Intent registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // A null argument, a failed method lookup or a call result that is not an Intent all give
        // null; the lookup is made on the context's runtime class by name and parameter types.
        if (context == null || receiver == null) {
            return null;
        }
        Method m = ReflectUtils.getMethod(context.getClass(), "registerReceiver",
            BroadcastReceiver.class, IntentFilter.class);
        if (m == null) {
            return null;
        }
        Object o = ReflectUtils.invoke(m, context, receiver, filter);
        return o instanceof Intent ? (Intent) o : null;
    }

    /**
     * 复制一份当前图片
     *
     * @param src 原始位图
     * @return 如果源和config相同，则返回原位图，否则产生一个新的位图
     */
    public static Bitmap convertBitmap(Bitmap src, Bitmap.Config config) {
        Bitmap dest;
        if (src == null) {
            return null;
        }
        // A matching config returns the very same instance, so recycling the result also recycles
        // the source.
        if (src.getConfig() == config) {
            return src;
        }
        try {
            dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(false);
            paint.setSubpixelText(true);
            paint.setDither(true);
            Canvas cv = new Canvas(dest);
            // Filling white first makes transparent source pixels come out white, the background
            // that luminance assumes for alpha 0.
            cv.drawColor(Color.WHITE);
            cv.drawBitmap(src, 0, 0, paint);
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 旋转位图
     *
     * @param src       原位图
     * @param direction 旋转的方向
     * @return 如果旋转成功，则返回新的位图，否则返回null
     */
    public static Bitmap rotateBitmap(Bitmap src, Direction direction) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Rotation pivots on the center, and createBitmap sizes the result to the rotated bounds,
        // so a 90-degree turn of a 200×100 bitmap gives 100×200.
        matrix.setRotate(direction.getAngle(), src.getWidth() / 2f, src.getHeight() / 2f);
        try {
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 尝试注销当前组件的接收器
     *
     * @param context  上下文
     * @param receiver 接收器
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        Method m = ReflectUtils.getMethod(context.getClass(), "unregisterReceiver",
            BroadcastReceiver.class);
        if (m == null) {
            return;
        }
        ReflectUtils.invoke(m, context, receiver);
    }

    /**
     * 构建编码HINT
     *
     * @param contents 编码内容，用于初始化编码表。
     * @return 返回编码HINT
     */
    public Map<EncodeHintType, Object> buildHints(String contents) {
        Map<EncodeHintType, Object> allHints = new HashMap<EncodeHintType, Object>();
        Object o = hints.get("MARGIN");
        if (o != null) {
            allHints.put(EncodeHintType.MARGIN, o);
        } else {
            allHints.put(EncodeHintType.MARGIN, 0);
        }
        o = hints.get("CHARACTER_SET");
        if (o != null) {
            allHints.put(EncodeHintType.CHARACTER_SET, o);
        } else {
            // Only without a CHARACTER_SET hint is sanitizeContents consulted, and its result
            // serves this choice alone: empty text, or text with every char below U+0100 such as
            // "Café", gets ISO-8859-1, while any char from U+0100 up, such as the Ł in "Łódź",
            // selects UTF-8.
            contents = sanitizeContents(contents);
            if (TextUtils.isEmpty(contents) || !Pattern.compile("[\u0100-\uFFFF]").matcher(contents).find()) {
                allHints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
            } else {
                allHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            }
        }
        return allHints;
    }

    /**
     * 对编码内容进行预先处理。
     *
     * @param contents 需要编码的内容
     * @return 返回编码内容的字符串表达
     */
    public abstract String sanitizeContents(String contents);

    /**
     * 对编码内容进行编码，返回编码的位图矩阵。
     *
     * @param contents 编码内容
     * @param width    希望的宽度
     * @param height   希望的高度
     * @return 返回编码结果；编码失败时结果中的矩阵为null
     */
    public abstract EncodeResult encode(String contents, int width, int height);

    /**
     * 转换成位图
     *
     * @param bitMatrix 位图矩阵
     * @return 位图
     */
    public static Bitmap toBitmap(com.google.zxing.common.BitMatrix bitMatrix) {
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Row-major pixels with a stride of width: set modules become opaque black and clear ones
        // opaque white, so in a 3×2 matrix the point (2, 1) lands at index 1 × 3 + 2 = 5.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 获取指定编号对应的资源字符串
     *
     * @param hintType     资源编号
     * @param defaultValue 默认值
     * @return 字符串
     */
    public static String getStringOrDefault(int hintType, String defaultValue) {
        String v = ResourceStrings.get(hintType);
        // Only a null lookup falls back; an empty string is returned as it is.
        return v == null ? defaultValue : v;
    }

    /**
     * 获取指定编号对应的资源字符串，并解析为布尔值
     *
     * @param hintType     资源编号
     * @param defaultValue 默认值
     * @return 布尔值
     */
    public static boolean getBooleanOrDefault(int hintType, boolean defaultValue) {
        return BooleanValue.parse(ResourceStrings.get(hintType), defaultValue);
    }
}
