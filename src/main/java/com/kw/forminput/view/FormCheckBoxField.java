/*
 * A labelled on/off form row: it inflates its own layout, reads label, tip, action tip pair,
 * underline and edit/enable/required flags from XML attributes, then keeps its child views in step
 * with those flags through updateViews. Each state setter stores its field and then calls
 * updateViews, so the red mark, switch image and action label are always recomputed from the
 * fields rather than patched one by one. Taps on the label area go first to the field's click
 * listener, only when enabled and editable, and then to the action listener. Taps on the image go
 * to the action listener alone. Nothing here flips checked; a caller must call setChecked.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import option.FormField;

import androidx.annotation.Nullable;

import com.kw.forminput.R;
import com.kw.forminput.utils.StringValidator;

public class FormCheckBoxField extends LinearLayout implements FormField {

    /**
     * Index 0 is shown when unchecked and index 1 when checked; replaced by a two-part attribute
     * value.
     */
    private String[] actionTips = new String[]{"OFF", "ON"};
    private boolean enabled = true;
    private boolean editable;
    private boolean required;
    private boolean checked;
    private boolean showUnderLine;
    private LinearLayout labelLayout;
    private TextView labelText;
    private TextView redMark;
    private TextView labelTip;
    private ImageView actionImage;
    private TextView actionLabel;
    private View splitLine;

    private OnClickListener clickListener;
    private OnClickListener actionClickListener;

    public FormCheckBoxField(Context context) {
        this(context, null);
    }

    public FormCheckBoxField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormCheckBoxField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_checkbox_field, this);

        labelLayout = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        redMark = findViewById(R.id.red_mark);
        labelTip = findViewById(R.id.label_text_tip);
        actionImage = findViewById(R.id.btnAction);
        actionLabel = findViewById(R.id.btnActionLabel);
        splitLine = findViewById(R.id.split_line);

        // 设置左侧点击事件
        labelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && editable && clickListener != null) {
                    clickListener.onClick(FormCheckBoxField.this);
                }
            }
        });

        // Uses defStyleAttr so a theme style can supply defaults; the array must be recycled once
        // read, as is done below.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormCheckBoxField,
                defStyleAttr, 0);

        String label = styledAttrs.getString(R.styleable.FormCheckBoxField_fcbf_label);
        setLabel(label);

        String labelTipStr = styledAttrs.getString(R.styleable.FormCheckBoxField_fcbf_label_tip);
        setLabelTip(labelTipStr);

        String actionTip = styledAttrs.getString(R.styleable.FormCheckBoxField_fcbf_action_tip);
        if (!TextUtils.isEmpty(actionTip)) {
            // Splits on a literal pipe: "OFF|ON" gives two tips. "A|B|C" gives three parts and
            // "ON|" gives one, because split drops trailing empty strings; both throw.
            String[] tips = actionTip.split("\\|");
            if (tips.length != 2) {
                throw new IllegalArgumentException("fcf_action_tip has wrong setting!");
            }
            this.actionTips = tips;
        }

        this.showUnderLine = styledAttrs.getBoolean(R.styleable.
                FormCheckBoxField_fcbf_showUnderLine, true);

        // These flags only take effect on views once setViewEnable below runs updateViews.
        this.editable = styledAttrs.getBoolean(R.styleable.FormCheckBoxField_fcbf_edit, true);
        this.enabled = styledAttrs.getBoolean(R.styleable.FormCheckBoxField_fcbf_enable, true);
        this.required = styledAttrs.getBoolean(R.styleable.FormCheckBoxField_fcbf_required, false);

        styledAttrs.recycle();

        // Forwards the image view itself, not this field, to the action listener, and ignores
        // enabled and editable.
        actionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onClick(v);
                }
            }
        });

        // Replaces the label listener registered above. The field listener gets this field and
        // only fires when enabled and editable; the action listener then gets the label layout and
        // fires in any state.
        labelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && editable && clickListener != null) {
                    clickListener.onClick(FormCheckBoxField.this);
                }
                if (actionClickListener != null) {
                    actionClickListener.onClick(v);
                }
            }
        });

        // Runs setEnabled and so updateViews, which pushes the attribute values read above onto
        // the inflated children.
        setViewEnable(enabled);
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateViews();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateViews();
    }

    @Override
    public void setViewEnable(boolean enabled) {
        // Routes through the overridden setEnabled so the FormField path and the View path share
        // one redraw.
        setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The field is stored before updateViews runs, because updateViews reads it rather than
        // isEnabled().
        this.enabled = enabled;
        super.setEnabled(enabled);
        updateViews();
    }

    public String getActionLabel() {
        return actionLabel.getText().toString();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public OnClickListener getOnActionClickListener() {
        return actionClickListener;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Stores the listener instead of registering it on this layout, so it is only called from the
     * label area tap, gated by enabled and editable.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;

    }

    public void updateViews() {

        // The red mark needs all three of enabled, editable and required; disabling or locking the
        // field hides it even when required.
        if (enabled && editable) {
            redMark.setVisibility(required ? VISIBLE : GONE);
        } else {
            redMark.setVisibility(GONE);
        }

        splitLine.setVisibility(showUnderLine ? VISIBLE : GONE);

        actionImage.setSelected(isChecked());
        // Resets the label text and image on every redraw, which overrides anything passed to
        // setActionLabel or setActionImage.
        actionLabel.setText(isChecked() ? actionTips[1] : actionTips[0]);
        actionImage.setImageResource(isChecked() ?
                R.drawable.selector_checkbox : R.drawable.selector_checkbox_off);
        // Only enabled reaches the image and label area; editable affects the red mark and the
        // field listener, not these views.
        actionImage.setEnabled(enabled);
        labelLayout.setEnabled(enabled);
    }

    /**
     * Lasts only until the next updateViews, which sets the image from checked again.
     */
    public void setActionImage(Integer resource) {
        actionImage.setImageResource(resource);
    }

    public void setActionLabel(String label) {
        actionLabel.setText(label);
    }

    /**
     * Text that StringValidator reports as holding HTML tags is rendered as styled legacy HTML;
     * other text is set as is.
     */
    public void setLabel(String label) {
        labelText.setText(StringValidator.containsHtmlTag(label) ?
                HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY) : label);
    }

    public void setLabelTip(String tip) {
        // A null or empty tip hides the tip view and clears its old text.
        if (TextUtils.isEmpty(tip)) {
            labelTip.setVisibility(GONE);
            labelTip.setText("");
        } else {
            labelTip.setVisibility(VISIBLE);
            labelTip.setText(StringValidator.containsHtmlTag(tip) ?
                    HtmlCompat.fromHtml(tip, HtmlCompat.FROM_HTML_MODE_LEGACY) : tip);
        }
    }

    public void setOnActionClickListener(OnClickListener onActionClickListener) {
        this.actionClickListener = onActionClickListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateViews();
    }


}
