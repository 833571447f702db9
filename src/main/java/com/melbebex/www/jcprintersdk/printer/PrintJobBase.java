package com.melbebex.www.jcprintersdk.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.print.api.LabelPrinter;

import app.print.callback.PrintCallback;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import com.melbebex.www.jcprintersdk.util.JsonUtil;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印任务抽象基类，实现 {@link LabelPrinter}
 * <p>
 * 管理打印状态、回调接口、图像 JSON 的构建与边距校验等公共逻辑，
 * 绘制相关方法默认均为空实现。
 */
public abstract class PrintJobBase implements LabelPrinter {
    /** 当前打印状态标志 */
    public int state = 0;

    /** 打印进度及状态回调，用于通知外部调用者打印相关事件 */
    public PrintCallback callback;

    /** 标记当前打印任务是否已被取消 */
    public boolean cancelled = false;

    /** 用于打印任务同步的锁对象 */
    public final Object lock = new Object();

    /** 计算图像裁剪区域时传入的方向参数 */
    public int rotation = 1;

    /** 主线程 Handler */
    public Handler handler = new Handler(Looper.getMainLooper());

    /** 打印份数，由 parsePrintQuantity 设置 */
    public int printQuantity = 0;

    /**
     * 构建图像描述 JSON 并交由 {@link JsonUtil} 处理
     *
     * @param uri                   图像URI
     * @param printerImageInfoJSON  打印机图像信息描述的 JSON 字符串
     * @param proto                 未使用
     * @return 处理结果，构建 JSON 失败返回 null
     */
    @Override
    public Object openDevice(String uri, String printerImageInfoJSON, int proto) {
        // buildImageJson changes the parsed object in place and returns it. Null comes back only
        // when a PrinterException was sent to the callback instead of being thrown.
        JSONObject printImageJson = buildImageJson(uri, printerImageInfoJSON);
        if (null == printImageJson) {
            return null;
        }
        // The device is built from the original uri and the text of the changed JSON, which now
        // holds the rewritten margin, imageCrop and printMultiple.
        return JsonUtil.buildDevice(uri, printImageJson.toString());
    }

    /**
     * 解析图片信息 JSON，读取打印份数
     *
     * @param json 图片配置 JSON 字符串
     * @return 打印份数 printQuantity
     * @throws JSONException 若格式无效或必要字段缺失，抛出异常
     */
    public int parsePrintQuantity(String json) throws JSONException {
        // Both getJSONObject and getInt throw JSONException when the key is missing or the value
        // cannot be converted, so the field below keeps its previous value on failure.
        JSONObject jsonObject = new JSONObject(json);

        JSONObject processInfo = jsonObject.getJSONObject("printerImageProcessingInfo");
        int printQuantity = processInfo.getInt("printQuantity");
        // The value is cached on the job and replaced on every successful call.
        this.printQuantity = printQuantity;
        return printQuantity;
    }

