/*
 * Builds a labelled form row around an editable text box, with a read-only text view that mirrors
 * the box and is shown in its place when the row is disabled or not editable. The constructor
 * inflates the layout and reads the fif_ attributes into fields. It then applies them through
 * setEnabled, which runs refreshVisibility. refreshVisibility reapplies visibility, alignment, the
 * optional decimal limiter, label width and input type from those fields. A text watcher copies
 * every change from the box into the mirror and hands it to the registered listener, so getText
 * reads the mirror.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import option.FormField;
import option.OptionSelectListener;
import option.OnTextChangedListener;

import androidx.annotation.Nullable;

import com.kw.forminput.R;
import com.kw.forminput.utils.DecimalInputWatcher;
import com.kw.forminput.utils.StringValidator;

public class FormInputField extends LinearLayout implements FormField, OptionSelectListener{

    /**
     * Receives this row and the new text after each change to the box, including text set through
     * setText; when null, nobody is told.
     */
    protected OnTextChangedListener textChangedListener;

    /**
     * Input kinds chosen by integer value from the fif_input attribute; updateInputType maps each
     * one to Android input flags.
     */
    public enum FormInputType{
        TEXT(0),
        PASSWORD(1),
        PHONE(2),
        EMAIL(3),
        NUMBER(4),
        NUMBERDECIMAL(5),
        NUMBERDECIMALANDNUMBERSIGNED(6);

        int value;

        FormInputType(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; an integer that matches none of them, such as 9, falls
         * back to TEXT instead of failing.
         */
        public static FormInputType fromValue(int value){
            for(FormInputType type: values()){
                if (type.value == value){
                    return type;
                }
            }
            return TEXT;
        }

    }

    protected LinearLayout labelLayout;
    protected TextView labelText;
    protected TextView labelTipText;
    protected View redMark;
    protected View splitLine;
    /**
     * The editable box; the watcher added in the constructor copies its text into valueField.
     */
    protected EditText inputField;
    /**
     * Read-only copy of the text, shown instead of inputField when the row is disabled or not
     * editable; getText reads from here.
     */
    protected TextView valueField;
    protected boolean required;
    protected FormInputType type = FormInputType.TEXT;

    protected int labelWidth;
    /**
     * Kept separately from View's own enabled state because refreshVisibility decides the layout
     * from this field.
     */
    protected boolean enabled;
    protected boolean editable;
    protected boolean showUnderLine;
    protected boolean alwaysLeft = false;
    /**
     * When true, refreshVisibility attaches a DecimalInputWatcher built from integerDigits and
     * decimalDigits, which default to 5 and 2 when the attributes are absent.
     */
    protected boolean limitNum;
    protected int decimalDigits;
    protected int integerDigits;
    /**
     * Held so the next refreshVisibility can remove it before attaching a fresh one, which keeps
     * at most one limiter on the box.
     */
    private DecimalInputWatcher decimalInputWatcher;

    public FormInputField(Context context) {
        this(context, null);
    }

    public FormInputField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormInputField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        //加载布局类容
        LayoutInflater.from(context).inflate(R.layout.view_form_input_field, this);
        labelLayout = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        labelTipText = findViewById(R.id.label_text_tip);
        redMark = findViewById(R.id.red_mark);
        splitLine = findViewById(R.id.split_line);
        inputField = findViewById(R.id.input_field);
        valueField = findViewById(R.id.value_field);

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormInputField, defStyleAttr, 0);
        // Falls back to the label_width dimension resource; the float is truncated to whole
        // pixels.
        labelWidth = (int) typedArray.getDimension(R.styleable.FormInputField_fif_label_width,
                getResources().getDimension(R.dimen.label_width));
        updateLabelWidth();

        enabled = typedArray.getBoolean(R.styleable.FormInputField_fif_enable, true);
        editable = typedArray.getBoolean(R.styleable.FormInputField_fif_edit, true);
        required = typedArray.getBoolean(R.styleable.FormInputField_fif_required, false);
        showUnderLine  = typedArray.getBoolean(R.styleable.FormInputField_fif_showUnderLine, true);
        alwaysLeft = typedArray.getBoolean(R.styleable.FormInputField_fif_always_left, false);
        limitNum = typedArray.getBoolean(R.styleable.FormInputField_fif_limit_num, false);
        decimalDigits = typedArray.getInt(R.styleable.FormInputField_fif_decimal_digits, 2);
        integerDigits = typedArray.getInt(R.styleable.FormInputField_fif_integer_digits, 5);

        // Runs refreshVisibility, which needs enabled, editable, required and the digit limits
        // read above; the input type it applies here is still TEXT, and the real one replaces it
        // once type is read below.
        this.setViewEnable(enabled);
        this.setLabel(typedArray.getString(R.styleable.FormInputField_fif_label));
        this.setLabelTip(typedArray.getString(R.styleable.FormInputField_fif_label_tip));
        inputField.setHint(typedArray.getString(R.styleable.FormInputField_fif_hint));
        // Writes both the box and its copy; the mirroring watcher is registered only further down,
        // so no listener is told about this initial text.
        this.setText(typedArray.getString(R.styleable.FormInputField_fif_text));
        type = FormInputType.fromValue(typedArray.getInt(R.styleable.FormInputField_fif_input, 0));
        updateInputType();

        typedArray.recycle();

        //监听文本变化
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps valueField equal to the box, so the read-only view and getText stay
                // current while the user types.
                valueField.setText(s);
                if (textChangedListener != null){
                    textChangedListener.onTextChanged(FormInputField.this, s.toString());
                }
            }
        });
    }

    /**
     * Rebuilds the row's visual state from the fields and runs after enabled, editable or required
     * change. Example: with enabled true and editable false, valueField is shown and the red mark
     * is hidden even when required is true.
     */
    protected void refreshVisibility(){
        if (enabled){
            inputField.setVisibility(editable ? VISIBLE : GONE);
            valueField.setVisibility(editable ? GONE : VISIBLE);
            redMark.setVisibility(required && editable ? VISIBLE : GONE);
        }else{
            inputField.setVisibility(GONE);
            valueField.setVisibility(VISIBLE);
            // Right alignment is set only on this branch; the alwaysLeft check below runs
            // afterwards and overrides it.
            valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            redMark.setVisibility(GONE);
        }

        splitLine.setVisibility(showUnderLine ? VISIBLE : GONE);
        if (alwaysLeft) {
            valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // Tip visibility follows the tip text, which setLabelTip clears when it gets empty or null
        // text.
        if (TextUtils.isEmpty(labelTipText.getText())){
            labelTipText.setVisibility(GONE);
        }else {
            labelTipText.setVisibility(VISIBLE);
        }

        if (limitNum){
            // Removing the previous limiter first stops repeated refreshes from stacking watchers
            // on the box.
            inputField.removeTextChangedListener(decimalInputWatcher);
            decimalInputWatcher = new DecimalInputWatcher(inputField, integerDigits, decimalDigits);
            inputField.addTextChangedListener(decimalInputWatcher);
        }

        updateLabelWidth();
        updateInputType();
    }

    /**
     * Maps type to Android input flags; TEXT, and any value without its own case, gets multi-line
     * plain text.
     */
    protected void updateInputType(){
        switch (type){
            case PASSWORD:{
                //numberPassword 数字密码
                //textPassword 普通密码
                inputField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            break;
            case PHONE:{
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            break;
            case EMAIL:{
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            break;
            case NUMBER:{
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            break;
            case NUMBERDECIMAL:{
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            break;
            case NUMBERDECIMALANDNUMBERSIGNED:{
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
            break;
            case TEXT:
            default:{
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
        }
    }

    protected void updateLabelWidth(){
        // The cast requires labelLayout to sit inside a LinearLayout; any other parent would throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) labelLayout.getLayoutParams();
        layoutParams.width = labelWidth;
        labelLayout.setLayoutParams(layoutParams);
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    public String getHint() {
        // Returns an empty string rather than null when no hint is set.
        CharSequence hint = inputField.getHint();
        return hint == null ? "" : hint.toString();
    }

    public String getLabel(){
        return labelText.getText().toString();
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    @Override
    public String getText() {
        // Reads the mirror, which holds the same text as the box because of the watcher and
        // setText.
        return valueField.getText().toString();
    }

    public FormInputType getType() {
        return type;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshVisibility();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored before the super call so refreshVisibility sees the new value; super keeps View's
        // own enabled state in step.
        this.enabled = enabled;
        super.setEnabled(enabled);
        refreshVisibility();
    }

    public void setFilters(InputFilter[] filters){
        inputField.setFilters(filters);
    }

    @Override
    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    @Override
    public void setLabel(String label) {
        // Text that StringValidator.containsHtmlTag flags is rendered as HTML spans in legacy
        // mode; all other text is shown as is.
        if (StringValidator.containsHtmlTag(label)){
            labelText.setText(HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }else {
            labelText.setText(label);
        }
    }

    @Override
    public void setLabelTip(String labelTip) {
        // The text is cleared as well as hidden because refreshVisibility shows the tip again
        // whenever its text is non-empty.
        if (TextUtils.isEmpty(labelTip)) {
            labelTipText.setVisibility(GONE);
            labelTipText.setText("");
        }else {
            labelTipText.setVisibility(VISIBLE);
            if (StringValidator.containsHtmlTag(labelTip)){
                labelTipText.setText(HtmlCompat.fromHtml(labelTip, HtmlCompat.FROM_HTML_MODE_LEGACY));
            }else {
                labelTipText.setText(labelTip);
            }
        }
    }


    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
        updateLabelWidth();
    }

    public void setOnTextChangedListener(OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        refreshVisibility();
    }

    @Override
    public void setText(String text) {
        // Setting the box also triggers the watcher, which rewrites valueField and notifies the
        // listener; the direct valueField write covers the constructor call, made before that
        // watcher exists.
        inputField.setText(text);
        valueField.setText(text);
    }

    @Override
    public void setText(SpannableString spannableString) {
        inputField.setText(spannableString);
        valueField.setText(spannableString);
    }

    /**
     * Reapplies only the input type; visibility and the limiter stay as they are until the next
     * refreshVisibility.
     */
    public void setType(FormInputType inputType) {
        this.type = inputType;
        updateInputType();
    }

    @Override
    public void setViewEnable(boolean enable) {
        // Routes through setEnabled so the stored flag, View state and visibility all update
        // together.
        setEnabled(enable);
    }



}
