/*
 * Shows a dialog where the user picks a coupon kind with a radio group and types either a money
 * amount or a time value, then reads the choice back as strings. Builder inflates the layout,
 * makes the radio group show only the matching input, fits the money field with a filter, and adds
 * the optional listeners and title. It then hands itself to the dialog through setBuilder. The
 * dialog's getters later find their views again through the window, and dismissAfter uses the
 * builder's context and inflated view to fade out before dismissing.
 */
package com.welbefen.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.welbefen.lib.style.R;
import com.wang.avi.AVLoadingIndicatorView;

public class CouponDialog extends Dialog {
    private Builder builder;
    private static final long DELAY_MILLIS = 500L;

    /**
     * The constructors are private, so instances come only from Builder.create(), which uses the
     * themed constructor.
     */
    private CouponDialog(@NonNull Context context) {
        super(context);
    }

    private CouponDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private CouponDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * The isShowing() guard lets the fade-out callback in dismissAfter call this even after the
     * dialog has been closed some other way.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
    /**
     * Returns "1" when rbCouponMoney is checked and "2" for any other id, including -1 when
     * nothing is checked.
     */
    public String getCouponType(){

        RadioGroup rgCouponType=getWindow().getDecorView().findViewById(R.id.rgCouponType);

        int selectedId=rgCouponType.getCheckedRadioButtonId();

        if(selectedId==R.id.rbCouponMoney)
            return "1";
        else
            return "2";
    }

    /**
     * The value is read from whichever input matches the coupon kind, and the other field's text
     * is ignored.
     */
    public String getCouponValue(){
        if("1".equals(getCouponType()))
        {
            return getMoneyValue();
        }
        else
            return getTimeValue();
    }
    /**
     * Returns the amount in hundredths as an integer string: "12.5" becomes 1250.0 and then
     * "1250". Empty text comes back unchanged as the empty string. Text that is not a number, such
     * as a lone point, makes parseFloat throw NumberFormatException.
     */
    public String getMoneyValue(){
        EditText etEnterMoney=getWindow().getDecorView().findViewById(R.id.etEnterMoney);
        if(TextUtils.isEmpty(etEnterMoney.getText().toString()))
            return etEnterMoney.getText().toString();
        float money= Float.parseFloat(etEnterMoney.getText().toString())*100;
        return (int)money+"";
    }
    /**
     * Returns the raw time text without parsing, so it may be empty.
     */
    public String getTimeValue(){

        EditText etEnterTime=getWindow().getDecorView().findViewById(R.id.etEnterTime);

        return etEnterTime.getText().toString();
    }

    /**
     * The views are found by id through the window, so the avi, img and tipTextView ids must exist
     * in the content that create() set.
     */
    public void showWithTip(String tip) {

        AVLoadingIndicatorView loadingView = getWindow().findViewById(R.id.avi);

        loadingView.setVisibility(View.VISIBLE);

        loadingView.show();

        ImageView image = getWindow().findViewById(R.id.img);


        image.setVisibility(View.GONE);

        TextView tipTextView = getWindow().findViewById(R.id.tipTextView);

        tipTextView.setText(tip);

        show();
    }