    /**
     * 构建图像描述 JSON，添加裁剪信息
     *
     * @param uri                     图像的 URI
     * @param printerImageInfoJSON    图像信息 JSON 字符串，包含图像的尺寸、边距、方向等配置
     * @return 如果构建成功返回 JSONObject，失败返回 null
     * @throws JCPrinter.PrinterException JSON 解析失败时抛出
     */
    @Nullable
    public JSONObject buildImageJson(@NonNull String uri, @NonNull String printerImageInfoJSON) {
        int width;
        int height;
        try {
            // Any JSONException, whether from parsing here or from reads inside adjustMargins,
            // leaves this method as PrinterException 1540. The second catch does not see an
            // exception thrown from the first catch.
            JSONObject jsonObject = new JSONObject(printerImageInfoJSON);
            JSONObject printerImageProcessingInfo = jsonObject.getJSONObject("printerImageProcessingInfo");

            width = printerImageProcessingInfo.getInt("width");
            height = printerImageProcessingInfo.getInt("height");
            // Orientation defaults to 0 only here. adjustMargins reads it with getInt whenever a
            // margin array exists, so margin without orientation ends in error 1540.
            int orientation = 0;
            if (printerImageProcessingInfo.has("orientation")) {
                orientation = printerImageProcessingInfo.getInt("orientation");
            }

            // Must run before the crop is computed. It checks the margin array, or creates it, in
            // place inside printerImageProcessingInfo.
            adjustMargins(printerImageProcessingInfo, width, height);

            // The width and height converted to dots are used only for the crop. adjustMargins
            // received the unconverted values.
            int widthDot = toDots(width);
            int heightDot = toDots(height);

            // The rotation field (initially 1) is passed through unchanged, and the subclass
            // decides the crop layout.
            int[] imageCrop = computeImageCrop(orientation, widthDot, heightDot, rotation);
            JSONArray jsonArray = new JSONArray(imageCrop);

            printerImageProcessingInfo.put("imageCrop", jsonArray);
            printerImageProcessingInfo.put("printMultiple", getPrintMultiple());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JCPrinter.PrinterException(1540);
        } catch (JCPrinter.PrinterException exception) {
            // Margin failures (code 5376) are reported through the callback, and the method
            // returns null instead of throwing.
            callback.onError(exception.code);
            return null;
        }
    }

    /**
     * 调整并校验图像的边距设置。
     * <p>
     * 此方法负责处理 JSON 对象中 "margin" 字段的读取、校验和默认值填充，
     * 并对边距的有效性进行验证，确保在指定旋转方向下打印区域合法可用。
     *
     * <ul>
     *   <li>若 JSON 中存在 "margin" 数组，则验证其是否包含四个有效值，且不能为负数。</li>
     *   <li>根据 "orientation" 字段判断旋转方向，并校验边距是否使打印区域有效。</li>
     *   <li>若 JSON 中不存在 "margin" 字段，则创建默认值 [0, 0, 0, 0] 并写入 JSON。</li>
     * </ul>
     *
     * @param printerImageProcessingInfo 包含图像处理信息的 JSON 对象
     * @param width  图像宽度
     * @param height 图像高度
     * @throws JSONException             若 JSON 字段解析失败
     * @throws JCPrinter.PrinterException 若边距数值不合法（如负值、数量不为四等）
     */
    public void adjustMargins(JSONObject printerImageProcessingInfo, int width, int height) throws JSONException {
        // When margin is present it is checked and converted. When it is absent a zero margin is
        // added, so the key is always there afterwards.
        if (printerImageProcessingInfo.has("margin")) {
            JSONArray marginArray = printerImageProcessingInfo.getJSONArray("margin");
            int orientation = printerImageProcessingInfo.getInt("orientation");
            // Exactly four entries are required. Any other length gives 5376.
            if (marginArray.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }

            float[] margin = new float[4];
            for (int i = 0; i < marginArray.length(); i++) {
                double value = marginArray.getDouble(i);
                // A negative value is rejected before conversion. Zero is allowed.
                if (value < 0) {
                    throw new JCPrinter.PrinterException(5376);
                }
                margin[i] = toDots(value);
            }

            // Worked example: width 40, height 30, print multiple 8 gives currentWidth 320 and
            // currentHeight 240, and the margins are compared in dots against these numbers.
            int currentHeight = height * getPrintMultiple();
            int currentWidth = width * getPrintMultiple();

            // For 0 or 180, entries 0 and 2 are checked against the height and entries 1 and 3
            // against the width. Any other orientation swaps the axes. The sum must be strictly
            // smaller, so margins that exactly fill the side are rejected.
            if (orientation == 0 || orientation == 180) {
                if (currentHeight <= margin[0] + margin[2] || currentWidth <= margin[1] + margin[3]) {
                    throw new JCPrinter.PrinterException(5376);
                }
            } else {
                if (currentWidth <= margin[0] + margin[2] || currentHeight <= margin[1] + margin[3]) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }

            // The checked values are written back as dot values, so after this call the JSON
            // margins are no longer in the caller's units.
            for (int i = 0; i < marginArray.length(); i++) {
                marginArray.put(i, margin[i]);
            }
        } else {
            JSONArray marginArray = new JSONArray();
            // The default is four integer zeros.
            marginArray.put(0).put(0).put(0).put(0);
            printerImageProcessingInfo.put("margin", marginArray);
        }
    }

