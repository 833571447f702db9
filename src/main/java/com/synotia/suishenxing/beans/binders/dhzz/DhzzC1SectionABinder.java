/*
 * Binds one section item of an editable form to a RecyclerView row, copying a DhzzC1DTO's values
 * into form fields and writing each user edit back into that same DTO. onBindViewHolder fills the
 * fields through SectionViewHolder, enables or disables them from the item's editing flag, then
 * attaches handlers that capture the current item and holder. Text and option handlers parse or
 * copy the entered text into the DTO. The two time fields chain a date dialog into a time-of-day
 * dialog, and the two image fields add picked files while skipping paths already stored. Every
 * text, option and time handler ends by calling reset on the shared DetailEditor after the DTO has
 * been changed.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import androidx.annotation.NonNull;

import app.editor.DetailEditor;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1SectionA;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * T lets the binder serve any DTO subtype of DhzzC1DTO: the holder's bindDetail reads values
 * through T's getters, while the change handlers take the raw section type and so must cast its
 * detail to DhzzC1DTO.
 */
public class DhzzC1SectionABinder<T extends DhzzC1DTO> extends ItemViewBinder<DhzzC1SectionA<T>, DhzzC1SectionABinder<T>.SectionViewHolder> {
    /**
     * Used to open the date and time dialogs and to convert dp to pixels, and cast to
     * AppCompatActivity to reach its support FragmentManager.
     */
    private final Context context;
    /**
     * One helper shared by both image fields of every row; it is handed to each bindImageField
     * call.
     */
    private final ImagePickHelper imagePickHelper;
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");
    /**
     * Four source labels offered by both image fields when adding pictures; the anonymous
     * ArrayList subclass builds a list that can still be modified, though the reference is final.
     */
    private static final List<String> imageSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    /**
     * Twelve labels offered by the interpret-point-type option dialog; the text handed back by the
     * dialog is stored in the DTO as-is.
     */
    private static final List<String> interpretPointTypes = Arrays.asList(
            "滑坡",
            "崩塌",
            "泥石流",
            "地面塌陷",
            "地裂缝",
            "地面沉降",
            "地形地貌",
            "地质构造",
            "斜坡结构",
            "地层岩性",
            "土地利用",
            "人类工程活动"
    );
    /**
     * Two labels offered by the review option dialog; the selected text goes to setReview.
     */
    private static final List<String> reviewOptions = Arrays.asList("核查", "未核查");
    /**
     * Its appendImages and removeImages calls update an image field together with the DTO list,
     * and reset is called after each DTO change made by a handler.
     */
    private final DetailEditor detailEditor;

    /**
     * context must be an AppCompatActivity instance, because onBindViewHolder casts it to reach
     * getSupportFragmentManager and would throw ClassCastException otherwise.
     */
    public DhzzC1SectionABinder(Context contexts, ImagePickHelper imagePickHelper, DetailEditor detailEditor) {
        this.context = contexts;
        this.detailEditor = detailEditor;
        this.imagePickHelper = imagePickHelper;

    }

