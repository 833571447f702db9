/*
 * Shows and submits a pre-start inspection checklist for one borehole of a project. onCreate reads
 * the project and hole from the intent, subscribes to the enclosure-type dictionary, calls the
 * presenter, then builds, prefills and partly locks the form in that order. Every text, checkbox
 * and option handler writes into the shared section object, so section follows the screen as the
 * user edits. Attached files live in a List<FileUploadDto> kept as a view tag on the upload field.
 * The create button validates section, adds the ids and hands section and the file list to the
 * presenter, whose showApprovalTable callback moves on to the approval screen.
 */
package com.synotia.suishenxing.activity.metro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.metro.HoleCheckA7SectionA;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalSubmitPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormCheckBoxField;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.WorkLoadApprovalContract;

import app.editor.Enableable;

import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import option.FileActionListener;

public class HoleCheckA7ListActivity extends BaseActivity implements WorkLoadApprovalContract.View2 {

    /**
     * Request code passed to FileUtils.pickFile and checked again in onActivityResult; results
     * arriving with any other code are ignored there.
     */
    private static final int REQUEST_CODE_PICK_FILE = 8210;
    //编号
    private FormInputActionField noField;
    //标题
    private FormInputField titleField;
    //项目名称
    private FormInputField projectNameField;
    //项目编号
    private FormInputField projectNamingField;
    //钻孔编号
    private FormInputField holeNoField;
    //记录员
    private FormInputField recorderNameField;
    //班长
    private FormInputField foremanNameField;
    //钻机编号
    private FormInputField machineNoField;
    //日期
    private FormOptionField dateField;
    //备注
    private FormInputField remarksField;
    //孔口护栏类型
    private FormOptionField enclosureTypeField;
    //检查一览项
    private FormCheckBoxField barrelsCheckBox, barrierCheckBox, reflectiveTipCheckBox, guideCheckBox, icecreamConeCheckBox, warningLightCheckBox, monochromeClothCheckBox, taskListCheckBox, samplerCheckBox, brandCheckBox, helmetCheckBox, holePositionCheckBox, opinionsCheckBox, hasDiggingCheckBox;
    //挖掘深度
    private FormInputField diggingDepthField;
    //是否有探坑、是否备有水泥块
    private FormCheckBoxField hasPitExplorationCheckBox, cementCheckBox;
    //长宽高
    private FormInputField lengthField, widthField, heightField;
    //附件上传
    private FormCustomField fileUploadField;
    //提交按钮
    private Button createButton;
    /**
     * Project read from the KEY_CONTENT extra. start adds it only when non-null, but fillForm and
     * the create button read it without a check, so callers must pass one.
     */
    private ProjectInfo projectInfo;
    /**
     * Hole read from the KEY_FORM extra; supplies the hole number, recorder and foreman names for
     * the prefill, and the hole and recorder ids added at submit time.
     */
    private HoleDetailInfo holeDetail;
    /**
     * Created in addPresenters; onCreate and the refresh action call clearApprovalForm on it, and
     * the create button submits through it, with results returning through the View2 callbacks.
     */
    private ApprovalSubmitPresenter presenter;
    /**
     * Last form number given to showApprovalMessage; fillForm copies it into noField.
     */
    private String serialNo;
    /**
     * The one model object that every handler writes into and the create button validates and
     * submits. Checkbox items are held as 1 or 0, measurements as nullable Double, and the
     * enclosure type as the chosen option's display name.
     */
    private HoleCheckA7SectionA section = new HoleCheckA7SectionA();


    /**
     * Swaps only the first H:M:S group in the field's text for the picked time, with seconds
     * forced to 00: text ending "08:05:31" with h=14 and m=7 becomes "14:07:00". Text with no such
     * group is left unchanged.
     */
    private void applyTime(FormOptionField timeField, int h, int m) {
        // %02d pads each part to two digits, so 7 becomes "07" and 14 stays "14".
        String realTime = String.format("%02d", h) + ":" + String.format("%02d", m) + ":00";
        String newPlace = timeField.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", realTime);
        timeField.setText(newPlace);
        // Only the date field is mirrored into section, and only here; applyDate writes the field
        // alone, so section's date changes once a time has been applied.
        if (timeField.getId() == R.id.date) {
            section.setDate(newPlace);
        }
    }


    /**
     * Each argument is added as an extra only when non-null, under the same keys onCreate reads
     * back with getSerializableExtra.
     */
    public static void start(Context context, ProjectInfo projectInfo, HoleDetailInfo holeDetail) {
        Intent starter = new Intent(context, HoleCheckA7ListActivity.class);
        if (projectInfo != null) {
            starter.putExtra("KEY_CONTENT", projectInfo);
        }
        if (holeDetail != null) {
            starter.putExtra("KEY_FORM", holeDetail);
        }
        context.startActivity(starter);
    }