    /**
     * Waits delayMillis on a Handler bound to the calling thread's Looper, then fades contentView
     * with anim_dialog_alpha and dismisses when the animation ends. It reads builder.context and
     * builder.contentView, so setBuilder must have run first, as create() ensures.
     */
    public void dismissAfter(long delayMillis) {

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                Animation animation = AnimationUtils.loadAnimation(builder.context, R.anim.anim_dialog_alpha);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override

                    public void onAnimationStart(Animation animation) {

                    }

                    @Override

                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override

                    public void onAnimationEnd(Animation animation) {

                        dismissDialog();

                    }

                });
                // If the dialog was closed during the delay, the animation is not started and its
                // end listener never fires.
                if (isShowing()) {

                    builder.contentView.startAnimation(animation);

                }

            }

        }, delayMillis);

    }

    public void setBuilder(Builder builder) {

        this.builder = builder;

    }

    public static class Builder {

        private Context context;

        private View.OnClickListener cancelListener;

        private View.OnClickListener okListener;

        private DialogInterface.OnKeyListener keyListener;

        /**
         * Zero means no resource title.
         */
        private int titleResId = 0;

        private String title;

        /**
         * Defaults to false, so the dialog cannot be cancelled unless setCancelable(true) is
         * called before create().
         */
        private boolean cancelable;

        // 动画帧布局

        AVLoadingIndicatorView loadingView;

        // 图片

        ImageView image;

        private View contentView;
        //确定按钮
        private TextView okButton;
        //取消按钮
        private TextView cancelButton;
        private TextView titleView;
        private EditText moneyEdit;
        private EditText timeEdit;
        /**
         * Created on the first create() call and kept in this field, so every dialog made by one
         * builder shares the same filter instance.
         */
        private InputFilter moneyFilter;

        public Builder(Context context) {

            this.context = context;

        }


        public CouponDialog create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CouponDialog couponDialog = new CouponDialog(context, R.style.dialog_black);

            contentView = inflater.inflate(R.layout.dialog_set_coupon, null);

            // 确定
            okButton = contentView.findViewById(R.id.tvOk);
            // 取消
            cancelButton = contentView.findViewById(R.id.tvCancel);
            // 标题
            titleView = contentView.findViewById(R.id.tvDialogTitle);
            //金额输入
            moneyEdit = contentView.findViewById(R.id.etEnterMoney);
            //时间输入
            timeEdit = contentView.findViewById(R.id.etEnterTime);
            //选择
            RadioGroup rgCouponType = contentView.findViewById(R.id.rgCouponType);
            // Only one input is visible at a time: checking the money button hides the time field,
            // and checking the time button hides the money field.
            rgCouponType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    moneyEdit.setVisibility(checkedId==R.id.rbCouponMoney?View.VISIBLE:View.GONE);
                    timeEdit.setVisibility(checkedId==R.id.rbCouponTime?View.VISIBLE:View.GONE);


                }
            });

            if(moneyFilter==null)
                moneyFilter=new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // An empty source means characters are being deleted, and returning null
                        // always lets that through.
                        String text=source.toString();
                        if ("".equals(text)) {    //这里看需要定义是否允许为空
                            return null;
                        }
                        // Rejects input whose result would hold a second point or more than 3
                        // integer digits.
                        String r = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
                        int dot = r.indexOf('.');
                        // Example: dest "123" with "4" appended gives r "1234"; it has no point
                        // and length 4 > 3, so the input is dropped.
                        if (dot != r.lastIndexOf('.') || (dot < 0 ? r.length() : dot) > 3) {
                            return "";
                        }
                        // The rules below check the existing text in dest; the check above takes
                        // in the position dstart where the new characters go.
                        String rs = dest.toString();
                        // split drops a trailing empty piece, so "12." yields one element and is
                        // handled by the endsWith branch below.
                        String[] v = rs.split("\\.");
                        if (v.length > 1) {
                            int t = v[1].length() + 1 - 2;  //这里2表示小数点位数
                            // t is how far the current decimals plus one new character exceed two
                            // places. With dest "1.23" and "4" typed, t = 1, and subSequence(0, 0)
                            // returns the empty string, which drops the input. With dest "1.2", t
                            // = 0 and the input is kept.
                            if (t > 0) {
                                return source.subSequence(start, end - t);
                            } else
                                return null;
                        } else {
                            if (rs.endsWith(".")) {
                                String prefix=rs.substring(0,rs.length()-1);
                                // For example, dest "123." with "4" typed has prefix "123" of
                                // length 3, so the digit is accepted.
                                if (TextUtils.isDigitsOnly(source)&&prefix.length()<=3)
                                    return source;
                            }else {
                                if (TextUtils.isDigitsOnly(source)&&rs.length()>=3) {    //整数部分最多3位
                                    return "";
                                }

                            }
                        }
                        // Returning null keeps the source as typed, for example a point, or a
                        // digit while the integer part has fewer than three characters.
                        return null;
                    }
                };
            // setFilters replaces the field's whole filter array, so any filter set on it earlier
            // is removed.
            moneyEdit.setFilters(new InputFilter[]{moneyFilter});


            couponDialog.setCancelable(cancelable);

            // 设置dialog视图大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            couponDialog.setContentView(contentView, params);

            if (keyListener != null) {

                couponDialog.setOnKeyListener(keyListener);

            }

            // A button whose listener is null gets no click listener from this builder.
            if (okListener != null) {

                okButton.setOnClickListener(okListener);

            }

            if (cancelListener != null) {

                cancelButton.setOnClickListener(cancelListener);

            }

            // A non-empty text title wins over titleResId; with neither set, the layout's own
            // title text stays.
            if (!TextUtils.isEmpty(title)) {

                titleView.setText(title);

            } else if (titleResId != 0) {

                titleView.setText(titleResId);

            }

            couponDialog.setBuilder(this);

            return couponDialog;

        }


        /**

         * 设置cancel监听事件

         */

        public Builder setCancelListener(View.OnClickListener cancelListener) {

            this.cancelListener = cancelListener;

            return this;

        }


        /**

         * 设置是否能cancel

         */

        public Builder setCancelable(boolean cancelable) {

            this.cancelable = cancelable;

            return this;

        }


        /**

         * 设置手机返回事件

         */

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {

            this.keyListener = onKeyListener;

            return this;

        }


        /**

         * 设置ok监听事件

         */

        public Builder setOkListener(View.OnClickListener okListener) {

            this.okListener = okListener;

            return this;

        }


        /**

         * 设置标题

         */

        public Builder setTitleRes(@StringRes int titleRes) {

            this.titleResId = titleRes;

            return this;

        }


        public Builder setTitle(String title) {

            this.title = title;

            return this;

        }


    }


}
