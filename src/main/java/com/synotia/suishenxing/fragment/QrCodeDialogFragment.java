/*
 * Shows a centered dialog that renders one string twice: as a Code 128 barcode with the text
 * beneath it, and as a QR code with the launcher icon in the middle. The string reaches the
 * fragment only through the arguments bundle set by newInstance; onAttach reads it before
 * onCreateView draws both images. createBarcode first asks computeBarcodeWidth for a width that
 * gives every barcode module the same whole number of pixels. encodeBitmap then turns the ZXing
 * bit matrix into a black-and-white bitmap. onStart sizes the window to three quarters of the
 * screen width, and the barcode's maximum width is derived from that same fraction.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kw.forminput.utils.DensityUtils;
import com.app.utils.ImageUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.synotia.suishenxing.R;

import qrcode.QrCodeUtils;

import java.util.HashMap;
import java.util.Map;

public class QrCodeDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        // Runs before onCreateView, so content is set by the time the images are drawn; with no
        // arguments it stays null, the code text is empty and createBarcode returns null.
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString(KEY_CONTENT);
        }
    }
    private ImageView barcodeView,qrcodeView;
    private TextView codeTextView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fully transparent window background, so only the inflated layout's own background is
        // visible around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View v = inflater.inflate(R.layout.fragment_qrcode, container, false);
        barcodeView=v.findViewById(R.id.barcode);
        codeTextView=v.findViewById(R.id.code);
        qrcodeView=v.findViewById(R.id.qrcode);
        codeTextView.setText(content);
        //设置条码尺寸
        int barcodeHeight=93;
        int barcodeWidth=540;
        // Maximum barcode width is the dialog width set in onStart (75% of the screen) minus 20dp
        // of padding on each side; e.g. 1080px at density 3 gives 810 - 60*2 = 690.
        int dialogWidth=(int) (DensityUtils.getScreenWidth(getActivity())*0.75f-DensityUtils.dp2px(getActivity(), 20f)*2);
        //二维码尺寸为准
        int qrcodeWidth=(int) (DensityUtils.getScreenWidth(getActivity())*0.618f);
        // May be null for empty or unencodable content; setImageBitmap(null) then leaves the
        // barcode view blank.
        Bitmap barcodeBitmap=QrCodeDialogFragment.createBarcode(content,barcodeWidth,dialogWidth,barcodeHeight);
        barcodeView.setImageBitmap(barcodeBitmap);
        //计算图片的缩放值
        int imgWidth =(int)(qrcodeWidth*0.25f);
        Bitmap logoBitmap=ImageUtils.scaleDrawable(getActivity(), ContextCompat.getDrawable(getActivity(), R.mipmap.ic_launcher)
                                                    , imgWidth, imgWidth);
        Bitmap qrBitmap=QrCodeUtils.createQrCode(content,qrcodeWidth,logoBitmap);
        qrcodeView.setImageBitmap(qrBitmap);
        return v;
    }
    private String content;
    /**
     * 窗口创建之后设置属性
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //调整dialog背景大小
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        DisplayMetrics dm = new DisplayMetrics();  //创建并实例化显示对象 获取屏幕的长度与宽度
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Window width is fixed at 75% of the screen in pixels while height follows the content;
        // this must match the 0.75 used for dialogWidth in onCreateView.
        getDialog().getWindow().setLayout((int) (dm.widthPixels*0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * The only place the arguments bundle is filled, so the dialog should always be created
     * through this method.
     */
    public static QrCodeDialogFragment newInstance(String qrcode) {
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, qrcode);
        QrCodeDialogFragment fragment = new QrCodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private final static String KEY_CONTENT="KEY_CONTENT";
     /**
     * 生成线性条形码
     * @param content 条形码的内容
     * @param wExpect 生成条形码期望的宽度
     * @param wMax 生成条形码最大的宽度
     * @param height 生成条形码的高度
     * @return 生成的条形码图片
     */
     public static Bitmap createBarcode(String content, int wExpect,int wMax,int height) {
         //计算期望宽度与实际宽度的倍数
         if (TextUtils.isEmpty(content)) {
             // Empty or null content never reaches the encoder.
             return null;
         }
         int w;
         try {
             // Code128Writer throws IllegalArgumentException for text it cannot encode; that case
             // yields null instead of crashing the dialog.
             w=computeBarcodeWidth(wExpect,content,wMax);
         } catch (IllegalArgumentException e) {
             e.printStackTrace();
             return null;
         }
         return encodeBitmap( content, w, height);
    }
    //根据内容不同宽度不同，先根据期望宽度比实际宽度得到倍数，再根据倍数取得与最大宽度相近的能被实际宽度整除的宽度
    private static   int computeBarcodeWidth( int wExpect, String code,int wMax) {
        // Length of the boolean module array that Code 128 produces for this text, i.e. the
        // narrowest width that draws every bar.
        int codeLength=new Code128Writer().encode(code).length;
        LogUtils.debug("code:"+code+" code.length:"+codeLength+
                " expectWidth:"+wExpect+" maxWidth:"+wMax);
        // Raising wExpect to at least codeLength keeps the multiple at 1 or above, so the width
        // never drops below one pixel per module.
        double multiple=Math.max(wExpect,codeLength) *1.0/codeLength;
        LogUtils.debug("multiple:"+multiple);
        // Rounds the multiple up to a whole number of pixels per module; e.g. 100 modules and
        // wExpect 540 give 5.4, then 6*100=600, which is kept if wMax is 690.
        int returnVal=(int) Math.ceil(multiple)*codeLength;
        if(returnVal>wMax){
            // Over the limit it rounds down instead: with wMax 500 the same case gives 5*100=500;
            // when the multiple is below 2 both roundings give codeLength, so that value is
            // returned even if it exceeds wMax.
            returnVal=codeLength*(int) Math.floor(multiple);
        }
        LogUtils.debug("returnVal:"+returnVal);
        return returnVal;
    }
    /**
     * 根据内容生成图片
     * @param content 内容
     * @param width  图片宽度
     * @param height 图片高度
     * @return 生成条形码图片
     */
    private static Bitmap encodeBitmap(String content, int width, int height) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // The hint map is passed whole to MultiFormatWriter, which hands it to the Code 128
        // writer.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
        ErrorCorrectionLevel base=ErrorCorrectionLevel.H;
        hints.put(EncodeHintType.ERROR_CORRECTION, base);//设置条形码等级 L M Q H QR条码标注四个等级H代表QR条码最高
        // With no margin and a width that is a whole multiple of the module count, the bars fill
        // the bitmap edge to edge with equal-width modules.
        hints.put(EncodeHintType.MARGIN,0);//设置条形码扫描边间隙
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height,hints);
            // Row-major ARGB buffer: pixel (x, y) sits at y*width+x, set opaque black for a set
            // module and opaque white otherwise.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any encoding or bitmap failure is logged and ends in the null return below.
            e.printStackTrace();
        }
        return null;
    }

}