    /**
     * Seeds the time dialog with the field's hour and minute when its text has the full d-d-d
     * d:d:d date-time shape; any other text, including empty, falls back to the current clock
     * time. The chosen time goes to applyTime.
     */
    private void showTimePicker(FormOptionField timeField) {
        String current = timeField.getText();
        Calendar calendar = Calendar.getInstance();
        // The regex check keeps DateUtils.parseMillis away from text that lacks a time part.
        if (!TextUtils.isEmpty(current) && current.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(current));
        }
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (hour, minute) -> applyTime(timeField, hour, minute), h, m);
    }


    /**
     * Writes the header fields from the project, hole and serialNo, stamps the date with the
     * current time, then copies the shown values into section. Must run after initView, since
     * every field it touches is bound there.
     */
    private void fillForm(ProjectInfo projectInfo, HoleDetailInfo holeDetail) {
        noField.setText(serialNo);
        // The title joins project name, hole number and a fixed checklist title with "-", so
        // project "P1" and hole "ZK01" give "P1-ZK01-" followed by that title.
        titleField.setText(projectInfo.getProjectName() + "-" + holeDetail.getHoleNo() + "-" + "勘察开工准备检查一览表");
        projectNameField.setText(projectInfo.getProjectName());
        projectNamingField.setText(projectInfo.getProjectNaming());
        holeNoField.setText(holeDetail.getHoleNo());
        recorderNameField.setText(holeDetail.getRecorderName());
        foremanNameField.setText(holeDetail.getForemanName());
        // The default uses yyyy-MM-dd HH:mm:ss, the same shape that showTimePicker and applyDate
        // match with their regexes.
        dateField.setText(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));

        // Values are read back from the views rather than the arguments, so section holds exactly
        // what is displayed; machineNo is not prefilled and takes whatever its field holds.
        section.setNo(noField.getText());
        section.setTitle(titleField.getText());
        section.setProjectName(projectNameField.getText());
        section.setProjectNaming(projectNamingField.getText());
        section.setHoleNo(holeNoField.getText());
        section.setMachineNo(machineNoField.getText());
        section.setRecorderName(recorderNameField.getText());
        section.setForemanName(foremanNameField.getText());
        section.setDate(dateField.getText());

        // Each of the sixteen flags below keeps an existing value and turns null into 0, so after
        // this call no flag in section is null and each one starts as 0 unless section already had
        // a value.
        section.setBarrelsChecked(section.getBarrelsChecked() == null ? 0 : section.getBarrelsChecked());
        section.setBarrierChecked(section.getBarrierChecked() == null ? 0 : section.getBarrierChecked());
        section.setReflectiveTipChecked(section.getReflectiveTipChecked() == null ? 0 : section.getReflectiveTipChecked());
        section.setGuideChecked(section.getGuideChecked() == null ? 0 : section.getGuideChecked());
        section.setIcecreamConeChecked(section.getIcecreamConeChecked() == null ? 0 : section.getIcecreamConeChecked());
        section.setWarningLightChecked(section.getWarningLightChecked() == null ? 0 : section.getWarningLightChecked());
        section.setMonochromeClothChecked(section.getMonochromeClothChecked() == null ? 0 : section.getMonochromeClothChecked());
        section.setTaskListChecked(section.getTaskListChecked() == null ? 0 : section.getTaskListChecked());
        section.setSamplerChecked(section.getSamplerChecked() == null ? 0 : section.getSamplerChecked());
        section.setBrandChecked(section.getBrandChecked() == null ? 0 : section.getBrandChecked());
        section.setHelmetCheck(section.getHelmetCheck() == null ? 0 : section.getHelmetCheck());
        section.setHolePositonChecked(section.getHolePositonChecked() == null ? 0 : section.getHolePositonChecked());
        section.setOpinionsChecked(section.getOpinionsChecked() == null ? 0 : section.getOpinionsChecked());
        section.setHasDigging(section.getHasDigging() == null ? 0 : section.getHasDigging());
        section.setHasPitExploration(section.getHasPitExploration() == null ? 0 : section.getHasPitExploration());
        section.setCementChecked(section.getCementChecked() == null ? 0 : section.getCementChecked());


    }


    /**
     * Writes the picked date into the date field, then always continues to the time picker. When
     * the field already holds a full date-time, only the date part is replaced and the time kept;
     * otherwise the time starts at 00:00:00.
     */
    private void applyDate(int y, int m, int d) {
        // Month and day are padded to two digits, so m=3 and d=9 give "03" and "09"; a four-digit
        // year prints unchanged.
        String realTime = String.format("%02d", y) + "-" + String.format("%02d", m) + "-" + String.format("%02d", d);
        String current = dateField.getText();
        // Only a full date-time can keep its time; a date-only or empty text is rebuilt from
        // scratch in the else branch.
        if (!TextUtils.isEmpty(current) && current.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            String newPlace = current.replaceFirst("[\\d]+-[\\d]+-[\\d]+", realTime);
            dateField.setText(newPlace);
        } else {
            realTime = realTime + " 00:00:00";
            dateField.setText(realTime);
        }
        // Chaining here means the date is finished by applyTime, which is also where section's
        // date is updated.
        showTimePicker(dateField);
    }

    /**
     * Binds every view, then wires the listeners that keep section in step with the form: checkbox
     * toggles, visibility of the dependent measurement fields, the date and enclosure pickers, the
     * file list and the submit button. It must run before fillForm and lockFilledFields, which use
     * these fields.
     */
    private void initView() {
        //编号,标题
        noField = findViewById(R.id.no);
        titleField = findViewById(R.id.title);
        //项目名称,项目编号,钻孔编号
        projectNameField = findViewById(R.id.projectName);
        projectNamingField = findViewById(R.id.projectNaming);
        holeNoField = findViewById(R.id.holeNo);
        //记录员,班长,钻机编号
        recorderNameField = findViewById(R.id.recorderName);
        foremanNameField = findViewById(R.id.foremanName);
        machineNoField = findViewById(R.id.machineNo);
        //日期,备注
        dateField = findViewById(R.id.date);
        remarksField = findViewById(R.id.remarks);
        //孔口护栏类型
        enclosureTypeField = findViewById(R.id.enclosureType);
        //检查一览项
        barrelsCheckBox = findViewById(R.id.barrelsChecked);
        barrierCheckBox = findViewById(R.id.barrierChecked);
        reflectiveTipCheckBox = findViewById(R.id.reflectiveTipChecked);
        guideCheckBox = findViewById(R.id.guideChecked);
        icecreamConeCheckBox = findViewById(R.id.icecreamConeChecked);
        warningLightCheckBox = findViewById(R.id.warningLightChecked);
        monochromeClothCheckBox = findViewById(R.id.monochromeClothChecked);
        taskListCheckBox = findViewById(R.id.taskListChecked);
        samplerCheckBox = findViewById(R.id.samplerChecked);
        brandCheckBox = findViewById(R.id.brandChecked);
        helmetCheckBox = findViewById(R.id.helmetCheck);
        holePositionCheckBox = findViewById(R.id.holePositonChecked);
        opinionsCheckBox = findViewById(R.id.opinionsChecked);
        hasDiggingCheckBox = findViewById(R.id.hasDigging);
        //挖掘深度
        diggingDepthField = findViewById(R.id.diggingDepth);
        //是否有探坑
        hasPitExplorationCheckBox = findViewById(R.id.hasPitExploration);
        //长宽高
        lengthField = findViewById(R.id.length);
        widthField = findViewById(R.id.width);
        heightField = findViewById(R.id.height);
        //是否备有水泥块
        cementCheckBox = findViewById(R.id.cementChecked);
        //附件上传
        fileUploadField = findViewById(R.id.uploadFile);
        //提交按钮
        createButton = findViewById(R.id.btnCreate);

        //编号
        noField.setActionImage(R.drawable.selector_btn_action_refresh_input);
        noField.setActionLabel("刷新");
        // The refresh action is shown only while the field reports itself enabled, and
        // isActionAllowed returns false whatever its arguments.
        noField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField view, boolean visible, boolean enabledDependOnMode) {
                return view.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField view, boolean valid, boolean feedBack) {
                return false;
            }
        });

        // Refresh repeats the presenter.clearApprovalForm call that onCreate makes at startup.
        noField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearApprovalForm();
            }
        });


        //各个checkBox的点击事件

        barrelsCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checkbox handler flips the box itself and then stores 1 in the matching
                // section flag when it is now checked and 0 when not; the handlers below repeat
                // this for the other items.
                barrelsCheckBox.setChecked(!barrelsCheckBox.isChecked());
                if (barrelsCheckBox.isChecked()) {
                    section.setBarrelsChecked(1);
                } else {
                    section.setBarrelsChecked(0);
                }
            }
        });
        barrierCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barrierCheckBox.setChecked(!barrierCheckBox.isChecked());
                if (barrierCheckBox.isChecked()) {
                    section.setBarrierChecked(1);
                } else {
                    section.setBarrierChecked(0);
                }
            }
        });
        reflectiveTipCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reflectiveTipCheckBox.setChecked(!reflectiveTipCheckBox.isChecked());
                if (reflectiveTipCheckBox.isChecked()) {
                    section.setReflectiveTipChecked(1);
                } else {
                    section.setReflectiveTipChecked(0);
                }
            }
        });
        guideCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideCheckBox.setChecked(!guideCheckBox.isChecked());
                if (guideCheckBox.isChecked()) {
                    section.setGuideChecked(1);
                } else {
                    section.setGuideChecked(0);
                }
            }
        });
        icecreamConeCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icecreamConeCheckBox.setChecked(!icecreamConeCheckBox.isChecked());
                if (icecreamConeCheckBox.isChecked()) {
                    section.setIcecreamConeChecked(1);
                } else {
                    section.setIcecreamConeChecked(0);
                }
            }
        });
        warningLightCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningLightCheckBox.setChecked(!warningLightCheckBox.isChecked());
                if (warningLightCheckBox.isChecked()) {
                    section.setWarningLightChecked(1);
                } else {
                    section.setWarningLightChecked(0);
                }
            }
        });
        monochromeClothCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monochromeClothCheckBox.setChecked(!monochromeClothCheckBox.isChecked());
                if (monochromeClothCheckBox.isChecked()) {
                    section.setMonochromeClothChecked(1);
                } else {
                    section.setMonochromeClothChecked(0);
                }
            }
        });
        taskListCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskListCheckBox.setChecked(!taskListCheckBox.isChecked());
                if (taskListCheckBox.isChecked()) {
                    section.setTaskListChecked(1);
                } else {
                    section.setTaskListChecked(0);
                }
            }
        });
        samplerCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                samplerCheckBox.setChecked(!samplerCheckBox.isChecked());
                if (samplerCheckBox.isChecked()) {
                    section.setSamplerChecked(1);
                } else {
                    section.setSamplerChecked(0);
                }
            }
        });
        brandCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandCheckBox.setChecked(!brandCheckBox.isChecked());
                if (brandCheckBox.isChecked()) {
                    section.setBrandChecked(1);
                } else {
                    section.setBrandChecked(0);
                }
            }
        });
        helmetCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helmetCheckBox.setChecked(!helmetCheckBox.isChecked());
                if (helmetCheckBox.isChecked()) {
                    section.setHelmetCheck(1);
                } else {
                    section.setHelmetCheck(0);
                }
            }
        });
        holePositionCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holePositionCheckBox.setChecked(!holePositionCheckBox.isChecked());
                if (holePositionCheckBox.isChecked()) {
                    section.setHolePositonChecked(1);
                } else {
                    section.setHolePositonChecked(0);
                }
            }
        });
        opinionsCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opinionsCheckBox.setChecked(!opinionsCheckBox.isChecked());
                if (opinionsCheckBox.isChecked()) {
                    section.setOpinionsChecked(1);
                } else {
                    section.setOpinionsChecked(0);
                }
            }
        });

        hasDiggingCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasDiggingCheckBox.setChecked(!hasDiggingCheckBox.isChecked());
                // Besides its flag, this box shows the depth field only while checked; hiding the
                // field does not clear a depth already stored in section.
                diggingDepthField.setVisibility(hasDiggingCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                if (hasDiggingCheckBox.isChecked()) {
                    section.setHasDigging(1);
                } else {
                    section.setHasDigging(0);
                }
            }
        });

        hasPitExplorationCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasPitExplorationCheckBox.setChecked(!hasPitExplorationCheckBox.isChecked());
                // One visibility value drives all three pit dimension fields so they always appear
                // and disappear together; hidden sizes stay in section as last typed.
                int state = hasPitExplorationCheckBox.isChecked() ? View.VISIBLE : View.GONE;
                lengthField.setVisibility(state);
                widthField.setVisibility(state);
                heightField.setVisibility(state);
                if (hasPitExplorationCheckBox.isChecked()) {
                    section.setHasPitExploration(1);
                } else {
                    section.setHasPitExploration(0);
                }
            }
        });

        cementCheckBox.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cementCheckBox.setChecked(!cementCheckBox.isChecked());
                if (cementCheckBox.isChecked()) {
                    section.setCementChecked(1);
                } else {
                    section.setCementChecked(0);
                }
            }
        });

        // The click handlers only run on taps, so the starting visibility of the dependent fields
        // is set here from each box's current state.
        diggingDepthField.setVisibility(hasDiggingCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        lengthField.setVisibility(hasPitExplorationCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        widthField.setVisibility(hasPitExplorationCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        heightField.setVisibility(hasPitExplorationCheckBox.isChecked() ? View.VISIBLE : View.GONE);

        // Both option fields open dialogs instead of accepting typed text: the date chain and the
        // enclosure single choice.
        dateField.setOnOptionClick(this::showDatePicker);
        enclosureTypeField.setOnOptionClick(this::showEnclosureDialog);


        // Shared by the row binder and the upload field. onClick tries to open the file with
        // FileUtils.openFile and reports a failure by toast and log; onRemove drops from the
        // tagged list every entry whose path equals filePath.
        FileActionListener<String> fileActionListener = new FileActionListener<String>() {
            @Override
            public void onClick(String filePath) {
                showToast("打开文件:" + filePath);
                try {
                    FileUtils.openFile(HoleCheckA7ListActivity.this, filePath);
                } catch (Exception e) {
                    LogUtils.debug("Open file failed: " + e);
                    showToast("无法打开文件:" + filePath);
                }
            }

            @Override
            public boolean onRemove(String filePath) {
                showToast("删除文件:" + filePath);
                // The attached files are kept as a List<FileUploadDto> tag under R.id.open;
                // onActivityResult creates it on the first pick, so before that the tag is null
                // and nothing is removed.
                Object tagObj = fileUploadField.getTag(R.id.open);
                if (tagObj != null) {
                    List<FileUploadDto> oldList = (List<FileUploadDto>) tagObj;
                    Iterator<FileUploadDto> iterator = oldList.iterator();
                    while (iterator.hasNext()) {
                        FileUploadDto next = iterator.next();
                        // Removing through the iterator lets matching entries go while looping
                        // without a ConcurrentModificationException; duplicates of the same path
                        // are all removed.
                        if (next.getPath().equals(filePath)) {
                            iterator.remove();
                        }
                    }
                }
                return false;
            }
        };


        // The row binder gets a policy that answers true for both enabled and dirty, so every row
        // shows its remove icon.
        fileUploadField.getAdapter().register(FileUploadDto.class, new FileUploadBinder(this, fileActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isDirty() {
                return true;
            }
        }));
        fileUploadField.setOnClickListener(fileActionListener);
        // The add button opens the picker with the listed document, sheet, slide, PDF and text
        // extensions; the chosen file comes back to onActivityResult under REQUEST_CODE_PICK_FILE.
        fileUploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.pickFile(HoleCheckA7ListActivity.this, REQUEST_CODE_PICK_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // section.valid returns a message to show or an empty one; any non-empty message
                // is shown as a toast and stops the submit before anything is sent.
                String errMsg = section.valid();
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                // The file list is taken from the tag as is, so it is null when no file was ever
                // picked.
                Object tagObj = fileUploadField.getTag(R.id.open);
                List<FileUploadDto> result = (List<FileUploadDto>) tagObj;
                // The ids are not shown on screen and are copied into section only here, from the
                // project and hole passed in the intent.
                section.setProjectId(projectInfo.getProjectId());
                section.setHoleId(holeDetail.getHoleId());
                section.setRecorderId(holeDetail.getRecorderId());
                // The form goes in as type A7 with the attachments; the outcome arrives through
                // showApprovalTable.
                presenter.submitHoleCheckA7(section, ApprovalType.A7, result);
            }
        });
        // Each text field forwards every change to a small handler that copies the text into the
        // matching section property; the measurement handlers parse the text as described on
        // onDiggingDepthChanged.
        noField.setOnTextChangedListener((view, text) -> onNoChanged(view, text));
        titleField.setOnTextChangedListener((view, text) -> onTitleChanged(view, text));
        projectNameField.setOnTextChangedListener((view, text) -> onProjectNameChanged(view, text));
        projectNamingField.setOnTextChangedListener((view, text) -> onProjectNamingChanged(view, text));
        holeNoField.setOnTextChangedListener((view, text) -> onHoleNoChanged(view, text));
        recorderNameField.setOnTextChangedListener((view, text) -> onRecorderNameChanged(view, text));
        foremanNameField.setOnTextChangedListener((view, text) -> onForemanNameChanged(view, text));
        machineNoField.setOnTextChangedListener((view, text) -> onMachineNoChanged(view, text));
        remarksField.setOnTextChangedListener((view, text) -> onRemarksChanged(view, text));
        diggingDepthField.setOnTextChangedListener((view, text) -> onDiggingDepthChanged(view, text));
        lengthField.setOnTextChangedListener((view, text) -> onLengthChanged(view, text));
        widthField.setOnTextChangedListener((view, text) -> onWidthChanged(view, text));
        heightField.setOnTextChangedListener((view, text) -> onHeightChanged(view, text));

    }

    /**
     * Empty text or text that does not parse sets the depth in section to null. For example "1.5"
     * stores 1.5, and "1.5x" or "" stores null. Length, width and height follow the same rule.
     */
    private void onDiggingDepthChanged(View view, String text) {
        try {
            section.setDiggingDepth(TextUtils.isEmpty(text) ? null : Double.valueOf(text));
        } catch (Exception e) {
            section.setDiggingDepth(null);
        }
    }

    private void onLengthChanged(View view, String text) {
        try {
            section.setLength(TextUtils.isEmpty(text) ? null : Double.valueOf(text));
        } catch (Exception e) {
            section.setLength(null);
        }
    }

    private void onWidthChanged(View view, String text) {
        try {
            section.setWidth(TextUtils.isEmpty(text) ? null : Double.valueOf(text));
        } catch (Exception e) {
            section.setWidth(null);
        }
    }

    private void onHeightChanged(View view, String text) {
        try {
            section.setHeight(TextUtils.isEmpty(text) ? null : Double.valueOf(text));
        } catch (Exception e) {
            section.setHeight(null);
        }
    }

    /**
     * Builds the strings the upload field displays. An entry with no file id but a local path
     * shows its path; otherwise a non-empty URL is shown; entries with neither are left out. For
     * example one entry with no id and path "/a.pdf" and one with an id and url "u" give
     * ["/a.pdf", "u"], while an entry with an id but no url adds nothing.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> fileUploadDtos) {
        List<String> displayFiles = new ArrayList<>();
        // Null or empty input gives a new empty list, never null.
        if (fileUploadDtos == null || fileUploadDtos.isEmpty()) return displayFiles;
        for (int i = 0; i < fileUploadDtos.size(); i++) {
            FileUploadDto fileUploadDto = fileUploadDtos.get(i);
            // A missing file id marks a file that is still local, so its path is preferred over
            // any URL.
            if (TextUtils.isEmpty(fileUploadDto.getFileId()) && !TextUtils.isEmpty(fileUploadDto.getPath())) {
                displayFiles.add(fileUploadDto.getPath());
                continue;
            }
            if (!TextUtils.isEmpty(fileUploadDto.getUrl())) {
                displayFiles.add(fileUploadDto.getUrl());
                continue;
            }
        }
        return displayFiles;
    }

    /**
     * Seeds the date dialog from the field's text, or from today when it is empty. Calendar.MONTH
     * counts from 0, so one is added before passing it on: January is read as 0 and passed as 1,
     * the form applyDate formats.
     */
    private void showDatePicker(View view) {
        String current = dateField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(current)) {
            calendar.setTime(DateUtils.parseDate(current));
        }
        DialogUtils.showDatePickerDialog(this, (y, m, d) -> applyDate(y, m, d), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Options shown by the enclosure dialog; rebuilt by loadEnclosureOptions on each dictionary
     * delivery and empty until the first one arrives.
     */
    List<KeyValue> enclosureOptions = new ArrayList<>();
    /**
     * Holds the dictionary query subscription so onDestroy can cancel it.
     */
    DataSubscriptionList dataSubscription = new DataSubscriptionList();

    /**
     * Keeps the chosen option's key as a tag on the field and its display value in section.
     * Picking the option that is already selected clears the text, the tag and section's value, so
     * a second tap deselects: choosing key "A" twice leaves nothing chosen.
     */
    private void onEnclosureSelected(KeyValue keyValue) {
        String old = (String) enclosureTypeField.getTag(R.id.open);
        // The stored key is compared, not the text, so two options with the same name but
        // different keys are told apart.
        if (keyValue.key.equals(old)) {
            enclosureTypeField.setText("");
            enclosureTypeField.setTag(R.id.open, null);
            section.setEnclosureType(null);
        } else {
            enclosureTypeField.setText(keyValue.value);
            enclosureTypeField.setTag(R.id.open, keyValue.key);
            section.setEnclosureType(keyValue.value);
        }
    }

    /**
     * Replaces all options with one KeyValue per dictionary row, code as key and name as value, in
     * the delivered order, which the query sorts by cid.
     */
    private void loadEnclosureOptions(List<DictionaryMapping> projectHazardLevel) {
        enclosureOptions.clear();
        for (int i = 0; i < projectHazardLevel.size(); i++) {
            DictionaryMapping dictionaryMapping = projectHazardLevel.get(i);
            KeyValue kv = new KeyValue(dictionaryMapping.getCode(), dictionaryMapping.getName());
            enclosureOptions.add(kv);
        }
    }

    @Override
    public void showWorkLoadFlow(WorkLoadFlowBean itemBean) {

    }

    /**
     * Runs after a successful submit: opens the approval screen for the returned process instance
     * under type A7, then finishes so going back does not return to the filled form.
     */
    @Override
    public void showApprovalTable(ApprovalTable flowBean) {
        MetroApprovalActivity.launch(HoleCheckA7ListActivity.this, 61441, flowBean.getProcessInstanceId(), ApprovalType.A7);
        finish();
    }

    //填充现有的数据后锁定一些输入框
    protected void lockFilledFields() {
        // Only fields that are empty after the prefill stay editable, so values taken from the
        // project or hole cannot be altered; noField stays enabled. Must run after fillForm,
        // because it judges by the text each field now holds.
        noField.setViewEnable(true);
        projectNameField.setViewEnable(TextUtils.isEmpty(projectNameField.getText()));
        projectNamingField.setViewEnable(TextUtils.isEmpty(projectNamingField.getText()));
        holeNoField.setViewEnable(TextUtils.isEmpty(holeNoField.getText()));
        recorderNameField.setViewEnable(TextUtils.isEmpty(recorderNameField.getText()));
        foremanNameField.setViewEnable(TextUtils.isEmpty(foremanNameField.getText()));
        machineNoField.setViewEnable(TextUtils.isEmpty(machineNoField.getText()));
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> delegateViews) {
        // The presenter is registered with the base class's delegate views; onCreate calls it
        // right after super.onCreate, so it has to exist by then.
        presenter = new ApprovalSubmitPresenter(this);
        delegateViews.add(presenter);
    }

    @Override
    public void showApprovalMessage(String formNo) {
        // The number is kept in serialNo as well as shown in noField.
        serialNo = formNo;
        noField.setText(formNo);
    }

    /**
     * Adds a picked file to the tagged attachment list and refreshes the displayed names. The Uri
     * is resolved to a path first; an empty path is reported by toast and nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass; a cancelled picker or an unrelated request code leaves the list
        // untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_FILE) {
            fileUploadField.getData();
            String selectFilePath = FileUtils2.resolvePath(this, data.getData());
            LogUtils.debug("File Path: " + selectFilePath);
            // 得到该文件的文件路径
            if (TextUtils.isEmpty(selectFilePath)) {
                showToast("未知原因，选取文件失败");
            } else {
                List<String> displayFiles = new ArrayList<>();
                displayFiles.add(selectFilePath);
                Object tagObj = fileUploadField.getTag(R.id.open);
                List<FileUploadDto> oldList;
                if (tagObj != null) {
                    oldList = (List<FileUploadDto>) tagObj;
                } else {
                    oldList = new ArrayList<>();
                }
                // A path already attached is dropped from the candidates, so with "/a.pdf"
                // attached, picking "/a.pdf" again changes nothing while "/b.pdf" is appended.
                if (!oldList.isEmpty()) {
                    //对比旧数据,删除重复的数据
                    for (int i = 0; i < oldList.size(); i++) {
                        FileUploadDto fileOldUploadDto = oldList.get(i);
                        String oldPath = fileOldUploadDto.getPath();
                        displayFiles.remove(oldPath);
                    }
                }
                // The view data and the tag are updated only when at least one new path survives
                // the duplicate check.
                if (!displayFiles.isEmpty()) {
                    List<FileUploadDto> uploadFiles = new ArrayList<>();
                    for (int i = 0; i < displayFiles.size(); i++) {
                        // New entries carry the fixed name "uploadFiles" and the local path but no
                        // file id, so collectFilePaths shows them by path.
                        FileUploadDto fileUploadDto = new FileUploadDto("uploadFiles", displayFiles.get(i));
                        uploadFiles.add(fileUploadDto);
                    }
                    //added files
                    oldList.addAll(uploadFiles);
                    List<String> displayList = collectFilePaths(oldList);
                    fileUploadField.setData(displayList);
                    // The same list object is tagged again, so onRemove and the create button keep
                    // working on one shared list.
                    fileUploadField.setTag(R.id.open, oldList);
                }
            }
        }
    }


    /**
     * Passes the current key tag so the dialog can mark the selected option; the choice goes to
     * onEnclosureSelected.
     */
    private void showEnclosureDialog(View view) {
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), enclosureOptions, (String) enclosureTypeField.getTag(R.id.open), (item1) -> onEnclosureSelected(item1));
    }

    /**
     * These handlers copy field text unchanged into the matching section property on every change.
     */
    private void onNoChanged(View view, String text) {
        section.setNo(text);
    }

    private void onTitleChanged(View view, String text) {
        section.setTitle(text);
    }

    private void onProjectNameChanged(View view, String text) {
        section.setProjectName(text);
    }

    private void onProjectNamingChanged(View view, String text) {
        section.setProjectNaming(text);
    }

    private void onHoleNoChanged(View view, String text) {
        section.setHoleNo(text);
    }

    private void onRecorderNameChanged(View view, String text) {
        section.setRecorderName(text);
    }

    private void onForemanNameChanged(View view, String text) {
        section.setForemanName(text);
    }

    private void onMachineNoChanged(View view, String text) {
        section.setMachineNo(text);
    }

    private void onRemarksChanged(View view, String text) {
        section.setRemarks(text);
    }

    /**
     * Runs in a fixed order: the extras are read, DictionaryMapping rows of type "enclosureType"
     * are queried case-sensitively, ordered by cid and observed on the main thread,
     * presenter.clearApprovalForm is called, and then initView, fillForm and lockFilledFields
     * follow. Each dictionary delivery rebuilds enclosureOptions through loadEnclosureOptions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the up arrow, which onOptionsItemSelected maps to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_hole_check_a7_list);
        projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
        holeDetail = (HoleDetailInfo) getIntent().getSerializableExtra("KEY_FORM");
        //加载字典下拉框
        MyApplication.dictionaryMappingBox().query()
                .equal(DictionaryMapping_.type, "enclosureType", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DictionaryMapping_.cid)
                .build()
                .subscribe(dataSubscription)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable error) {
                        // Query errors are only printed, so the option list stays as it was and
                        // the dialog may show nothing.
                        error.printStackTrace();

                    }
                })
                .observer(fileItems -> loadEnclosureOptions(fileItems));
        // Comes before initView, so the presenter is used while the form fields are still unbound.
        presenter.clearApprovalForm();
        initView();
        fillForm(projectInfo, holeDetail);
        lockFilledFields();
    }


    @Override
    protected void onDestroy() {
        // Cancels the dictionary subscription first, so no later delivery rebuilds the option list
        // of a destroyed screen.
        dataSubscription.cancel();
        super.onDestroy();
    }

    /**
     * Handles only the up arrow, by calling onBackPressed; every other item is reported as not
     * handled so the framework can deal with it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Binds each FileUploadDto row: its name, or a placeholder when the name is empty, and a
     * remove icon whose visibility follows optionsPolicy. Both row views carry the item as a tag
     * under R.id.open, so the click handlers can recover it and pass its path to the listener.
     */
    public static class FileUploadBinder extends ItemViewBinder<FileUploadDto, FileUploadBinder.FileViewHolder> {
        private final Context context;


        private final FileActionListener listener;
        private final Enableable optionsPolicy;

        public FileUploadBinder(Context context, FileActionListener listener, Enableable optionsPolicy) {
            this.context = context;
            this.listener = listener;
            this.optionsPolicy = optionsPolicy;
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder viewHolder, @NonNull FileUploadDto item) {
            String name = item.getFileName();

            viewHolder.nameView.setText(TextUtils.isEmpty(name) ? "未命名文件" : name);
            viewHolder.nameView.setTag(R.id.open, item);
            viewHolder.nameView.setOnClickListener((v) -> onItemClick(v));
            // The remove icon and the left-hand name background appear only when a policy exists
            // and reports both enabled and dirty; otherwise the icon is gone and the background
            // cleared.
            if (optionsPolicy != null && optionsPolicy.isEnabled() && optionsPolicy.isDirty()) {
                viewHolder.actionView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                viewHolder.actionView.setVisibility(View.GONE);
                viewHolder.nameView.setBackground(null);
            }
            viewHolder.actionView.setTag(R.id.open, item);
            viewHolder.actionView.setOnClickListener((v) -> onActionClick(v));
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflated with attachToRoot false, as RecyclerView adds the row itself.
            View itemView = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(itemView);
        }

        /**
         * Recovers the item tagged in onBindViewHolder and forwards its path to listener.onClick;
         * nothing happens when the listener or tag is missing.
         */
        private void onItemClick(View v) {
            FileUploadDto fileItem = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && fileItem != null) {
                listener.onClick(fileItem.getPath());
            }
        }

        /**
         * Forwards the tagged item's path to listener.onRemove under the same null checks; the
         * returned boolean is not used.
         */
        private void onActionClick(View v) {
            FileUploadDto fileItem = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && fileItem != null) {
                listener.onRemove(fileItem.getPath());
            }
        }

        /**
         * Caches the row's title text and action icon, looked up once by id in layout_custom_item.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public TextView nameView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameView = itemView.findViewById(R.id.tvTitle);
                this.actionView = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
