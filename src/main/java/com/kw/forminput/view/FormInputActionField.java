/*
 * Shows a labelled form row with an editable text box, a read-only mirror of its text and an
 * optional action button. A TextWatcher copies every edit into valueField and notifies
 * onTextChangedListener, so getText always reads the mirror. refreshViews turns the enabled,
 * editable, required, underline and alignment flags into which text view is visible, and asks the
 * ConfigCallback whether the action button should appear. The flag setters each end in
 * refreshViews, and setViewEnable at the end of the constructor runs the first refresh once all
 * XML attributes are read.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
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

import androidx.core.text.HtmlCompat;

import option.FormField;
import option.OptionSelectListener;
import option.OnTextChangedListener;

import androidx.annotation.Nullable;

import com.kw.forminput.R;
import com.kw.forminput.utils.StringValidator;

public class FormInputActionField extends LinearLayout
        implements FormField, OptionSelectListener {

    protected LinearLayout labelLayout;
    protected TextView labelText;
    protected TextView labelTipText;
    protected View splitLine;
    protected View redMark;
    protected EditText inputField;
    protected TextView valueField;
    /**
     * Drives updateInputType; any value not handled there falls back to multi-line text.
     */
    protected FormInputField.FormInputType inputType = FormInputField.FormInputType.TEXT;
    private LinearLayout btnAction;
    private ImageView btnActionImage;
    private TextView btnActionLabel;
    /**
     * Invoked by the action button's click listener. Its presence also keeps the button visible
     * when the callback disallows the action.
     */
    private View.OnClickListener onActionClickListener;

    protected boolean enabled; // 是否可用
    protected boolean editable; // 是否可编辑
    protected boolean required; // 是否必填
    protected boolean showUnderLine; // 是否显示分割线
    /**
     * When set, the read-only value is left-aligned in every state, overriding the right alignment
     * applied while disabled.
     */
    protected boolean alwaysLeft;
    protected int labelWidth;
    protected OnTextChangedListener onTextChangedListener;
    private ConfigCallback configCallback;

    public FormInputActionField(Context context) {
        this(context, null);
    }

    public FormInputActionField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormInputActionField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_input_action_field, this);
        labelLayout = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        labelTipText = findViewById(R.id.label_text_tip);
        redMark = findViewById(R.id.red_mark);
        splitLine = findViewById(R.id.split_line);
        inputField = findViewById(R.id.input_field);
        valueField = findViewById(R.id.value_field);
        btnAction = findViewById(R.id.btnAction);
        btnActionImage = findViewById(R.id.btnActionImage);
        btnActionLabel = findViewById(R.id.btnActionLabel);

        // The width is read and applied first so the label layout is sized early; flags, texts and
        // input type follow, then recycle.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.V, defStyleAttr, 0);
        this.labelWidth = (int) t.getDimension(R.styleable.FormInputActionField_fiaf_label_width
                , getResources().getDimension(R.dimen.label_width));
        updateLabelWidth();
        enabled = t.getBoolean(R.styleable.FormInputActionField_fiaf_enable, true);
        editable = t.getBoolean(R.styleable.FormInputActionField_fiaf_edit, true);
        required = t.getBoolean(R.styleable.FormInputActionField_fiaf_required, false);
        showUnderLine = t.getBoolean(R.styleable.FormInputActionField_fiaf_showUnderLine, true);
        alwaysLeft = t.getBoolean(R.styleable.FormInputActionField_fiaf_always_left, false);
        setLabel(t.getString(R.styleable.FormInputActionField_fiaf_label));
        setLabelTip(t.getString(R.styleable.FormInputActionField_fiaf_label_tip));
        inputField.setHint(t.getString(R.styleable.FormInputActionField_fiaf_hint));
        // Runs before the TextWatcher is attached and while configCallback is null, so the initial
        // text triggers neither the text listener nor a refresh.
        setText(t.getString(R.styleable.FormInputActionField_fiaf_text));
        inputType = FormInputField.FormInputType.fromValue(
                t.getInt(R.styleable.FormInputActionField_fiaf_input, 0)
        );
        updateInputType();
        t.recycle();
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the read-only view equal to the input; getText returns this view, and it
                // is what shows when editing is off.
                valueField.setText(s);
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(FormInputActionField.this, s.toString());
                }
            }
        });
        btnAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onClick(FormInputActionField.this);
                }
            }
        });
        // The first refreshViews happens here, after every attribute and listener is in place.
        setViewEnable(enabled);
    }

    @Override
    public void setText(SpannableString typeCode) {
        inputField.setText(typeCode);
        valueField.setText(typeCode);
    }

    /**
     * Lets the host decide, for the current state, whether the action button appears and whether
     * the action is allowed. Both methods receive the current enabled and editable flags.
     */
    public interface ConfigCallback {
        boolean isActionShown(FormInputActionField view, boolean enable, boolean editable);

        boolean isActionAllowed(FormInputActionField view, boolean enable, boolean editable);
    }

    /**
     * With no callback the action button is never shown.
     */
    private boolean shouldShowAction() {
        if (configCallback != null) {
            return configCallback.isActionShown(this, enabled, editable);
        } else {
            return false;
        }
    }

    /**
     * Enabled and editable shows the input, and every other state shows the mirror. The red mark
     * needs enabled, required and editable. The action button goes through shouldShowAction and
     * then isActionAllowed: shown true with allowed false stays visible if a click listener is set
     * and is hidden if none is.
     */
    protected void refreshViews() {
        if (enabled) {
            inputField.setVisibility(editable ? VISIBLE : GONE);
            valueField.setVisibility(editable ? GONE : VISIBLE);
            redMark.setVisibility(required && editable ? VISIBLE : GONE);
        } else {
            inputField.setVisibility(GONE);
            valueField.setVisibility(VISIBLE);
            // Right alignment is applied on each disabled refresh; the enabled branch leaves
            // gravity as it was.
            valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            redMark.setVisibility(GONE);
        }
        splitLine.setVisibility(showUnderLine ? VISIBLE : GONE);
        if (alwaysLeft) {
            valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if (TextUtils.isEmpty(labelTipText.getText())) {
            labelTipText.setVisibility(GONE);
        } else {
            labelTipText.setVisibility(VISIBLE);
        }

        if (shouldShowAction()) {
            btnAction.setVisibility(VISIBLE);
            boolean allowaction = false;
            if(configCallback != null){
                allowaction = configCallback.isActionAllowed(this, enabled, editable);
            }else{
                allowaction = false;
            }
            if (!allowaction) {
                if (onActionClickListener == null) {
                    btnAction.setVisibility(GONE);
                }
            }
        } else {
            btnAction.setVisibility(GONE);
        }
        // Reapplies the label width and input type on every refresh, so direct changes to those
        // fields take effect here.
        updateLabelWidth();
        updateInputType();
    }

    protected void updateInputType() {
        switch (inputType) {
            case PASSWORD: {
                // The password variation is combined with TYPE_CLASS_TEXT, since a variation only
                // has meaning inside a class.
                inputField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                break;
            }
            case PHONE: {
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            }
            case EMAIL: {
                inputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_CLASS_TEXT);
                break;
            }
            case NUMBER: {
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            }
            case NUMBERDECIMAL: {
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            }
            case TEXT:
            default: {
                inputField.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                        InputType.TYPE_CLASS_TEXT);
                break;
            }
        }
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the label container has to sit inside a LinearLayout
     * in the inflated layout.
     */
    protected void updateLabelWidth() {
        LayoutParams param = (LayoutParams) labelLayout.getLayoutParams();
        param.width = labelWidth;
        labelLayout.setLayoutParams(param);
    }

    public void setConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
        // Refreshes at once so that setting or clearing the callback changes the action button
        // straight away.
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

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    public String getActionLabel() {
        return btnActionLabel.getText().toString();
    }

    public LinearLayout getBtnAction() {
        return btnAction;
    }

    public ImageView getBtnActionImage() {
        return btnActionImage;
    }

    public TextView getBtnActionLabel() {
        return btnActionLabel;
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    public String getHint() {
        CharSequence hint = inputField.getHint();
        // Never returns null; a missing hint reads as an empty string.
        return hint == null ? "" : hint.toString();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public View.OnClickListener getOnActionClickListener() {
        return onActionClickListener;
    }

    @Override
    public String getText() {
        // Reads the mirror, which the watcher keeps in step with typed text.
        return valueField.getText().toString();
    }

    public FormInputField.FormInputType getType() {
        return inputType;
    }

    public void setActionImage(Integer drawable) {
        // The Integer is unboxed to a drawable resource id.
        btnActionImage.setImageResource(drawable);
    }

    public void setActionLabel(String label) {
        this.btnActionLabel.setText(label);
    }

    public void setBtnAction(LinearLayout btnAction) {
        // Only swaps the stored reference used by refreshViews and the getters; the click listener
        // from the constructor stays on the inflated button.
        this.btnAction = btnAction;
    }

    public void setBtnActionImage(ImageView btnActionImage) {
        this.btnActionImage = btnActionImage;
    }

    public void setBtnActionLabel(TextView btnActionLabel) {
        this.btnActionLabel = btnActionLabel;
    }

    @Override
    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    @Override
    public void setLabel(String label) {
        labelText.setText(StringValidator.containsHtmlTag(label) ? HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY) : label);
    }

    @Override
    public void setLabelTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            labelTipText.setVisibility(GONE);
            labelTipText.setText("");
        } else {
            labelTipText.setVisibility(VISIBLE);
            labelTipText.setText(StringValidator.containsHtmlTag(tip) ? HtmlCompat.fromHtml(tip, HtmlCompat.FROM_HTML_MODE_LEGACY) : tip);
        }
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
        updateLabelWidth();
    }

    public void setOnActionClickListener(View.OnClickListener onActionClickListener) {
        // The next click uses the new listener. Button visibility is not recomputed here, so the
        // fallback that keeps a disallowed action visible sees the new listener only at the next
        // refreshViews.
        this.onActionClickListener = onActionClickListener;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        refreshViews();
    }

    @Override
    public void setText(String text) {
        // The mirror is also written directly, so getText is right even before the watcher exists.
        // A refresh runs only when a callback is set, letting it decide the action button again
        // after the text change.
        inputField.setText(text);
        valueField.setText(text);
        if (configCallback != null) {
            refreshViews();
        }
    }

    public void setType(FormInputField.FormInputType type) {
        this.inputType = type;
        // Only the input type is reapplied; visibility is left as is.
        updateInputType();
    }

    @Override
    public void setViewEnable(boolean isEnable) {
        // Goes through setEnabled so the field flag, the base View state and the child views
        // change together.
        setEnabled(isEnable);
    }
}