    /**
     * 计算图像根据方向的裁剪区域。
     * <p>
     * 子类必须实现，不同打印机的图像裁剪逻辑可能不同。
     *
     * @param orientation   图像方向
     * @param width         图像宽度
     * @param height        图像高度
     * @param rotation      方向参数
     * @return 图像裁剪参数
     */
    public abstract int[] computeImageCrop(int orientation, int width, int height, int rotation);

    /**
     * 获取图像打印倍数。
     *
     * @return 图像打印倍数
     */
    public abstract int getPrintMultiple();

    /**
     * 将长度转换为打印点（dots）。
     *
     * @param value 长度值
     * @return 转换后的打印点（dots）数
     */
    @Override
    public abstract int toDots(double value);

    /**
     * 报告打印错误，回调存在时通知回调。
     *
     * @param errorCode 错误编码
     */
    public void reportError(int errorCode) {
        // Does nothing when no callback is bound.
        if (null != this.callback) {
            this.callback.onError(errorCode);
        }
    }

    /**
     * 检查两个 JSON 字符串是否有效，任何一个为空或格式不合法时返回 false。
     *
     * @param json1 第一个 JSON 字符串
     * @param json2 第二个 JSON 字符串
     * @return 两个 JSON 字符串是否都为合法格式
     */
    public boolean isValidJsonPair(String json1, String json2) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(json1) || TextUtils.isEmpty(json2)) {
            return false;
        }
        try {
            // Each text must parse as a JSON object. Valid JSON array text still gives false.
            new JSONObject(json1);
            new JSONObject(json2);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 将打印状态置为 1
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     */
    @Override
    public void pipeStreams(InputStream inputStream, OutputStream outputStream) {
        // Both streams are ignored. The only effect is moving state to 1.
        this.state = 1;
    }

    /**
     * 完成打印任务
     */
    @Override
    public void relayStreams(InputStream inputStream, OutputStream outputStream) {
        // Both streams are ignored. Finishing is done entirely by finishPrint.
        finishPrint();
    }

    /**
     * 完成打印任务处理
     */
    public void finishPrint() {
        // From state 4, state is set to 2 without taking the lock. Any other state is set to 2
        // while holding lock. Both paths report onFinished(true), whatever the prior state was.
        if (this.state == 4) {
            this.state = 2;
            if (this.callback != null) {
                this.callback.onFinished(true);
            }
        } else {
            synchronized (lock) {
                this.state = 2;
            }
            if (this.callback != null) {
                this.callback.onFinished(true);
            }
        }
    }

    /**
     * 绑定回调接口并重置取消标记。
     *
     * @param callback 打印任务的回调接口，可用于接收打印状态反馈
     */
    @Override
    public void startJobWithListener(PrintCallback callback) {
        // Clearing cancelled here means a markCancelled from an earlier job does not carry over
        // into the new one.
        this.callback = callback;
        this.cancelled = false;
    }

    /**
     * 绘制背景，默认空实现。
     *
     * @param page  画布
     * @param color 背景颜色
     */
    @Override
    public void drawBackground(Canvas page, int color) {
    }

    /**
     * Like the other draw methods that follow, this body is empty, so the call leaves page
     * untouched.
     */
    @Override
    public void drawRectangle(Canvas page, double left, double top, double right, double bottom, double strokeWidth, double cornerRadius, int style) {
    }

    @Override
    public void drawEllipse(Canvas page, double left, double top, double right, double bottom, double cornerRadius, double arcAngle, double sweepAngle, int style) {
    }

    @Override
    public void drawImage(Canvas page, Bitmap bitmap, double left, double top, double right, double bottom, int style) {
    }

    @Override
    public void drawTextWithFont(Canvas page, String text, double left, double top, double right, double bottom, double spacing, double lineHeight, float fontSize, byte align, int weight, int splitType, boolean underline, Typeface font) {
    }

    @Override
    public void drawText(Canvas page, String text, double left, double top, double right, double bottom, double spacing, double lineHeight, float fontSize, byte align, int weight, int splitType, boolean underline, String font) {

    }

    @Override
    public void drawBarcode(Canvas page, String data, double left, double top, double right, int orientation) {

    }

    @Override
    public void drawBarcodeText(Canvas page, String data, int type, double left, double top, double right, double bottom, double barcodeWidth, double barcodeHeight, int align, int format) {
    }

    @Override
    public void drawLine(Canvas page, double left, double top, double right, double bottom, double strokeWidth, int format, int style) {
    }

    @Override
    public void drawRoundRect(Canvas page, double left, double top, double right, double bottom, double xsCorner, double ysCorner, double x1, double y1, int format, int top1) {

    }

    @Override
    public void drawArc(Canvas page, double left, double top, double right, double bottom, double cornerRadius, double radius, double strokeWidth, int format, int style) {

    }

    @Override
    public void drawFrame(Canvas page, double left, double top, double right, double bottom, double strokeWidth, int format, int style) {
    }

    @Override
    public void drawShadow(Canvas page, double left, double top, double right, double bottom, double xsCorner, double ysCorner, int format, int style) {

    }

    @Override
    public void drawSector(Canvas page, double left, double top, double right, double bottom, double cornerRadius, double radius, double strokeWidth, int format, int style) {
    }

    @Override
    public void drawCross(Canvas page, double left, double top, double right, double bottom, double strokeWidth, int style) {
    }

    @Override
    public void drawGrid(Canvas page, double left, double top, double right, double bottom, int style) {
    }

    /**
     * Empty body. The page size and margins passed in are not recorded anywhere.
     */
    @Override
    public void setPageSize(double x, double y, int orientation, double offsetCornerX, double offsetCornerY, double keepOnClose, double topMargin) {
    }

    /**
     * 暂不支持，空实现。
     */
    @Override
    public void setSpeed(int speed) {
    }

    /**
     * 暂不支持，空实现。
     */
    @Override
    public void setCopies(int copies) {
    }

    /**
     * 发送自定义命令到打印机，默认空实现。
     *
     * @param isTSPL        标志位
     * @param timeout       超时时间
     * @param command       命令
     * @param data          命令数据
     * @param outputStream  打印机输出流
     * @param inputStream   打印机输入流
     * @param callback      回调
     */
    @Override
    public void sendCommand(boolean isTSPL, int timeout, int command, String data, OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
    }

    /**
     * 获取最新一次生成的位图对象。
     * <p>
     * 默认返回 {@code null}，调用者应进行空值判断。
     *
     * @return 最新一次生成的位图对象，未实现时返回 {@code null}。
     */
    @Override
    public Bitmap getLastBitmap() {
        return null;
    }

    /**
     * 在主线程中执行一次空的 Runnable。
     */
    public void postEmptyRunnable() {
        // Posts a no-op to the main looper. The handler was bound to the main looper when the job
        // was constructed, so this can be called from any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 空实现
            }
        });
    }

    /**
     * 在主线程中执行一次空的 Runnable。
     *
     * @param whatLineAmI 未使用
     */
    public void postEmptyRunnableWithCode(int whatLineAmI) {
        // The argument is ignored. The behavior matches postEmptyRunnable.
        handler.post(() -> {
            // 空实现
        });
    }

    /**
     * 标记当前打印任务为已取消状态。
     * <p>
     * 仅设置 {@code cancelled} 标记，不会终止当前线程。
     *
     * @return 始终返回 {@code true}
     */
    public boolean markCancelled() {
        // Only sets the flag. The next startJobWithListener clears it again.
        cancelled = true;
        return true;
    }
}
