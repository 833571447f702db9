/*
 * Builds a labelled form row whose main value is chosen through a click callback rather than
 * typed, plus an optional second line and an optional action button. The second line holds an
 * editable box and a read-only copy of it. A ConfigCallback decides whether the second line and
 * the button appear; with none set, refreshViews hides both. The constructor inflates the layout,
 * wires click forwarding and reads the foaf_ attributes, then ends in setViewEnable, which runs
 * refreshViews; the setters for enabled, editable, required and the callback run it again. Edits
 * in the second box are copied to its read-only view and reported to a listener, and
 * updateLabelWidth keeps the second line indented by the label's width.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import option.FormField;
import option.OptionSelectListener;
import option.OnTextChangedListener;

import androidx.annotation.Nullable;

import com.kw.forminput.R;
import com.kw.forminput.utils.StringValidator;

public class FormOptionActionField extends LinearLayout implements FormField, OptionSelectListener {
    /**
     * Hooks that let the owner decide on each refresh whether the second line and the action
     * button appear; each receives this row, and the action hooks also get the current enabled and
     * editable flags.
     */
    public interface ConfigCallback{

        /**
         * Consulted only when a callback is set; without one, the second line stays hidden.
         */
        public boolean showExternInput(FormOptionActionField view);
        // Whether the action stays visible even without a click listener
        public boolean keepActionVisible(FormOptionActionField view, boolean enabled, boolean editable);
        /**
         * When this returns true the button is shown, but refreshViews still hides it if no action
         * click listener is set and keepActionVisible returns false.
         */
        public boolean showAction(FormOptionActionField view, boolean enabled, boolean editable);

    }

    /***** Views Begin *****/
    private LinearLayout labelLayout;
    private TextView labelText;
    private TextView labelTipText;
    private View redMark;
    private View splitLine;
    /**
     * Main value, a plain TextView rather than an EditText; code sets its text through setText,
     * and taps on it go to optionClickListener.
     */
    private TextView inputField;
    private EditText secondInputField;
    /**
     * Read-only copy of secondInputField, shown instead of it when the second line cannot be
     * edited.
     */
    private TextView valueField;
    private View externInputLayout;
    private LinearLayout actionLayout;
    private ImageView actionImage;
    private TextView actionLabel;
    /***** Views End *****/

    /***** Views' properties Begin *****/
    private int labelWidth;
    /**
     * Stored so refreshViews can restore the hint after blanking it for a disabled or read-only
     * row.
     */
    private String hint;
    private String secondHint;
    private boolean showUnderLine;
    private boolean editable;
    private boolean editableSecond;
    /**
     * Starts true and is overwritten from foaf_enable in the constructor.
     */
    private boolean enabled = true;
    private boolean required;
    private boolean alwaysLeft = false;
    private boolean alwaysLeftSecond = false;
    /***** Views' properties End *****/

    private OnClickListener optionClickListener;
    /**
     * Listener for taps on the read-only second value; it fires whenever the row is enabled,
     * editable or not.
     */
    private OnClickListener secondTextClickListener;
    private OnClickListener actionClickListener;
    private OnTextChangedListener secondTextChangedListener;
    private ConfigCallback configCallback;

    public FormOptionActionField(Context context) {
        this(context, null);
    }

    public FormOptionActionField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormOptionActionField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        //加载布局类容
        LayoutInflater.from(context).inflate(R.layout.view_form_option_action_field, this);
        labelLayout = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        labelTipText = findViewById(R.id.label_text_tip);
        redMark = findViewById(R.id.red_mark);
        splitLine = findViewById(R.id.split_line);

        inputField = findViewById(R.id.input_field);
        secondInputField = findViewById(R.id.input_field_second);
        valueField = findViewById(R.id.value_field);
        externInputLayout = findViewById(R.id.layoutExternInput);
        actionLayout = findViewById(R.id.btnAction);
        actionImage = findViewById(R.id.btnActionImage);
        actionLabel = findViewById(R.id.btnActionLabel);

        inputField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the whole row rather than the tapped view; taps are
                // dropped when the row is disabled or not editable.
                if (enabled && editable && optionClickListener != null) {
                    optionClickListener.onClick(FormOptionActionField.this);
                }
            }
        });
        valueField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && secondTextClickListener != null) {
                    secondTextClickListener.onClick(FormOptionActionField.this);
                }
            }
        });

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormOptionActionField, defStyleAttr, 0);
        // Falls back to the label_width dimension resource, truncated to whole pixels.
        labelWidth = (int)typedArray.getDimension(R.styleable.FormOptionActionField_foaf_label_width, getResources().getDimension(R.dimen.label_width));
        updateLabelWidth();

        setLabel(typedArray.getString(R.styleable.FormOptionActionField_foaf_label));
        inputField.setText(typedArray.getString(R.styleable.FormOptionActionField_foaf_text));
        setLabelTip(typedArray.getString(R.styleable.FormOptionActionField_foaf_label_tip));
        String secondText = typedArray.getString(R.styleable.FormOptionActionField_foaf_text_second);
        // The attribute text goes straight to both the second box and its copy because the
        // mirroring watcher is registered further down.
        secondInputField.setText(secondText);
        valueField.setText(secondText);
        // Both hints are kept in fields, but refreshViews reapplies only hint and never touches
        // the second box's hint.
        hint = typedArray.getString(R.styleable.FormOptionActionField_foaf_hint);
        secondHint = typedArray.getString(R.styleable.FormOptionActionField_foaf_hint_second);
        inputField.setHint(hint);
        secondInputField.setHint(secondHint);
        showUnderLine = typedArray.getBoolean(R.styleable.FormOptionActionField_foaf_showUnderLine, true);
        editable = typedArray.getBoolean(R.styleable.FormOptionActionField_foaf_edit, true);
        editableSecond = typedArray.getBoolean(R.styleable.FormOptionActionField_foaf_edit_second, true);
        enabled = typedArray.getBoolean(R.styleable.FormOptionActionField_foaf_enable, true);
        required = typedArray.getBoolean(R.styleable.FormOptionActionField_foaf_required, false);
        alwaysLeft = typedArray.getBoolean(R.styleable.FormOptionActionField_foaf_always_left, false);
        alwaysLeftSecond = typedArray.getBoolean(R.styleable.FormOptionActionField_foaf_always_left_second, false);

        typedArray.recycle();

        // Mirrors edits in the second box into valueField and reports them with this row as the
        // source.
        secondInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                valueField.setText(s);
                if (secondTextChangedListener != null) {
                    secondTextChangedListener.onTextChanged(FormOptionActionField.this, s.toString());
                }
            }
        });

        actionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the row, not the button view.
                if (actionClickListener != null) {
                    actionClickListener.onClick(FormOptionActionField.this);
                }
            }
        });

        // Runs refreshViews while configCallback is still null, so the second line and the button
        // stay hidden until setConfigCallback.
        setViewEnable(enabled);
    }

    /**
     * Sets the label column width and gives the second line the same left margin, so it lines up
     * under the value column. Example: a label width of 240 px gives externInputLayout a 240 px
     * left margin. Both casts require LinearLayout parents.
     */
    private void updateLabelWidth(){
        LayoutParams layoutParams = (LayoutParams) labelLayout.getLayoutParams();
        layoutParams.width = labelWidth;
        labelLayout.setLayoutParams(layoutParams);

        LayoutParams externInputParams = (LayoutParams) externInputLayout.getLayoutParams();
        externInputParams.setMargins(labelWidth, 0, 0, 0);
        externInputLayout.setLayoutParams(externInputParams);
    }

    private boolean shouldShowExternInput(){
        if (configCallback != null){
            return configCallback.showExternInput(this);
        }else {
            return false;
        }
    }

    private boolean shouldShowAction(){
        if (configCallback != null){
            return configCallback.showAction(this, enabled, editable);
        }else {
            return false;
        }
    }

    /**
     * Applies the stored flags in a fixed order: main value styling, underline, second line,
     * action button, then widths. Later steps override earlier ones, which is why alwaysLeft is
     * checked after the disabled branch has set right alignment.
     */
    public void refreshViews(){
        if (enabled && editable) {
            redMark.setVisibility(required ? VISIBLE : GONE);
            inputField.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_text));
            inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            inputField.setHint(hint);
        } else {
            redMark.setVisibility(GONE);
            inputField.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
            inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // The hint is blanked while the row cannot be edited; the stored hint restores it on
            // the next refresh in which the row is enabled and editable.
            inputField.setHint("");
        }

        splitLine.setVisibility(showUnderLine ? VISIBLE : GONE);
        if (alwaysLeft){
            inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        if (shouldShowExternInput()){
            externInputLayout.setVisibility(VISIBLE);
            // The second line is editable only while the whole row is enabled; editableSecond
            // alone is not enough.
            if (enabled && editableSecond){
                secondInputField.setVisibility(editableSecond ? VISIBLE : GONE);
                valueField.setVisibility(editableSecond ? GONE : VISIBLE);
                if (alwaysLeftSecond){
                    valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }else {
                // A read-only second value is right aligned by default and turns left only when
                // alwaysLeft and alwaysLeftSecond are both true. Example: alwaysLeft true with
                // alwaysLeftSecond false leaves it right aligned, since neither later branch
                // applies.
                secondInputField.setVisibility(GONE);
                valueField.setVisibility(VISIBLE);
                valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                if (alwaysLeft && alwaysLeftSecond) {
                    valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else if (!alwaysLeft) {
                    valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
            }
        }else {
            externInputLayout.setVisibility(GONE);
        }

        if (shouldShowAction()) {
            actionLayout.setVisibility(VISIBLE);
            // A button with no click listener is hidden unless keepActionVisible returns true.
            // setOnActionClickListener does not refresh, so the listener must be set before the
            // refresh that should show the button.
            if ((configCallback == null || !configCallback.keepActionVisible(this, enabled, editable))
                    && actionClickListener == null) {
                actionLayout.setVisibility(GONE);
            }
        }else {
            actionLayout.setVisibility(GONE);
        }

        updateLabelWidth();
    }

    public String getActionLabel() {
        return actionLabel.getText().toString();
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    public String getHint() {
        // Returns null rather than an empty string when the main value has no hint; while the row
        // is disabled or read-only, this is the blank hint set by refreshViews.
        return inputField.getHint() == null ? null : inputField.getHint().toString();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public OnClickListener getOnActionClickListener() {
        return actionClickListener;
    }

    public OnTextChangedListener getOnSecondTextChangedListener(){
        return secondTextChangedListener;
    }

    public String getSecondHint() {
        return secondInputField.getHint() == null ? null : secondInputField.getHint().toString();
    }

    /**
     * Reads the editable box; valueField holds the same text through the watcher and
     * setSecondText.
     */
    public String getSecondText() {
        return secondInputField.getText().toString();
    }

    @Override
    public String getText() {
        return inputField.getText().toString();
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * The Integer is unboxed, so passing null throws NullPointerException.
     */
    public void setActionImage(Integer drawableRes) {
        actionImage.setImageResource(drawableRes);
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel.setText(actionLabel);
    }

    /**
     * Refreshes at once so the new callback's decisions take effect.
     */
    public void setConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
        refreshViews();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshViews();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
        refreshViews();
    }

    @Override
    public void setHint(String hint) {
        // The stored hint is updated too, so the next refreshViews while enabled and editable
        // keeps this hint.
        this.hint = hint;
        inputField.setHint(hint);
    }

    @Override
    public void setLabel(String label) {
        if (StringValidator.containsHtmlTag(label)) {
            labelText.setText(HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }else {
            labelText.setText(label);
        }
    }

    @Override
    public void setLabelTip(String labelTip) {
        if (TextUtils.isEmpty(labelTip)) {
            labelTipText.setVisibility(GONE);
            labelTipText.setText("");
        } else {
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

    /**
     * No refresh happens here; the button's visibility reflects this listener only from the next
     * refreshViews on.
     */
    public void setOnActionClickListener(OnClickListener onClickListener) {
        this.actionClickListener = onClickListener;
    }

    public void setOnOptionClick(OnClickListener onClickListener) {
        this.optionClickListener = onClickListener;
    }

    public void setOnSecondTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.secondTextChangedListener = onTextChangedListener;
    }

    public void setOnSecondTextClickdListener(OnClickListener onClickListener){
        this.secondTextClickListener = onClickListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        refreshViews();
    }

    public void setSecondHint(String hint) {
        secondInputField.setHint(hint);
    }

    /**
     * 设置第二个文本
     * @param text String
     */
    public void setSecondText(String text) {
        // Writing the box also fires the mirroring watcher and notifies secondTextChangedListener;
        // the direct write to the copy repeats the same text.
        secondInputField.setText(text);
        valueField.setText(text);
    }

    @Override
    public void setText(String text) {
        // Refreshes only when a callback is present, so callback decisions that read this row are
        // made again against the new text; without one, the second line and the button stay hidden
        // anyway.
        inputField.setText(text);
        if (configCallback != null){
            refreshViews();
        }
    }

    @Override
    public void setText(SpannableString spannableString) {
        inputField.setText(spannableString);
        if (configCallback != null) {
            refreshViews();
        }
    }

    @Override
    public void setViewEnable(boolean enable) {
        // Routes through setEnabled so the stored flag, View state and the refresh stay together.
        setEnabled(enable);
    }
}
