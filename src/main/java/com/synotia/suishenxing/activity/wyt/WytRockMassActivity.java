/*
 * Edits one RockMassDTO record for the dangerous-rock development form. onCreate takes the record
 * from the launching Intent, or starts an empty one, and initView wires every view before bindData
 * copies the record's values into them. After that, each text or option handler writes its value
 * straight back into the same record, which getFormData returns. The collapse dimensions drive a
 * recalculated volume, and the volume drives the scale option. Photos are added through the
 * picker, previewed or removed through an image viewer started for a result, and the inherited
 * editing flag gates input and every automatic fill.
 */
package com.synotia.suishenxing.activity.wyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.RockMassDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.StringValidator;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 危岩体基础调查 - 危岩发育特征
 */
public class WytRockMassActivity extends BaseFormActivity<RockMassDTO> {

    /**
     * Request code for the image viewer started by previewImage; onActivityResult uses it to
     * recognise the viewer's result apart from the picker's own results.
     */
    private static final int imageRequestCode = 0x9900;
    // 视图
    private FormOptionField fraRockDevInput;
    private FormInputField fraRockNumInput;
    private FormInputField depUloFraInput;

    private FormOptionField tyConStr1Input;
    private FormInputField treConStr1Input;
    private FormInputField tipConstr1Input;
    private FormInputField lenConstr1Input;
    private FormInputField disConstr1Input;
    private FormInputField fill1Input;

    private FormOptionField tyConStr2Input;
    private FormInputField treConStr2Input;
    private FormInputField tipConstr2Input;
    private FormInputField lenConstr2Input;
    private FormInputField disConstr2Input;
    private FormInputField fi222Input;

    private FormOptionField tyConStr3Input;
    private FormInputField treConStr3Input;
    private FormInputField tipConstr3Input;
    private FormInputField lenConstr3Input;
    private FormInputField disConstr3Input;
    private FormInputField fi333Input;

    private FormImageField photoField;

    private FormOptionField nowDeformInput;

    private FormOptionField tyCollapseInput;
    private FormOptionField locCollapseInput;
    private FormInputField longCollapseInput;
    private FormInputField widCollapseInput;
    private FormInputField higCollapseInput;
    private FormInputField disHigCollapseInput;
    private FormInputField volCollapseInput;
    private FormOptionField rankScaColInput;
    private FormInputField sphereOfInfluenceColInput;

    private FormOptionField mayUnstabColInput;
    private FormOptionField stabColInput;
    private FormInputField stabDescribeColInput;
    private FormOptionField futTenColInput;

    /**
     * The record being edited. bindData sets it, every change handler writes into it, and
     * getFormData returns it, so it must be set before any handler runs.
     */
    private RockMassDTO rockMass;

    private ImagePickHelper imagePicker;

    /**
     * Photo list and image field that the viewer result applies to. previewImage stores both, and
     * removeImage stores only the list. onRemovedImagesResult falls back to the form's photo list
     * and photoField when the activity was recreated and these are null.
     */
    private List<FileUploadDto> fileList;
    private FormImageField imageField;

