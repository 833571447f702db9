/*
 * Shows a labelled form row of image thumbnails with an add button. The thumbnails live in a
 * ThumbFlexbox, and the enabled, editable, required and underline flags live in fields that
 * refreshViews turns into view visibility. XML attributes set the label, mode and maxNum once in
 * the constructor, and mode picks the add button's icon and text in updateAddButton. setImageData
 * replaces the thumbnails and setNonEmptyImages appends to them; both drop null and empty entries
 * and then recompute whether the add button may still show. Add-button clicks reach the host
 * through onAddImageClick, with this whole field passed as the view.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import option.FormField;
import option.PhotoPickCallback;
import option.ThumbCallback;

import androidx.annotation.Nullable;

import com.kw.forminput.R;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.StringValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormImageField extends LinearLayout implements FormField {

    private TextView addButton;
    private View splitLine;
    private Space spacer;
    private TextView labelText;
    private TextView labelTipText;
    private boolean editable; // 是否可编辑
    private boolean enabled; // 是否可用
    private boolean required; // 是否必填
    private boolean showUnderLine; // 是否显示分割线
    private PhotoPickCallback onImageClickListener;
    /**
     * Picks the add-button style in updateAddButton: 0 shows photo-limit text with an add icon, 1
     * shows only a camera icon, and 2 shows signature-limit text and puts the thumbnails in fixed
     * mode. Any other value leaves the button as inflated. It is set only from the XML attribute.
     */
    private int mode = 0;
    /**
     * Upper limit on thumbnails; the add button is hidden once the count reaches it. Writing this
     * public field re-applies nothing, so a new value shows up only at the next refresh or image
     * update.
     */
    public int maxNum;

    private View.OnClickListener onAddImageClick;

    private ThumbFlexbox thumbFlexbox;
    private LinearLayout labelLayout;
    private View redMark;
    private int labelWidth;

    public FormImageField(Context context) {
        this(context, null);
    }

    public FormImageField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormImageField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_image_field, this);
        labelLayout = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        labelTipText = findViewById(R.id.label_text_tip);
        redMark = findViewById(R.id.red_mark);
        splitLine = findViewById(R.id.split_line);
        spacer = findViewById(R.id.space);
        thumbFlexbox = findViewById(R.id.thumbFlexbox);
        addButton = findViewById(R.id.add_btn);

        // Every attribute must be read before t.recycle(). The label width is written straight
        // into the label container's layout params.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.U, defStyleAttr, 0);
        labelWidth = (int) t.getDimension(R.styleable.FormImageField_fmf_label_width, getResources().getDimension(R.dimen.label_width));
        LayoutParams param = (LayoutParams) labelLayout.getLayoutParams();
        param.width = labelWidth;
        labelLayout.setLayoutParams(param);
        mode = t.getInt(R.styleable.FormImageField_fmf_mode,0);
        setLabel(t.getString(R.styleable.FormImageField_fmf_label));
        setLabelTip(t.getString(R.styleable.FormImageField_fmf_label_tip));
        editable = t.getBoolean(R.styleable.FormImageField_fmf_edit, true);
        enabled = t.getBoolean(R.styleable.FormImageField_fmf_enable, true);
        required = t.getBoolean(R.styleable.FormImageField_fmf_required, false);
        showUnderLine = t.getBoolean(R.styleable.FormImageField_fmf_showUnderLine, true);
        maxNum = t.getInteger(R.styleable.FormImageField_fmf_maxNum,5);
        t.recycle();
        // Styles the button before the first refresh; its visibility is left to setViewEnable at
        // the end of the constructor.
        updateAddButton();
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while disabled or when no listener is set.
                if (enabled && onAddImageClick != null) {
                    onAddImageClick.onClick(FormImageField.this);
                }
            }
        });
        setViewEnable(enabled);
    }

    /**
     * Derives all visibility from the flags and the current thumbnail count. When disabled, the
     * add button and red mark are hidden and the spacer takes their place. For example, enabled
     * and editable with 4 images and maxNum 5 shows the add button, while 5 images hides it.
     */
    private void refreshViews() {
        if (enabled) {
            redMark.setVisibility(required ? VISIBLE : GONE);
            addButton.setVisibility(editable && getImageData().size() < maxNum ? VISIBLE : GONE);
            spacer.setVisibility(GONE);
        } else {
            redMark.setVisibility(GONE);
            addButton.setVisibility(GONE);
            spacer.setVisibility(VISIBLE);
        }
        thumbFlexbox.setEnabled(enabled);
        thumbFlexbox.setEditable(editable);
        splitLine.setVisibility(showUnderLine ? VISIBLE : GONE);

        if (TextUtils.isEmpty(labelTipText.getText())) {
            labelTipText.setVisibility(GONE);
        } else {
            labelTipText.setVisibility(VISIBLE);
        }
    }

    /**
     * Called again after every image update, so the limit text follows the current maxNum.
     */
    private void updateAddButton() {
        if (mode == 0) {
            addButton.setText("（不超过"+maxNum+"张照片）");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_form_image_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addButton.setCompoundDrawables(drawable, null, null, null);
        } else if (mode == 1) {
            addButton.setText("");
            Drawable cameraIcon = getResources().getDrawable(R.drawable.ic_form_camera);
            int dh = DensityUtils.dpToPx(getContext(),20);
            // Scales the camera icon to a 20dp height while keeping its aspect ratio. Multiplying
            // before dividing keeps integer precision: a 48x32 icon with dh 60 gives dw = 48*60/32
            // = 90.
            int dw = cameraIcon.getMinimumWidth() * dh / cameraIcon.getMinimumHeight();
            cameraIcon.setBounds(0, 0, dw, dh);
            addButton.setCompoundDrawables(cameraIcon, null, null, null);
        } else if (mode == 2) {
            addButton.setText("（不超过"+maxNum+"个签名）");
            Drawable personAddIcon = getResources().getDrawable(R.drawable.ic_form_person_add);
            personAddIcon.setBounds(0, 0, personAddIcon.getMinimumWidth(), personAddIcon.getMinimumHeight());
            addButton.setCompoundDrawables(personAddIcon, null, null, null);
            // Only mode 2 sets fixed mode on the thumbnail box; nothing here clears it.
            thumbFlexbox.setFixMode(true);
        }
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

    /**
     * Replaces the thumbnails. A null or empty list clears them. For example, ["a", "", null, "b"]
     * keeps ["a", "b"] and shows the box, while [null] leaves an empty list and hides it.
     */
    public void setImageData(List<String> data) {
        List<String> notNullArrayList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            int i;
            for (i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(data.get(i))) {
                    notNullArrayList.add(data.get(i));
                }
            }
        }

        thumbFlexbox.setImageData(notNullArrayList);
        if(!notNullArrayList.isEmpty()){
            thumbFlexbox.setVisibility(VISIBLE);
        }else{
            thumbFlexbox.setVisibility(GONE);
        }
        // A full refresh follows so the add button is checked against maxNum using the filtered
        // count.
        updateAddButton();
        refreshViews();
    }

    public void setLabelTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            labelTipText.setVisibility(GONE);
            labelTipText.setText("");
        } else {
            labelTipText.setVisibility(VISIBLE);
            labelTipText.setText(StringValidator.containsHtmlTag(tip) ? HtmlCompat.fromHtml(tip, HtmlCompat.FROM_HTML_MODE_LEGACY) : tip);
        }
    }

    /**
     * Appends to the existing thumbnails instead of replacing them, and a null list returns
     * without touching any view. Only the thumbnail box and add button are updated; the red mark,
     * spacer and underline keep their state.
     */
    public void setNonEmptyImages(List<String> data) {
        if(data == null){
            return ;
        }
        List<String> notNullArrayList = new ArrayList<>();
        if (data.size() > 0) {
            int i;
            for (i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(data.get(i))) {
                    notNullArrayList.add(data.get(i));
                }
            }
        }
        thumbFlexbox.appendImages(notNullArrayList);
        // Visibility follows the combined list, so appending nothing to a non-empty box keeps it
        // shown.
        List<String> curData = thumbFlexbox.getImageData();
        if(!curData.isEmpty()){
            thumbFlexbox.setVisibility(VISIBLE);
        }else{
            thumbFlexbox.setVisibility(GONE);
        }
        updateAddButton();
        // The add button is shown only while enabled and editable and the count is below maxNum.
        if(!enabled || !editable || curData.size() >= maxNum){
            addButton.setVisibility(GONE);
        }else{
            addButton.setVisibility(VISIBLE);
        }
    }

    public void setImages(String ...images) {
        // Varargs shortcut for setNonEmptyImages, so the images are appended; null entries are
        // dropped there.
        setNonEmptyImages(Arrays.asList(images));
    }

    public boolean isEditable() {
        return editable;
    }

    public List<String> getImageData() {
        return thumbFlexbox.getImageData();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public ThumbCallback getOnThumbCallback() {
        return thumbFlexbox.getOnThumbCallback();
    }

    public boolean isRequired() {
        return required;
    }

    public void setLabel(String label) {
        labelText.setText(StringValidator.containsHtmlTag(label) ? HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY) : label);
    }

    public void setOnImageClickListener(PhotoPickCallback onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        // Forwarded to the thumbnail box, which handles the thumbnail clicks.
        thumbFlexbox.setOnImageClickListener(onImageClickListener);
    }

    public void setOnAddImageClick(OnClickListener onAddImageClick) {
        // No view is touched here; the constructor's button listener reads this field at click
        // time, so it can be set or replaced at any point.
        this.onAddImageClick = onAddImageClick;
    }

    public void setOnThumbCallback(ThumbCallback onThumbCallback) {
        thumbFlexbox.setOnThumbCallback(onThumbCallback);
    }

    public void setRequired(boolean required) {
        this.required = required;
        refreshViews();
    }

    @Override
    public void setViewEnable(boolean isEnable) {
        // Goes through setEnabled so the field flag, the base View state and the child views
        // change together.
        setEnabled(isEnable);
    }
}