    /**
     * onCreateViewHolder inflates whatever this returns, so a subclass may swap the layout as long
     * as it still holds every view id that SectionViewHolder looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c1_section_a;
    }

    @NonNull
    @Override
    protected SectionViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself; the
        // parent is still passed so the root's layout params are resolved.
        View view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        return new SectionViewHolder(view);
    }

    /**
     * Runs each time a row is bound: values first, then the enabled state, then the handlers. Each
     * handler lambda installed here captures this call's detail and holder, so an edit routed
     * through it is written into this item's DTO.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionViewHolder holder, @NonNull DhzzC1SectionA<T> detail) {
        // bindDetail receives detail.getDetail(), the DTO of type T, and fills all 17 fields from
        // it.
        holder.bindDetail(detail.getDetail());
        // isEditing decides whether the fields are enabled; the handlers below are attached in
        // either case.
        holder.setEditable(detail);

        // area, size and sequenceNo are numeric: their handlers parse the text and store null when
        // parsing fails, while the other text fields store the string as typed.
        holder.getArea().setOnTextChangedListener((view, text) -> onAreaChanged(detail, view, text));
        holder.getSize().setOnTextChangedListener((view, text) -> onSizeChanged(detail, view, text));
        holder.getRemoteSenseFeature().setOnTextChangedListener((view, text) -> onRemoteSenseFeatureChanged(detail, view, text));

        holder.getInterpretResult().setOnTextChangedListener((view, text) -> onInterpretResultChanged(detail, view, text));
        holder.getProjectLeaderName().setOnTextChangedListener((view, text) -> onProjectLeaderChanged(detail, view, text));
        holder.getInterpretName().setOnTextChangedListener((view, text) -> onInterpretNameChanged(detail, view, text));

        holder.getInterpretOrganization().setOnTextChangedListener((view, text) -> onInterpretOrganizationChanged(detail, view, text));
        holder.getSequenceNo().setOnTextChangedListener((view, text) -> onSequenceNoChanged(detail, view, text));
        holder.getVerifyName().setOnTextChangedListener((view, text) -> onVerifyNameChanged(detail, view, text));

        holder.getVerifyResult().setOnTextChangedListener((view, text) -> onVerifyResultChanged(detail, view, text));
        holder.getReviewer().setOnTextChangedListener((view, text) -> onReviewerChanged(detail, view, text));

        // Shows interpretPointTypes in a dialog opened through the activity's FragmentManager; the
        // picked text reaches onInterpretPointTypeChanged.
        DialogUtils.bindOptionFieldWithFlag(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getInterpretPointType(),
                interpretPointTypes,
                true,
                (view, text) -> onInterpretPointTypeChanged(detail, view, text)
        );
        // Same dialog binding for the review field with its two labels; the picked text reaches
        // onReviewChanged.
        DialogUtils.bindOptionFieldWithFlag(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                holder.getReview(),
                reviewOptions,
                true,
                (view, text) -> onReviewChanged(detail, view, text)
        );
        // The time fields take no typed text: a click starts pickInterpretDate or pickVerifyDate,
        // which lead through a date dialog and then a time dialog.
        holder.getInterpretTime().setOnOptionClick((view) -> pickInterpretDate(holder, detail, view));
        holder.getVerifyTime().setOnOptionClick((view) -> pickVerifyDate(holder, detail, view));

        //遥感图
        holder.getRemoteSenseImageList().setOnThumbCallback(this::remoteSenseThumbUrl);
        // The first callback handles newly picked paths; the second handles clicks, deletions and
        // file clicks on the field's images. Each of them first makes sure the DTO holds a list,
        // so later changes land in the list the DTO keeps.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.getRemoteSenseImageList(), imageSourceOptions, new ImagePickHelper.StringListCallback() {
            // Cancelling the picker changes neither the DTO list nor the field.
            @Override
            public void onCancel() {

            }

            // Adds only paths not yet in the DTO list. Example: stored paths a and b, picked b and
            // c: b is dropped from files, one FileUploadDto is built for c and appended, and the
            // field is refreshed with a, b and c.
            @Override
            public void onPathsPicked(List<String> files) {
                String[] pathArray = new String[files.size()];
                files.toArray(pathArray);
                //检查是否重复，根据path
                List<FileUploadDto> remoteSenseImageList = detail.getDetail().getRemoteSenseImageList();
                // A missing list is created and stored in the DTO before use, so the entries
                // appended below stay with the DTO.
                if (null == remoteSenseImageList) {
                    remoteSenseImageList = new ArrayList<>();
                    detail.getDetail().setRemoteSenseImageList(remoteSenseImageList);
                }
                // Each stored path is removed from files, so the picked list passed in is itself
                // changed.
                if (!remoteSenseImageList.isEmpty()) {
                    for (int i = 0; i < remoteSenseImageList.size(); i++) {
                        FileUploadDto fileUploadDto = remoteSenseImageList.get(i);
                        // remove(Object) drops only the first entry equal to the stored path.
                        files.remove(fileUploadDto.getPath());
                    }
                }
                // Built separately so the stored list and the field are touched only when at least
                // one path survives the check.
                List<FileUploadDto> newImages = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    // The first argument tags the entry with this field's name; the verify field
                    // uses its own tag.
                    FileUploadDto fileUploadDto = new FileUploadDto("remoteSenseImageList", files.get(i));
                    newImages.add(fileUploadDto);
                }
                // The field is refreshed from the paths of the whole list, not only the new
                // entries.
                if (!newImages.isEmpty()) {
                    remoteSenseImageList.addAll(newImages);
                    List<String> network = MainRockMassEditorActivity.getImagePaths(remoteSenseImageList);
                    holder.getRemoteSenseImageList().setImageData(network);
                }
            }
        }, new PhotoPickCallback() {
            // Tapping an image hands the field, the DTO's list and the tapped string to
            // appendImages, after the same create-if-missing step.
            @Override
            public void onImageClick(String str) {
                List<FileUploadDto> remoteSenseImageList = detail.getDetail().getRemoteSenseImageList();
                if (null == remoteSenseImageList) {
                    remoteSenseImageList = new ArrayList<>();
                    detail.getDetail().setRemoteSenseImageList(remoteSenseImageList);
                }
                detailEditor.appendImages(
                        holder.getRemoteSenseImageList(),
                        remoteSenseImageList,
                        str
                );
            }

            @Override
            public boolean onImageDelete(String str) {
                // The list is created and stored in the DTO first, so removeImages always gets a
                // non-null list that the DTO holds.
                List<FileUploadDto> remoteSenseImageList = detail.getDetail().getRemoteSenseImageList();
                if (null == remoteSenseImageList) {
                    remoteSenseImageList = new ArrayList<>();
                    detail.getDetail().setRemoteSenseImageList(remoteSenseImageList);
                }
                detailEditor.removeImages(
                        holder.getRemoteSenseImageList(),
                        remoteSenseImageList,
                        str
                );
                // Returns false every time, after removeImages has run.
                return false;
            }

            // A file delivered by the field is passed on by its absolute path, in the same way
            // onImageClick passes its string.
            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> remoteSenseImageList = detail.getDetail().getRemoteSenseImageList();
                if (null == remoteSenseImageList) {
                    remoteSenseImageList = new ArrayList<>();
                    detail.getDetail().setRemoteSenseImageList(remoteSenseImageList);
                }
                detailEditor.appendImages(
                        holder.getRemoteSenseImageList(),
                        remoteSenseImageList,
                        file.getAbsolutePath()
                );
            }
        });

        //核验表
        holder.getVerifyImageList().setOnThumbCallback(this::verifyThumbUrl);
        // Same flow as the remote-sense field, applied to the DTO's verify image list and
        // refreshing only the verify field.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePickHelper, holder.getVerifyImageList(), imageSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {

            }

            // Same duplicate check as the remote-sense field, done against getVerifyImageList; the
            // local variable named remoteSenseImageList here holds the verify list.
            @Override
            public void onPathsPicked(List<String> files) {
                String[] pathArray = new String[files.size()];
                files.toArray(pathArray);
                //检查是否重复，根据path
                List<FileUploadDto> remoteSenseImageList = detail.getDetail().getVerifyImageList();
                if (null == remoteSenseImageList) {
                    remoteSenseImageList = new ArrayList<>();
                    detail.getDetail().setVerifyImageList(remoteSenseImageList);
                }
                if (!remoteSenseImageList.isEmpty()) {
                    for (int i = 0; i < remoteSenseImageList.size(); i++) {
                        FileUploadDto fileUploadDto = remoteSenseImageList.get(i);
                        files.remove(fileUploadDto.getPath());
                    }
                }
                List<FileUploadDto> newImages = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    // Entries here are tagged "verifyImageList", keeping them apart from
                    // remote-sense entries.
                    FileUploadDto fileUploadDto = new FileUploadDto("verifyImageList", files.get(i));
                    newImages.add(fileUploadDto);
                }
                // Only the verify field is refreshed, with the paths of the whole verify list.
                if (!newImages.isEmpty()) {
                    remoteSenseImageList.addAll(newImages);
                    List<String> network = MainRockMassEditorActivity.getImagePaths(remoteSenseImageList);
                    holder.getVerifyImageList().setImageData(network);
                }
            }
        }, new PhotoPickCallback() {
            // Same create-if-missing step as the remote-sense field, then appendImages with the
            // verify field and list.
            @Override
            public void onImageClick(String str) {
                List<FileUploadDto> verifyImageList = detail.getDetail().getVerifyImageList();
                if (null == verifyImageList) {
                    verifyImageList = new ArrayList<>();
                    detail.getDetail().setVerifyImageList(verifyImageList);
                }
                detailEditor.appendImages(
                        holder.getVerifyImageList(),
                        verifyImageList,
                        str
                );
            }

            // Creates the verify list if missing before removeImages, then returns false like the
            // remote-sense field.
            @Override
            public boolean onImageDelete(String str) {
                List<FileUploadDto> verifyImageList = detail.getDetail().getVerifyImageList();
                if (null == verifyImageList) {
                    verifyImageList = new ArrayList<>();
                    detail.getDetail().setVerifyImageList(verifyImageList);
                }
                detailEditor.removeImages(
                        holder.getVerifyImageList(),
                        verifyImageList,
                        str
                );
                return false;
            }

            // Passes the file's absolute path to appendImages for the verify field.
            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> verifyImageList = detail.getDetail().getVerifyImageList();
                if (null == verifyImageList) {
                    verifyImageList = new ArrayList<>();
                    detail.getDetail().setVerifyImageList(verifyImageList);
                }
                detailEditor.appendImages(
                        holder.getVerifyImageList(),
                        verifyImageList,
                        file.getAbsolutePath()
                );
            }
        });

    }

    /**
     * Builds the thumbnail address for verify images. Only http or https addresses that
     * ImageLoader.isTrustedUrl accepts get a resize query appended; local paths and other
     * addresses come back unchanged.
     */
    private String verifyThumbUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // 34dp converted to pixels; on a screen with density factor 3 this is 102, so the
            // appended query reads "?imageMogr2/thumbnail/!102x102r".
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Same rule as verifyThumbUrl, installed on the remote-sense image field.
     */
    private String remoteSenseThumbUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int size = DensityUtils.dpToPx(context, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Opens the date dialog seeded from the field's current text, or from the current date when
     * the field is empty.
     */
    private void pickVerifyDate(SectionViewHolder holder, DhzzC1SectionA detail, View view) {
        String text = holder.getVerifyTime().getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            c.setTime(DateUtils.parseDate(text));
        }
        // Calendar months are zero-based, so the month is passed plus one: a Calendar value of 2
        // for March reaches the dialog as 3.
        DialogUtils.showDatePickerDialog(context, (y, m, d) -> onVerifyDatePicked(holder, detail, y, m, d), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets the date part and keeps any time already present, then opens the time dialog, so the
     * field always ends up holding a time part for onTimeOfDayPicked to replace.
     */
    private void onVerifyDatePicked(SectionViewHolder holder, @NonNull DhzzC1SectionA detail, int y, int m, int d) {
        // Each part is zero-padded to at least two digits: month 3 and day 9 become 03 and 09,
        // while a four-digit year is unchanged.
        String verifyTime = String.format("%02d", y) + "-" + String.format("%02d", m) + "-" + String.format("%02d", d);
        String text;
        text = holder.getVerifyTime().getText();
        // The pattern needs digit groups joined by dashes, a space, then digit groups joined by
        // colons; empty or date-only text fails it and is rebuilt with the current clock time.
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = verifyTime + " " + DateUtils.formatTime("HH:mm:ss", System.currentTimeMillis());
            holder.getVerifyTime().setText(text);
        } else {
            // replaceFirst swaps only the leading date group, leaving the existing time unchanged.
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", verifyTime);
            holder.getVerifyTime().setText(text);
        }
        ((DhzzC1DTO) detail.getDetail()).setVerifyTime(text);
        // The DTO already holds the new date and time when the time dialog opens.
        detailEditor.reset();
        showTimePicker(holder.getVerifyTime(), (DhzzC1DTO) detail.getDetail());
    }

    /**
     * Same as pickVerifyDate, for the interpretation time field.
     */
    private void pickInterpretDate(SectionViewHolder holder, DhzzC1SectionA detail, View view) {
        String text = holder.getInterpretTime().getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            c.setTime(DateUtils.parseDate(text));
        }
        DialogUtils.showDatePickerDialog(context, (y, m, d) -> onInterpretDatePicked(holder, detail, y, m, d), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same steps as onVerifyDatePicked, writing through setInterpretTime and opening the time
     * dialog for the interpretation field.
     */
    private void onInterpretDatePicked(SectionViewHolder holder, @NonNull DhzzC1SectionA detail, int y, int m, int d) {
        String interpretTime = String.format("%02d", y) + "-" + String.format("%02d", m) + "-" + String.format("%02d", d);
        String text;
        text = holder.getInterpretTime().getText();
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = interpretTime + " " + DateUtils.formatTime("HH:mm:ss", System.currentTimeMillis());
            holder.getInterpretTime().setText(text);
        } else {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", interpretTime);
            holder.getInterpretTime().setText(text);
        }
        ((DhzzC1DTO) detail.getDetail()).setInterpretTime(text);
        detailEditor.reset();
        showTimePicker(holder.getInterpretTime(), (DhzzC1DTO) detail.getDetail());

    }

    /**
     * Seeds the time dialog from the field only when its text has both a date and a time part, and
     * otherwise shows the current hour and minute. The field is passed on so onTimeOfDayPicked can
     * tell which DTO setter to use.
     */
    protected void showTimePicker(FormOptionField field, DhzzC1DTO detail) {
        String text = field.getText();
        Calendar c = Calendar.getInstance();
        // parseTimeMillis runs only on text that matches the full pattern, so date-only or empty
        // text never reaches it.
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            c.setTimeInMillis(DateUtils.parseTimeMillis(text));
        }
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(context, (pickedHour, pickedMinute) -> onTimeOfDayPicked(field, detail, pickedHour, pickedMinute), hourOfDay, minute);
    }