    /**
     * Starts this screen for a result under the caller's request code. A null record is left out
     * of the Intent, and onCreate then builds an empty record; the two flags go under their own
     * keys.
     */
    public static void start(Activity activity, RockMassDTO rockMassDTO, boolean canEdit,
                             boolean isEditing, int requestCode) {
        Intent intent = new Intent(activity, WytRockMassActivity.class);
        if (rockMassDTO != null) {
            intent.putExtra("KEY_FORM", rockMassDTO);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从Intent提取参数
     */
    public static RockMassDTO getRockMassFromIntent(Intent intent) {
        // Returns null for a null Intent and also when the "KEY_FORM" extra is absent, so callers
        // must check the result.
        if (intent != null) {
            return (RockMassDTO) intent.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    /**
     * Derives the scale class from the volume text, using bounds that exclude the upper limit:
     * "80" gives 微型, "250" gives 小型, "5000" gives 大型 because 5000 is not below 5000, and empty or
     * non-numeric text gives 微型. It does nothing on a read-only form. The toast is shown and the
     * record updated only when the class differs from the stored one.
     */
    private void updateRankScale(String volStr) {
        if (!editing) {
            return;
        }
        // 更新危岩体规模
        String rankScaColTmp;
        if (StringValidator.isNumeric(volStr)) {
            double volDouble = Double.parseDouble(volStr);
            if (volDouble < 100) {
                rankScaColTmp = "微型";
            } else if (volDouble < 500) {
                rankScaColTmp = "小型";
            } else if (volDouble < 5000) {
                rankScaColTmp = "中型";
            } else {
                rankScaColTmp = "大型";
            }
        } else {
            FormFieldBinder.setOptionText(rankScaColInput, "微型");
            rankScaColTmp = "微型";
        }
        // The option view is written every time, even when the class is unchanged, so the view
        // always matches the class for the current volume text.
        FormFieldBinder.setOptionText(rankScaColInput, rankScaColTmp);
        if (!rankScaColTmp.equals(rockMass.getRankScaCol())) {
            showToast("已重新设置危岩体规模");
            rockMass.setRankScaCol(rankScaColTmp);
        }
    }

    /**
     * Sets each input's enabled state from the editing flag. It runs at the end of initView and
     * again after the viewer's removals are applied.
     */
    @Override
    protected void refreshItems() {
        fraRockNumInput.setViewEnable(editing);
        fraRockDevInput.setViewEnable(editing);
        depUloFraInput.setViewEnable(editing);

        tyConStr1Input.setViewEnable(editing);
        treConStr1Input.setViewEnable(editing);
        tipConstr1Input.setViewEnable(editing);
        lenConstr1Input.setViewEnable(editing);
        disConstr1Input.setViewEnable(editing);
        fill1Input.setViewEnable(editing);

        tyConStr2Input.setViewEnable(editing);
        treConStr2Input.setViewEnable(editing);
        tipConstr2Input.setViewEnable(editing);
        lenConstr2Input.setViewEnable(editing);
        disConstr2Input.setViewEnable(editing);
        fi222Input.setViewEnable(editing);

        tyConStr3Input.setViewEnable(editing);
        treConStr3Input.setViewEnable(editing);
        tipConstr3Input.setViewEnable(editing);
        lenConstr3Input.setViewEnable(editing);
        disConstr3Input.setViewEnable(editing);
        fi333Input.setViewEnable(editing);

        photoField.setViewEnable(editing);

        nowDeformInput.setViewEnable(editing);

        tyCollapseInput.setViewEnable(editing);
        locCollapseInput.setViewEnable(editing);
        longCollapseInput.setViewEnable(editing);
        widCollapseInput.setViewEnable(editing);
        higCollapseInput.setViewEnable(editing);
        disHigCollapseInput.setViewEnable(editing);
        volCollapseInput.setViewEnable(editing);
        rankScaColInput.setViewEnable(editing);
        sphereOfInfluenceColInput.setViewEnable(editing);

        mayUnstabColInput.setViewEnable(editing);
        stabColInput.setViewEnable(editing);
        stabDescribeColInput.setViewEnable(editing);
        futTenColInput.setViewEnable(editing);

    }

    /**
     * Only looks up views and attaches handlers. It runs before bindData, so the handlers are
     * already in place when the record's values are filled in, and it needs imagePicker to exist
     * already.
     */
    private void initView() {
        fraRockDevInput = findViewById(R.id.fraRockDev);
        fraRockNumInput = findViewById(R.id.fraRockNum);
        depUloFraInput = findViewById(R.id.depUloFra);


        tyConStr1Input = findViewById(R.id.tyConStr1);
        treConStr1Input = findViewById(R.id.treConStr1);
        tipConstr1Input = findViewById(R.id.tipConstr1);
        lenConstr1Input = findViewById(R.id.lenConstr1);
        disConstr1Input = findViewById(R.id.disConstr1);
        fill1Input = findViewById(R.id.fill1);

        tyConStr2Input = findViewById(R.id.tyConStr2);
        treConStr2Input = findViewById(R.id.treConStr2);
        tipConstr2Input = findViewById(R.id.tipConstr2);
        lenConstr2Input = findViewById(R.id.lenConstr2);
        disConstr2Input = findViewById(R.id.disConstr2);
        fi222Input = findViewById(R.id.fi222);

        tyConStr3Input = findViewById(R.id.tyConStr3);
        treConStr3Input = findViewById(R.id.treConStr3);
        tipConstr3Input = findViewById(R.id.tipConstr3);
        lenConstr3Input = findViewById(R.id.lenConstr3);
        disConstr3Input = findViewById(R.id.disConstr3);
        fi333Input = findViewById(R.id.fi333);

        photoField = findViewById(R.id.strlPhoto);

        nowDeformInput = findViewById(R.id.nowDeform);


        tyCollapseInput = findViewById(R.id.tyCollapse);
        locCollapseInput = findViewById(R.id.locCollapse);
        longCollapseInput = findViewById(R.id.longCollapse);
        widCollapseInput = findViewById(R.id.widCollapse);
        higCollapseInput = findViewById(R.id.higCollapse);
        disHigCollapseInput = findViewById(R.id.disHigCollapse);
        volCollapseInput = findViewById(R.id.volCollapse);
        rankScaColInput = findViewById(R.id.rankScaCol);
        sphereOfInfluenceColInput = findViewById(R.id.sphereOfInfluenceCol);

        mayUnstabColInput = findViewById(R.id.mayUnstabCol);
        stabColInput = findViewById(R.id.stabCol);
        stabDescribeColInput = findViewById(R.id.stabDescribeCol);
        futTenColInput = findViewById(R.id.futTenCol);


        // 数据绑定
        fraRockNumInput.setOnTextChangedListener(this::onFraRockNumChanged);
        // Each text handler parses its field into the record on every change. A blank or
        // unparsable entry stores null, not a default number.
        depUloFraInput.setOnTextChangedListener(this::onDepUloFraChanged);
        treConStr1Input.setOnTextChangedListener(this::onTreConStr1Changed);
        tipConstr1Input.setOnTextChangedListener(this::onTipConstr1Changed);
        lenConstr1Input.setOnTextChangedListener(this::onLenConstr1Changed);
        disConstr1Input.setOnTextChangedListener(this::onDisConstr1Changed);
        fill1Input.setOnTextChangedListener(this::onFill1Changed);

        treConStr2Input.setOnTextChangedListener(this::onTreConStr2Changed);
        tipConstr2Input.setOnTextChangedListener(this::onTipConstr2Changed);
        lenConstr2Input.setOnTextChangedListener(this::onLenConstr2Changed);
        disConstr2Input.setOnTextChangedListener(this::onDisConstr2Changed);
        fi222Input.setOnTextChangedListener(this::onFi222Changed);

        treConStr3Input.setOnTextChangedListener(this::onTreConStr3Changed);
        tipConstr3Input.setOnTextChangedListener(this::onTipConstr3Changed);
        lenConstr3Input.setOnTextChangedListener(this::onLenConstr3Changed);
        disConstr3Input.setOnTextChangedListener(this::onDisConstr3Changed);
        fi333Input.setOnTextChangedListener(this::onFi333Changed);

        // Of the collapse measurements, only length, width and height trigger the volume
        // recalculation. The volume handler then reclassifies the scale.
        longCollapseInput.setOnTextChangedListener(this::onLongCollapseChanged);
        widCollapseInput.setOnTextChangedListener(this::onWidCollapseChanged);
        higCollapseInput.setOnTextChangedListener(this::onHigCollapseChanged);
        disHigCollapseInput.setOnTextChangedListener(this::onDisHigCollapseChanged);
        volCollapseInput.setOnTextChangedListener(this::onVolCollapseChanged);
        sphereOfInfluenceColInput.setOnTextChangedListener(this::onSphereOfInfluenceColChanged);
        stabDescribeColInput.setOnTextChangedListener(this::onStabDescribeColChanged);


        // 下拉
        DialogUtils.bindOptionField(getSupportFragmentManager(), nowDeformInput, collapseDeformationSignOptions,
                this::onNowDeformSelected);

        // Two option fields use bindOptionField and the rest use bindOptionFieldSimple. Each
        // option list comes from the inherited option collections.
        DialogUtils.bindOptionField(getSupportFragmentManager(), mayUnstabColInput, collapseTriggerOptions,
                this::onMayUnstabColSelected);

        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), fraRockDevInput, developmentDegreeOptions, this::onFraRockDevSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyConStr1Input, structuralPlaneOptions, this::onTyConStr1Selected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyConStr2Input, structuralPlaneOptions, this::onTyConStr2Selected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyConStr3Input, structuralPlaneOptions, this::onTyConStr3Selected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyCollapseInput, collapseTypeOptions, this::onTyCollapseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), locCollapseInput, collapseDeformationPartOptions, this::onLocCollapseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), rankScaColInput, collapseScaleOptions, this::onRankScaColSelected);
        // Stability and its future trend share collapseStabilityOptions. Only the stability choice
        // also fills in the description.
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), stabColInput, collapseStabilityOptions, this::onStabColSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), futTenColInput, collapseStabilityOptions, this::onFutTenColSelected);


        // 图片
        // 绑定照片选择
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePicker, photoField, photoSourceOptions,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> itemList) {
                        // itemArray is built here but not read again in this handler.
                        String[] itemArray = itemList.toArray(new String[itemList.size()]);
                        // A missing photo list is created and stored back on the record, so later
                        // previews and removals work on that same list.
                        List<FileUploadDto> beforList = rockMass.getStrlPhoto();
                        if (beforList == null) {
                            beforList = new ArrayList<>();
                            rockMass.setStrlPhoto(beforList);
                        }
                        // Drops picked paths that already exist in the list, comparing against
                        // each entry's path only. For example, existing [a.jpg] and picked [a.jpg,
                        // b.jpg] leave just b.jpg to add. This mutates the list handed to the
                        // callback.
                        if (!beforList.isEmpty()) {
                            for (int i = 0; i < beforList.size(); i++) {
                                itemList.remove(beforList.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> needAddList = new ArrayList<>();
                        for (int i = 0; i < itemList.size(); i++) {
                            String path = itemList.get(i);
                            // Each new entry is tagged "strlPhoto" and holds only a local path
                            // until it is uploaded.
                            needAddList.add(new FileUploadDto("strlPhoto", path));
                        }
                        // The view is redrawn only when something new was added, and then it shows
                        // the whole merged list.
                        if (!needAddList.isEmpty()) {
                            beforList.addAll(needAddList);
                            List<String> imagePaths = toImagePaths(beforList);
                            photoField.setImageData(imagePaths); // 更新视图
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String path) {
                        // Opens the viewer at the tapped image, using the record's current photo
                        // list.
                        previewImage(photoField, rockMass.getStrlPhoto(), path);
                    }

                    @Override
                    public boolean onImageDelete(String path) {
                        // Removes the tapped image from the record and the view here, then reports
                        // false to the field.
                        boolean rs = false;
                        removeImage(photoField, rockMass.getStrlPhoto(), path);
                        return rs;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        // A file tap is previewed by its absolute path, which must match a display
                        // path from toImagePaths for the viewer to open at that image.
                        previewImage(photoField, rockMass.getStrlPhoto(), file.getAbsolutePath());
                    }
                });
        // Sets each field's enabled state from the editing flag before any data is bound.
        refreshItems();
    }

    /**
     * 提取路径展示
     */
    public static List<String> toImagePaths(List<FileUploadDto> files) {
        List<String> imagePaths = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto file = files.get(i);
                if (TextUtils.isEmpty(file.getFileId()) && !TextUtils.isEmpty(file.getPath())) {
                    imagePaths.add(file.getPath());
                } else if (!TextUtils.isEmpty(file.getUrl())) {
                    imagePaths.add(file.getUrl());
                }
            }
        }
        return imagePaths;
    }

    @Override
    protected RockMassDTO getFormData() {
        return rockMass;
    }

    private void bindData(RockMassDTO rockMass) {
        // A null record is ignored and leaves rockMass unset. onCreate always passes a non-null
        // record.
        if (rockMass == null) {
            return;
        }
        // Assigned before any view is filled, so a change handler that runs during binding already
        // finds the record set.
        this.rockMass = rockMass;
        // 绑定到视图
        FormFieldBinder.setIntegerText(fraRockNumInput, rockMass.getFraRockNum());
        FormFieldBinder.setDoubleText(depUloFraInput, rockMass.getDepUloFra());
        FormFieldBinder.setIntegerText(treConStr1Input, rockMass.getTreConStr1());
        FormFieldBinder.setIntegerText(tipConstr1Input, rockMass.getTipConstr1());
        FormFieldBinder.setDoubleText(lenConstr1Input, rockMass.getLenConstr1());
        FormFieldBinder.setDoubleText(disConstr1Input, rockMass.getDisConstr1());
        FormFieldBinder.setStringText(fill1Input, rockMass.getFill1());

        FormFieldBinder.setIntegerText(treConStr2Input, rockMass.getTreConStr2());
        FormFieldBinder.setIntegerText(tipConstr2Input, rockMass.getTipConstr2());
        FormFieldBinder.setDoubleText(lenConstr2Input, rockMass.getLenConstr2());
        FormFieldBinder.setDoubleText(disConstr2Input, rockMass.getDisConstr2());
        FormFieldBinder.setStringText(fi222Input, rockMass.getFi222());

        FormFieldBinder.setIntegerText(treConStr3Input, rockMass.getTreConStr3());
        FormFieldBinder.setIntegerText(tipConstr3Input, rockMass.getTipConstr3());
        FormFieldBinder.setDoubleText(lenConstr3Input, rockMass.getLenConstr3());
        FormFieldBinder.setDoubleText(disConstr3Input, rockMass.getDisConstr3());
        FormFieldBinder.setStringText(fi333Input, rockMass.getFi333());

        FormFieldBinder.setDoubleText(longCollapseInput, rockMass.getLongCollapse());
        FormFieldBinder.setDoubleText(widCollapseInput, rockMass.getWidCollapse());
        FormFieldBinder.setDoubleText(higCollapseInput, rockMass.getHigCollapse());
        FormFieldBinder.setDoubleText(disHigCollapseInput, rockMass.getDisHigCollapse());
        FormFieldBinder.setDoubleText(volCollapseInput, rockMass.getVolCollapse());

        FormFieldBinder.setOptionText(fraRockDevInput, rockMass.getFraRockDev());
        FormFieldBinder.setOptionText(tyConStr1Input, rockMass.getTyConStr1());
        FormFieldBinder.setOptionText(tyConStr2Input, rockMass.getTyConStr2());
        FormFieldBinder.setOptionText(tyConStr3Input, rockMass.getTyConStr3());
        FormFieldBinder.setOptionText(nowDeformInput, rockMass.getNowDeform());

        FormFieldBinder.setOptionText(tyCollapseInput, rockMass.getTyCollapse());
        FormFieldBinder.setOptionText(locCollapseInput, rockMass.getLocCollapse());
        FormFieldBinder.setOptionText(rankScaColInput, rockMass.getRankScaCol());
        FormFieldBinder.setDoubleText(sphereOfInfluenceColInput, rockMass.getSphereOfInfluenceCol());
        FormFieldBinder.setOptionText(mayUnstabColInput, rockMass.getMayUnstabCol());
        FormFieldBinder.setOptionText(stabColInput, rockMass.getStabCol());
        FormFieldBinder.setStringText(stabDescribeColInput, rockMass.getStabDescribeCol());
        FormFieldBinder.setOptionText(futTenColInput, rockMass.getFutTenCol());


        // The photo field shows local paths for entries not yet uploaded and urls for the others.
        photoField.setImageData(toImagePaths(rockMass.getStrlPhoto()));
    }

    private void onFraRockNumChanged(View v, String value) {
        // Integer field: "12" stores 12, while "", "1.5" or null throw inside the try and store
        // null. The -1 is never stored.
        int resultValue = -1;
        try {
            resultValue = Integer.parseInt(value);
            rockMass.setFraRockNum(resultValue);
        } catch (Exception e) {
            rockMass.setFraRockNum(null);
        }
    }

    /**
     * Option handlers store the chosen text as it is, without checking it against the option list.
     */
    private void onFraRockDevSelected(OptionSelectListener selectListener, String value) {
        rockMass.setFraRockDev(value);
    }

    private void onDepUloFraChanged(View v, String value) {
        // Double field: "2.5" stores 2.5, and blank or invalid text stores null.
        double resultValue = 0.0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setDepUloFra(resultValue);
        } catch (Exception e) {
            rockMass.setDepUloFra(null);
        }
    }

    private void onTyConStr1Selected(OptionSelectListener selectListener, String value) {
        rockMass.setTyConStr1(value);
    }

    private void onTyConStr2Selected(OptionSelectListener selectListener, String value) {
        rockMass.setTyConStr2(value);
    }

    private void onTyConStr3Selected(OptionSelectListener selectListener, String value) {
        rockMass.setTyConStr3(value);
    }

    private void onTreConStr1Changed(View v, String value) {
        // Same integer rule for each structural plane group's two integer fields: any text that
        // fails to parse clears the value to null.
        int resultValue = -1;
        try {
            resultValue = Integer.parseInt(value);
            rockMass.setTreConStr1(resultValue);
        } catch (Exception e) {
            rockMass.setTreConStr1(null);
        }
    }

    private void onTipConstr1Changed(View v, String value) {
        int resultValue = -1;
        try {
            resultValue = Integer.parseInt(value);
            rockMass.setTipConstr1(resultValue);
        } catch (Exception e) {
            rockMass.setTipConstr1(null);
        }
    }

    private void onLenConstr1Changed(View v, String value) {
        // Same double rule for each group's two decimal fields: an unparsable value becomes null,
        // not 0.
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setLenConstr1(resultValue);
        } catch (Exception e) {
            rockMass.setLenConstr1(null);
        }
    }

    private void onDisConstr1Changed(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setDisConstr1(resultValue);
        } catch (Exception e) {
            rockMass.setDisConstr1(null);
        }
    }

    private void onFill1Changed(View v, String value) {
        // Free-text fields are stored exactly as typed, including empty text.
        rockMass.setFill1(value);
    }

    private void onTreConStr2Changed(View v, String value) {
        int resultValue = -1;
        try {
            resultValue = Integer.parseInt(value);
            rockMass.setTreConStr2(resultValue);
        } catch (Exception e) {
            rockMass.setTreConStr2(null);
        }
    }

    private void onTipConstr2Changed(View v, String value) {
        int resultValue = -1;
        try {
            resultValue = Integer.parseInt(value);
            rockMass.setTipConstr2(resultValue);
        } catch (Exception e) {
            rockMass.setTipConstr2(null);
        }
    }

    private void onLenConstr2Changed(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setLenConstr2(resultValue);
        } catch (Exception e) {
            rockMass.setLenConstr2(null);
        }
    }

    private void onDisConstr2Changed(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setDisConstr2(resultValue);
        } catch (Exception e) {
            rockMass.setDisConstr2(null);
        }
    }

    private void onFi222Changed(View v, String value) {
        rockMass.setFi222(value);
    }

    private void onTreConStr3Changed(View v, String value) {
        int resultValue = -1;
        try {
            resultValue = Integer.parseInt(value);
            rockMass.setTreConStr3(resultValue);
        } catch (Exception e) {
            rockMass.setTreConStr3(null);
        }
    }

    private void onTipConstr3Changed(View v, String value) {
        int resultValue = -1;
        try {
            resultValue = Integer.parseInt(value);
            rockMass.setTipConstr3(resultValue);
        } catch (Exception e) {
            rockMass.setTipConstr3(null);
        }
    }

    private void onLenConstr3Changed(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setLenConstr3(resultValue);
        } catch (Exception e) {
            rockMass.setLenConstr3(null);
        }
    }

    private void onDisConstr3Changed(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setDisConstr3(resultValue);
        } catch (Exception e) {
            rockMass.setDisConstr3(null);
        }
    }

    private void onFi333Changed(View v, String value) {
        rockMass.setFi333(value);
    }

    private void onNowDeformSelected(OptionSelectListener selectListener, String value) {
        rockMass.setNowDeform(value);
    }

    private void onTyCollapseSelected(OptionSelectListener selectListener, String value) {
        rockMass.setTyCollapse(value);
    }

    private void onLocCollapseSelected(OptionSelectListener selectListener, String value) {
        rockMass.setLocCollapse(value);
    }

    /**
     * The new length is stored before the volume is recalculated, so calcVolCollapse sees it. A
     * blank length is stored as null before the recalculation.
     */
    private void onLongCollapseChanged(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setLongCollapse(resultValue);
        } catch (Exception e) {
            rockMass.setLongCollapse(null);
        }
        updateVolCollapseDisplay();
    }

    /**
     * Width follows the same store-then-recalculate order as length.
     */
    private void onWidCollapseChanged(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setWidCollapse(resultValue);
        } catch (Exception e) {
            rockMass.setWidCollapse(null);
        }
        updateVolCollapseDisplay();
    }

    /**
     * Height also triggers the recalculation, making three dimensions that feed the volume.
     */
    private void onHigCollapseChanged(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setHigCollapse(resultValue);
        } catch (Exception e) {
            rockMass.setHigCollapse(null);
        }
        updateVolCollapseDisplay();
    }

    /**
     * This height difference is stored only. It does not feed the volume calculation.
     */
    private void onDisHigCollapseChanged(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setDisHigCollapse(resultValue);
        } catch (Exception e) {
            rockMass.setDisHigCollapse(null);
        }
    }

    /**
     * The volume is stored, and then the raw text, not the parsed number, picks the scale, so
     * unparsable text yields 微型 while the stored volume becomes null.
     */
    private void onVolCollapseChanged(View v, String value) {
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setVolCollapse(resultValue);
        } catch (Exception e) {
            rockMass.setVolCollapse(null);
        }
        updateRankScale(value);
    }

    /**
     * A manual scale choice holds until the volume text changes again and updateRankScale
     * overwrites it.
     */
    private void onRankScaColSelected(OptionSelectListener selectListener, String value) {
        rockMass.setRankScaCol(value);
    }

    private void onSphereOfInfluenceColChanged(View v, String value) {
        // Double rule again: blank or invalid text stores null.
        double resultValue = 0;
        try {
            resultValue = Double.parseDouble(value);
            rockMass.setSphereOfInfluenceCol(resultValue);
        } catch (Exception e) {
            rockMass.setSphereOfInfluenceCol(null);
        }
    }

    private void onMayUnstabColSelected(OptionSelectListener selectListener, String value) {
        rockMass.setMayUnstabCol(value);
    }

    /**
     * Choosing a stability value fills in the description from collapseStabilityCriteria at the same
     * index. The two lists must stay aligned entry for entry. The description is not touched when
     * the form is read-only, when the value is empty, or when the value is not in the list. Text
     * the user typed is replaced.
     */
    private void onStabColSelected(OptionSelectListener selectListener, String value) {
        rockMass.setStabCol(value);
        if (editing && !TextUtils.isEmpty(value)) {
            int i = collapseStabilityOptions.indexOf(value);
            if (i != -1) {
                stabDescribeColInput.setText(collapseStabilityCriteria.get(i));
            }
        }
    }

    /**
     * Also receives the description that onStabColSelected writes into the view, which keeps the
     * record in step with the auto-filled text.
     */
    private void onStabDescribeColChanged(View v, String value) {
        rockMass.setStabDescribeCol(value);
    }

    private void onFutTenColSelected(OptionSelectListener selectListener, String value) {
        rockMass.setFutTenCol(value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) imagePicker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == imageRequestCode) {
            onRemovedImagesResult(data, requestCode);
        }
    }

    /**
     * Applies the removals that the image viewer sent back in "extra_id_to_remove". It works on
     * fileList and imageField, which previewImage stored when the viewer was opened, or on the
     * form's photo list and photoField when the activity was recreated meanwhile. Each entry's
     * url, or its path when there is no url, is turned into a file URI string when it is local, so
     * it can be compared with the URI strings the viewer was given.
     */
    private void onRemovedImagesResult(Intent data, int requestCode) {
        // A viewer result with no Intent carries no removals and is ignored.
        if (data == null) {
            return;
        }
        final List<String> removeIdList = data.getStringArrayListExtra("extra_id_to_remove");
        // After recreation previewImage's saved list is gone, so the photo list and photoField are
        // used instead.
        if (this.fileList == null) {
            this.fileList = rockMass.getStrlPhoto();
            this.imageField = photoField;
        }
        // With no photo list at all there is nothing to remove from.
        if (this.fileList == null) {
            return;
        }
        List<FileUploadDto> list = this.fileList;
        List<FileUploadDto> resultList = new ArrayList<>();
        if (requestCode == imageRequestCode) {
            for (int i = 0; i < list.size(); i++) {
                FileUploadDto file = list.get(i);
                String path;
                if (!TextUtils.isEmpty(file.getUrl())) {
                    path = file.getUrl();
                } else {
                    path = file.getPath();
                }
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                if (removeIdList.contains(path) || removeIdList.contains(path)) {
                    // 删除
                } else {
                    resultList.add(file);
                }
            }
            // Rewrites the list object in place rather than replacing it, so the record holding
            // this list sees the removals.
            this.fileList.clear();
            this.fileList.addAll(resultList);
            // 更新视图
            if (imageField != null) {
                imageField.setImageData(toImagePaths(resultList));
            }
            // Runs refreshItems after the view is updated.
            refreshItems();
        }
    }

    /**
     * Keeps each entry whose path, at the same index in getImagePaths' list, differs from the
     * tapped path, and drops every match. It stores the list but not the field, so a later viewer
     * result still targets the last previewed field.
     */
    private void removeImage(FormImageField formImageField, List<FileUploadDto> list, String path) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.fileList = list;
        // 删除单张
        List<String> pathList = MainRockMassEditorActivity.getImagePaths(fileList);
        List<String> removeIdList = new ArrayList<>();
        List<FileUploadDto> resultList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            if (pathList.get(i).equals(path)) {
                // 删除
            } else {
                resultList.add(fileList.get(i));
            }
        }
        this.fileList.clear();
        this.fileList.addAll(resultList);
        // 更新
        formImageField.setImageData(MainRockMassEditorActivity.getImagePaths(fileList));
    }

    private void previewImage(FormImageField formImageField, List<FileUploadDto> list, String path) {
        // Nothing is opened for an empty or null list.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The list and field are kept so the viewer's result can be applied to them when it
        // returns.
        this.fileList = list;
        this.imageField = formImageField;
        // 预览
        List<String> imgPaths = toImagePaths(this.fileList);
        List<Uri> imgUris = new ArrayList<>();
        int position = 0;
        // Local paths, either file URLs or existing files, become file Uris and others are parsed
        // as remote. position becomes the last index that equals the tapped path, and 0 when none
        // matches.
        for (int i = 0; i < imgPaths.size(); i++) {
            String tmpPath = imgPaths.get(i);
            if (URLUtil.isFileUrl(tmpPath) || new File(tmpPath).exists()) {
                imgUris.add(Uri.fromFile(new File(tmpPath)));
            } else {
                // 网络
                imgUris.add(Uri.parse(tmpPath));
            }
            if (tmpPath.equals(path)) {
                position = i;
            }
        }
        // Passes the editing flag along, starting at the tapped position, with imageRequestCode
        // for the result.
        ImageViewerActivity.launchForResult(this, imgUris, formImageField.getLabel(), position, editing, true, imageRequestCode);
    }

    /**
     * Recalculates only while editing, so a read-only record's stored volume is never overwritten.
     * The text comes from the record's calcVolCollapse.
     */
    private void updateVolCollapseDisplay() {
        if (!editing) {
            return;
        }
        String calcVol = rockMass.calcVolCollapse();
        FormFieldBinder.setStringText(volCollapseInput, calcVol);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views. imagePicker must exist before
        // initView binds the photo field, and initView must finish before bindData fills the
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyt_rock_mass);
        imagePicker = new ImagePickHelper(this);
        // An Intent without "KEY_FORM" gets a new, empty record, so bindData always receives a
        // non-null record.
        RockMassDTO form = (RockMassDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (form == null) {
            form = new RockMassDTO();
        }
        initView();
        bindData(form);
    }

}