    /**
     * Replaces the first hour:minute:second group in the field text: picking 9 and 7 turns text
     * ending in 14:05:33 into text ending in 09:07:00. Text with no such group stays as it was.
     */
    private void onTimeOfDayPicked(FormOptionField field, DhzzC1DTO detail, int hour, int minute) {
        // Seconds are always written as 00, since the dialog supplies only hour and minute.
        String timeOfDay = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
        String text = field.getText();
        text = text.replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeOfDay);
        field.setText(text);
        // The field's view id chooses the DTO setter; a field with any other id gets only its
        // displayed text changed.
        switch (field.getId()) {
            case R.id.interpretTime:
                detail.setInterpretTime(text);
                break;
            case R.id.verifyTime:
                detail.setVerifyTime(text);
                break;
        }
        // reset runs even when the switch matched no id.
        detailEditor.reset();
    }


    /**
     * Empty or non-numeric text makes parseDouble throw, and the catch stores null instead, so
     * clearing the field clears the DTO value; "2.5" stores 2.5.
     */
    private void onAreaChanged(DhzzC1SectionA detail, View view, String text) {
        try {
            ((DhzzC1DTO) detail.getDetail()).setArea(Double.parseDouble(text));
        } catch (Exception e) {
            ((DhzzC1DTO) detail.getDetail()).setArea(null);
        }
        detailEditor.reset();
    }

    /**
     * Same parsing rule as onAreaChanged, applied to size.
     */
    private void onSizeChanged(DhzzC1SectionA detail, View view, String text) {
        try {
            ((DhzzC1DTO) detail.getDetail()).setSize(Double.parseDouble(text));
        } catch (Exception e) {
            ((DhzzC1DTO) detail.getDetail()).setSize(null);
        }
        detailEditor.reset();
    }

    /**
     * Stored exactly as typed, empty text included; the other plain text handlers below follow the
     * same rule.
     */
    private void onRemoteSenseFeatureChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setRemoteSenseFeature(text);
        detailEditor.reset();
    }

    private void onInterpretResultChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setInterpretResult(text);
        detailEditor.reset();
    }

    private void onProjectLeaderChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setProjectLeaderName(text);
        detailEditor.reset();
    }

    private void onInterpretNameChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setInterpretName(text);
        detailEditor.reset();
    }

    private void onInterpretOrganizationChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setInterpretOrganization(text);
        detailEditor.reset();
    }

    /**
     * Any text that is not a whole number within int range, such as "1.5" or "3000000000", makes
     * parseInt throw and stores null.
     */
    private void onSequenceNoChanged(DhzzC1SectionA detail, View view, String text) {
        try {
            ((DhzzC1DTO) detail.getDetail()).setSequenceNo(Integer.parseInt(text));
        } catch (Exception e) {
            ((DhzzC1DTO) detail.getDetail()).setSequenceNo(null);
        }
        detailEditor.reset();
    }

    private void onVerifyNameChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setVerifyName(text);
        detailEditor.reset();
    }

    private void onVerifyResultChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setVerifyResult(text);
        detailEditor.reset();
    }

    /**
     * The option callback passes an OptionSelectListener instead of a View; only the text is used.
     */
    private void onInterpretPointTypeChanged(DhzzC1SectionA detail, OptionSelectListener view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setInterpretPointType(text);
        detailEditor.reset();
    }

    /**
     * Same as onInterpretPointTypeChanged, for the review option.
     */
    private void onReviewChanged(DhzzC1SectionA detail, OptionSelectListener view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setReview(text);
        detailEditor.reset();
    }

    private void onReviewerChanged(DhzzC1SectionA detail, View view, String text) {
        ((DhzzC1DTO) detail.getDetail()).setReviewer(text);
        detailEditor.reset();
    }

    /**
     * Inner class so bindDetail can take the binder's T. It looks up every form field once when
     * the row is created and hands them to the binder through getters.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        public View view;
        //A表单field
        private FormOptionField interpretPointType;
        private FormInputField area;
        private FormInputField size;
        private FormImageField remoteSenseImageList;
        private FormInputField remoteSenseFeature;
        private FormInputField interpretResult;
        private FormInputField projectLeaderName;
        private FormInputField interpretName;
        private FormInputField interpretOrganization;
        private FormOptionField interpretTime;
        private FormInputField sequenceNo;
        private FormInputField verifyResult;
        private FormImageField verifyImageList;
        private FormOptionField review;
        private FormInputField verifyName;
        private FormOptionField verifyTime;
        private FormInputField reviewer;

        /**
         * Field lookup happens here, once per created holder, not on each bind.
         */
        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            bindViews(itemView);
        }

        /**
         * Each id must exist in the inflated layout, or the field stays null and bindDetail or
         * setEditable fails on it.
         */
        private void bindViews(View view) {
            interpretPointType = view.findViewById(R.id.interpretPointType);
            area = view.findViewById(R.id.area);
            size = view.findViewById(R.id.size);
            remoteSenseImageList = view.findViewById(R.id.remoteSenseImageList);
            remoteSenseFeature = view.findViewById(R.id.remoteSenseFeature);
            interpretResult = view.findViewById(R.id.interpretResult);
            projectLeaderName = view.findViewById(R.id.projectLeaderName);
            interpretName = view.findViewById(R.id.interpretName);
            interpretOrganization = view.findViewById(R.id.interpretOrganization);
            interpretTime = view.findViewById(R.id.interpretTime);
            sequenceNo = view.findViewById(R.id.sequenceNo);
            verifyResult = view.findViewById(R.id.verifyResult);
            verifyImageList = view.findViewById(R.id.verifyImageList);
            review = view.findViewById(R.id.review);
            verifyName = view.findViewById(R.id.verifyName);
            verifyTime = view.findViewById(R.id.verifyTime);
            reviewer = view.findViewById(R.id.reviewer);
        }

        /**
         * The FormFieldBinder setter follows the DTO type: doubles for area and size, an integer
         * for sequenceNo, option text for the point type, review and both times, and plain strings
         * for the rest.
         */
        public void bindDetail(T detail) {
            FormFieldBinder.setOptionText(interpretPointType, detail.getInterpretPointType());
            FormFieldBinder.setDoubleText(area, detail.getArea());
            FormFieldBinder.setDoubleText(size, detail.getSize());
            // Image fields get the paths of the DTO lists as they are; binding creates no list,
            // and the image callbacks create one on first use.
            FormFieldBinder.setImageData(remoteSenseImageList, MainRockMassEditorActivity.getImagePaths(detail.getRemoteSenseImageList()));
            FormFieldBinder.setStringText(remoteSenseFeature, detail.getRemoteSenseFeature());
            FormFieldBinder.setStringText(interpretResult, detail.getInterpretResult());
            FormFieldBinder.setStringText(projectLeaderName, detail.getProjectLeaderName());
            FormFieldBinder.setStringText(interpretName, detail.getInterpretName());
            FormFieldBinder.setStringText(interpretOrganization, detail.getInterpretOrganization());
            FormFieldBinder.setOptionText(interpretTime, detail.getInterpretTime());
            FormFieldBinder.setIntegerText(sequenceNo, detail.getSequenceNo());
            FormFieldBinder.setStringText(verifyResult, detail.getVerifyResult());
            FormFieldBinder.setImageData(verifyImageList, MainRockMassEditorActivity.getImagePaths(detail.getVerifyImageList()));
            FormFieldBinder.setOptionText(review, detail.getReview());
            FormFieldBinder.setStringText(verifyName, detail.getVerifyName());
            FormFieldBinder.setOptionText(verifyTime, detail.getVerifyTime());
            FormFieldBinder.setStringText(reviewer, detail.getReviewer());
        }

        /**
         * All 17 fields take the same enabled state from the item's isEditing flag.
         */
        public void setEditable(DhzzC1SectionA detail) {
            interpretPointType.setViewEnable(detail.isEditing());
            area.setViewEnable(detail.isEditing());
            size.setViewEnable(detail.isEditing());
            remoteSenseImageList.setViewEnable(detail.isEditing());
            remoteSenseFeature.setViewEnable(detail.isEditing());
            interpretResult.setViewEnable(detail.isEditing());
            projectLeaderName.setViewEnable(detail.isEditing());
            interpretName.setViewEnable(detail.isEditing());
            interpretOrganization.setViewEnable(detail.isEditing());
            interpretTime.setViewEnable(detail.isEditing());
            sequenceNo.setViewEnable(detail.isEditing());
            verifyResult.setViewEnable(detail.isEditing());
            verifyImageList.setViewEnable(detail.isEditing());
            review.setViewEnable(detail.isEditing());
            verifyName.setViewEnable(detail.isEditing());
            verifyTime.setViewEnable(detail.isEditing());
            reviewer.setViewEnable(detail.isEditing());
        }


        /**
         * These getters are used by onBindViewHolder to attach handlers; private members of an
         * inner class stay reachable from the enclosing binder.
         */
        private FormOptionField getInterpretPointType() {
            return interpretPointType;
        }

        private FormImageField getRemoteSenseImageList() {
            return remoteSenseImageList;
        }

        private FormOptionField getInterpretTime() {
            return interpretTime;
        }

        public FormInputField getInterpretOrganization() {
            return interpretOrganization;
        }

        private FormInputField getRemoteSenseFeature() {
            return remoteSenseFeature;
        }

        private FormInputField getSize() {
            return size;
        }

        private FormInputField getArea() {
            return area;
        }

        private FormOptionField getReview() {
            return review;
        }

        private FormInputField getSequenceNo() {
            return sequenceNo;
        }

        private FormInputField getInterpretResult() {
            return interpretResult;
        }

        private FormInputField getVerifyName() {
            return verifyName;
        }

        private FormOptionField getVerifyTime() {
            return verifyTime;
        }

        private FormInputField getVerifyResult() {
            return verifyResult;
        }

        private FormImageField getVerifyImageList() {
            return verifyImageList;
        }

        private FormInputField getReviewer() {
            return reviewer;
        }

        private FormInputField getProjectLeaderName() {
            return projectLeaderName;
        }

        private FormInputField getInterpretName() {
            return interpretName;
        }
    }
}
