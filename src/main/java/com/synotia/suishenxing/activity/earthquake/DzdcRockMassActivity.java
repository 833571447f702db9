/*
 * Edits one RockMassDTO through a form of text, option and photo fields. start packs the DTO and
 * two mode flags into an Intent, onCreate unpacks it, initView finds the views and attaches
 * listeners, and bindDto copies the DTO's values into the views. Every listener writes straight
 * back into the same rockMassDto, which getFormData returns. Length, width and height edits
 * recompute the volume, and volume edits re-rank the collapse scale, both only while editing.
 * Photos are added through ImagePickHelper, removed in place, or previewed in an image viewer
 * whose deletions come back through onActivityResult.
 */
package com.synotia.suishenxing.activity.earthquake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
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
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editing flag, showToast and the static option lists used below are not declared here, so
 * they come from BaseFormActivity or its ancestors.
 */
public class DzdcRockMassActivity extends BaseFormActivity<RockMassDTO> {

    /**
     * The code used in previewImages, onActivityResult and removeDeletedFiles. The launch code
     * and both checks must stay the same number, or the viewer's result is never applied.
     */
    private static final int REQUEST_IMAGE = 0x9900;
    /**
     * Set by previewImages and removeImage and read by removeDeletedFiles once the viewer returns.
     * previewImages sets it before launching, so it names the field the viewer was opened for.
     */
    private FormImageField pendingImageField;
    /**
     * Holds the same list object the DTO returns from getStrlPhoto, so clearing and refilling it
     * in removeDeletedFiles changes the DTO itself.
     */
    private List<FileUploadDto> fileUploads;
    private FormInputField fraRockNumField;
    private FormOptionField fraRockDevField;
    private FormInputField depUloFraField;
    private FormOptionField tyConStr1Field;
    private FormInputField treConStr1Field;
    private FormInputField tipConstr1Field;
    private FormInputField lenConstr1Field;
    private FormInputField disConstr1Field;
    private FormInputField fill1Field;
    private FormOptionField tyConStr2Field;
    private FormInputField treConStr2Field;
    private FormInputField tipConstr2Field;
    private FormInputField lenConstr2Field;
    private FormInputField disConstr2Field;
    private FormInputField fi222Field;
    private FormOptionField tyConStr3Field;
    private FormInputField treConStr3Field;
    private FormInputField tipConstr3Field;
    private FormInputField lenConstr3Field;
    private FormInputField disConstr3Field;
    private FormInputField fi333Field;
    private FormImageField strlPhotoField;
    private FormOptionField nowDeformField;
    private FormOptionField tyCollapseField;
    private FormOptionField locCollapseField;
    private FormInputField longCollapseField;
    private FormInputField widCollapseField;
    private FormInputField higCollapseField;
    private FormInputField disHigCollapseField;
    private FormInputField volCollapseField;
    private FormOptionField rankScaColField;
    private FormInputField sphereOfInfluenceColField;
    private FormOptionField mayUnstabColField;
    private FormOptionField stabColField;
    private FormInputField stabDescribeColField;
    private FormOptionField futTenColField;
    /**
     * The single DTO the form edits. It stays null until bindDto runs, which onCreate calls right
     * after initView; every listener and getFormData read it.
     */
    private RockMassDTO rockMassDto;
    /**
     * Created in onCreate before initView, because initView passes it to bindImageField;
     * onActivityResult forwards every result to it.
     */
    private ImagePickHelper imagePickHelper;

    /**
     * Reads a RockMassDTO from an intent under KEY_FORM, the same key start writes. A null intent
     * or a missing extra gives null.
     */
    public static RockMassDTO getDtoFromIntent(final Intent data) {
        if (data != null) {
            return (RockMassDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    /**
     * Launches this form for a result, with the DTO and both flags as extras; the result arrives
     * in the caller's onActivityResult under requestCode.
     */
    public static void start(final Activity activity, final RockMassDTO dto, final boolean canEdit, final boolean editing, final int requestCode) {
        final Intent intent = new Intent(activity, DzdcRockMassActivity.class);
        // When dto is null no KEY_FORM extra is put, and onCreate then starts from an empty
        // RockMassDTO.
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    // Drops the images that the image viewer reported as removed.
    private void removeDeletedFiles(final Intent data, final int requestCode) {
        if (data == null) {
            return;
        }
        // The viewer reports removed images as strings, so each upload below is turned into a
        // string of the same form before the contains check.
        final List<String> listToRemove = data.getStringArrayListExtra("extra_id_to_remove");
        final List<FileUploadDto> toRemove = this.fileUploads;
        final List<FileUploadDto> kept = new ArrayList<FileUploadDto>();
        if (requestCode == REQUEST_IMAGE) {
            for (int j = 0; j < toRemove.size(); ++j) {
                final FileUploadDto fileUploadDto = toRemove.get(j);
                String path;
                // Prefers the url and falls back to the local path.
                if (TextUtils.isEmpty((CharSequence) fileUploadDto.getUrl())) {
                    path = fileUploadDto.getPath();
                }
                else {
                    path = fileUploadDto.getUrl();
                }
                String uri = path;
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    uri = Uri.fromFile(new File(path)).toString();
                }
                if (!listToRemove.contains(uri) && !listToRemove.contains(uri)) {
                    kept.add(fileUploadDto);
                }
            }
            // Clears and refills the list in place rather than replacing it, so the DTO that owns
            // the list sees the removals.
            this.fileUploads.clear();
            this.fileUploads.addAll(kept);
            // Redraws the field through toPathList so it shows exactly the kept uploads.
            if (this.pendingImageField != null) {
                final List<String> pathList = toPathList(kept);
                this.pendingImageField.setImageData(pathList);
            }
            // Re-applies the editing state to every field after the image change.
            this.refreshItems();
        }
    }

    /**
     * Runs after a length, width or height edit. Only in editing mode does the DTO-computed volume
     * overwrite the volume field, so a read-only view keeps the loaded text.
     */
    private void refreshVolCollapse() {
        if (!this.editing) {
            return;
        }
        final String calcVolCollapse = this.rockMassDto.calcVolCollapse();
        FormFieldBinder.setStringText(this.volCollapseField, calcVolCollapse);
    }

    /**
     * Deletes every upload whose displayed path equals s, not just the first, then redraws the
     * field. Positions in paths are used as positions in fileUploads, so getImagePaths must yield
     * one path per upload in the same order. A null or empty list returns at once; otherwise the
     * field and list are recorded, as previewImages does.
     */
    private void removeImage(final FormImageField pendingImageField, final List<FileUploadDto> fileUploads, final String s) {
        if (fileUploads == null || fileUploads.isEmpty()) {
            return;
        }
        this.fileUploads = fileUploads;
        this.pendingImageField = pendingImageField;
        final List<String> paths = MainRockMassEditorActivity.getImagePaths(fileUploads);
        final List<FileUploadDto> list = new ArrayList<FileUploadDto>();
        for (int i = 0; i < paths.size(); ++i) {
            if (!paths.get(i).equals(s)) {
                list.add(fileUploads.get(i));
            }
        }
        // Filters in place so the change lands in the DTO's own list.
        fileUploads.clear();
        fileUploads.addAll(list);
        pendingImageField.setImageData(MainRockMassEditorActivity.getImagePaths(fileUploads));
    }

    /**
     * Opens the image viewer on every image of the list, starting at the one clicked. Paths come
     * from toPathList, so the viewer's index lines up with that list, which can be shorter than
     * fileUploads when some uploads have no usable path. A null or empty list launches nothing.
     */
    private void previewImages(final FormImageField pendingImageField, final List<FileUploadDto> fileUploads, final String s) {
        if (fileUploads == null || fileUploads.isEmpty()) {
            return;
        }
        this.fileUploads = fileUploads;
        this.pendingImageField = pendingImageField;
        final List<String> pathList = toPathList(fileUploads);
        final List<Uri> list = new ArrayList<Uri>();
        int selectedIndex = 0;
        for (int i = 0; i < pathList.size(); ++i) {
            final String path = pathList.get(i);
            // Remote or unknown strings are parsed as URIs; file URLs and existing local files
            // become file: URIs.
            if (!URLUtil.isFileUrl(path) && !new File(path).exists()) {
                list.add(Uri.parse(path));
            } else {
                list.add(Uri.fromFile(new File(path)));
            }
            int next;
            // selectedIndex ends as the last position whose path equals s, or 0 when none does.
            // For example, paths [a, b, c] with s = b give 1, and with s = d give 0.
            if (path.equals(s)) {
                next = i;
            } else {
                next = selectedIndex;
            }
            selectedIndex = next;
        }
        // The result returns to onActivityResult under REQUEST_IMAGE.
        ImageViewerActivity.launchForResult(this, (List) list, pendingImageField.getLabel(), selectedIndex, this.editing, true, REQUEST_IMAGE);
    }

    /**
     * Looks up every field view, then wires listeners that copy each edit into rockMassDto. It
     * must run after the layout is set and imagePickHelper exists, and before bindDto fills the
     * fields.
     */
    private void initView() {
        this.fraRockDevField = this.findViewById(R.id.fraRockDev);
        this.fraRockNumField = this.findViewById(R.id.fraRockNum);
        this.depUloFraField = this.findViewById(R.id.depUloFra);
        this.tyConStr1Field = this.findViewById(R.id.tyConStr1);
        this.treConStr1Field = this.findViewById(R.id.treConStr1);
        this.tipConstr1Field = this.findViewById(R.id.tipConstr1);
        this.lenConstr1Field = this.findViewById(R.id.lenConstr1);
        this.disConstr1Field = this.findViewById(R.id.disConstr1);
        this.fill1Field = this.findViewById(R.id.fill1);
        this.tyConStr2Field = this.findViewById(R.id.tyConStr2);
        this.treConStr2Field = this.findViewById(R.id.treConStr2);
        this.tipConstr2Field = this.findViewById(R.id.tipConstr2);
        this.lenConstr2Field = this.findViewById(R.id.lenConstr2);
        this.disConstr2Field = this.findViewById(R.id.disConstr2);
        this.fi222Field = this.findViewById(R.id.fi222);
        this.tyConStr3Field = this.findViewById(R.id.tyConStr3);
        this.treConStr3Field = this.findViewById(R.id.treConStr3);
        this.tipConstr3Field = this.findViewById(R.id.tipConstr3);
        this.lenConstr3Field = this.findViewById(R.id.lenConstr3);
        this.disConstr3Field = this.findViewById(R.id.disConstr3);
        this.fi333Field = this.findViewById(R.id.fi333);
        this.strlPhotoField = this.findViewById(R.id.strlPhoto);
        this.nowDeformField = this.findViewById(R.id.nowDeform);
        this.tyCollapseField = this.findViewById(R.id.tyCollapse);
        this.locCollapseField = this.findViewById(R.id.locCollapse);
        this.longCollapseField = this.findViewById(R.id.longCollapse);
        this.widCollapseField = this.findViewById(R.id.widCollapse);
        this.higCollapseField = this.findViewById(R.id.higCollapse);
        this.disHigCollapseField = this.findViewById(R.id.disHigCollapse);
        this.volCollapseField = this.findViewById(R.id.volCollapse);
        this.rankScaColField = this.findViewById(R.id.rankScaCol);
        this.sphereOfInfluenceColField = this.findViewById(R.id.sphereOfInfluenceCol);
        this.mayUnstabColField = this.findViewById(R.id.mayUnstabCol);
        this.stabColField = this.findViewById(R.id.stabCol);
        this.stabDescribeColField = this.findViewById(R.id.stabDescribeCol);
        this.futTenColField = this.findViewById(R.id.futTenCol);
        // Numeric fields follow one pattern: parse the text, and on any exception store null.
        // Catching Exception covers empty text, non-numbers and null text alike. For example, "12"
        // stores 12, while "" or "1.5" in this integer field store null.
        this.fraRockNumField.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setFraRockNum(Integer.parseInt(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setFraRockNum((Integer) null);
            }
        });

        // Decimal fields use Double.parseDouble, so "2.5" stores 2.5 and text that doesn't parse
        // stores null.
        this.depUloFraField.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setDepUloFra(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setDepUloFra((Double) null);
            }
        });

        this.treConStr1Field.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setTreConStr1(Integer.parseInt(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setTreConStr1((Integer) null);
            }
        });

        this.tipConstr1Field.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setTipConstr1(Integer.parseInt(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setTipConstr1((Integer) null);
            }
        });

        this.lenConstr1Field.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setLenConstr1(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setLenConstr1((Double) null);
            }
        });
        this.disConstr1Field.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setDisConstr1(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setDisConstr1((Double) null);
            }
        });
        // Free-text fields are stored as typed, with no parsing.
        this.fill1Field.setOnTextChangedListener((view, text)-> {
            this.rockMassDto.setFill1(text);
        });
        this.treConStr2Field.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setTreConStr2(Integer.parseInt(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setTreConStr2((Integer) null);
            }
        });

        this.tipConstr2Field.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setTipConstr2(Integer.parseInt(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setTipConstr2((Integer) null);
            }
        });

        this.lenConstr2Field.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setLenConstr2(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setLenConstr2((Double) null);
            }
        });

        this.disConstr2Field.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setDisConstr2(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setDisConstr2((Double) null);
            }
        });

        this.fi222Field.setOnTextChangedListener((view, text) -> {
            this.rockMassDto.setFi222(text);
        });
        this.treConStr3Field.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setTreConStr3(Integer.parseInt(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setTreConStr3((Integer) null);
            }
        });

        this.tipConstr3Field.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setTipConstr3(Integer.parseInt(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setTipConstr3((Integer) null);
            }
        });

        this.lenConstr3Field.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setLenConstr3(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setLenConstr3((Double) null);
            }
        });

        this.disConstr3Field.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setDisConstr3(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setDisConstr3((Double) null);
            }
        });

        this.fi333Field.setOnTextChangedListener((view, text) -> {
            this.rockMassDto.setFi333(text);
        });
        // The DTO is updated before refreshVolCollapse runs, so calcVolCollapse sees the new
        // length; width and height below follow the same order.
        this.longCollapseField.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setLongCollapse(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setLongCollapse((Double) null);
            }
            this.refreshVolCollapse();
        });

        this.widCollapseField.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setWidCollapse(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setWidCollapse((Double) null);
            }
            this.refreshVolCollapse();
        });

        this.higCollapseField.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setHigCollapse(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setHigCollapse((Double) null);
            }
            this.refreshVolCollapse();
        });

        // Unlike the three dimensions above, this value does not trigger a volume recalculation.
        this.disHigCollapseField.setOnTextChangedListener((view, text) -> {
            try {
                this.rockMassDto.setDisHigCollapse(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setDisHigCollapse((Double) null);
            }
        });

        // Passes the raw text to updateRankScaCol, so the rank follows whatever is in the field,
        // even text that failed to parse.
        this.volCollapseField.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setVolCollapse(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setVolCollapse((Double) null);
            }
            this.updateRankScaCol(text);
        });

        this.sphereOfInfluenceColField.setOnTextChangedListener((view, text)-> {
            try {
                this.rockMassDto.setSphereOfInfluenceCol(Double.parseDouble(text));
            }
            catch (Exception ex) {
                this.rockMassDto.setSphereOfInfluenceCol((Double) null);
            }
        });

        this.stabDescribeColField.setOnTextChangedListener((view, text) -> {
            this.rockMassDto.setStabDescribeCol(text);
        });
        // Each option picker writes its chosen value straight into the matching DTO property.
        DialogUtils.bindOptionField(this.getSupportFragmentManager(), this.nowDeformField, BaseFormActivity.collapseDeformationSignOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setNowDeform(value);
        });

        DialogUtils.bindOptionField(this.getSupportFragmentManager(), this.mayUnstabColField, BaseFormActivity.collapseTriggerOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setMayUnstabCol(value);
        });

        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.fraRockDevField, BaseFormActivity.developmentDegreeOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setFraRockDev(value);
        });
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.tyConStr1Field, BaseFormActivity.structuralPlaneOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setTyConStr1(value);
        });
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.tyConStr2Field, BaseFormActivity.structuralPlaneOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setTyConStr2(value);
        });
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.tyConStr3Field, BaseFormActivity.structuralPlaneOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setTyConStr3(value);
        });
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.tyCollapseField, BaseFormActivity.collapseTypeOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setTyCollapse(value);
        });
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.locCollapseField, BaseFormActivity.collapseDeformationPartOptions, (optionSelectListener, value) -> {
            this.rockMassDto.setLocCollapse(value);
        });

        // A rank picked here is replaced by updateRankScaCol whenever the volume text changes in
        // editing mode and classifies into a different band.
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.rankScaColField, BaseFormActivity.collapseScaleOptions, (optionSelectListener, value)-> {
            this.rockMassDto.setRankScaCol(value);
        });

        // Choosing a stability level also fills in its matching description.
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.stabColField, BaseFormActivity.collapseStabilityOptions, (optionSelectListener, value)-> {
            this.rockMassDto.setStabCol(value);
            // Descriptions are looked up by the option's index, so collapseStabilityCriteria must
            // stay parallel to collapseStabilityOptions. An empty or unknown value leaves the description
            // as it was.
            if(editing && !TextUtils.isEmpty(value) && BaseFormActivity.collapseStabilityOptions.indexOf(value) != -1){
                stabDescribeColField.setText(BaseFormActivity.collapseStabilityCriteria.get(BaseFormActivity.collapseStabilityOptions.indexOf(value)));
            }
        });

        // Uses the same option list as stabCol but fills no description.
        DialogUtils.bindOptionFieldSimple(this.getSupportFragmentManager(), this.futTenColField, BaseFormActivity.collapseStabilityOptions, (optionSelectListener, value)-> {
            this.rockMassDto.setFutTenCol(value);
        });

        // Binds the photo field to three handlers: adding picked paths, previewing a clicked image
        // and deleting one. All three work on the DTO's strlPhoto list.
        DialogUtils.bindImageField(this.getSupportFragmentManager(), this.imagePickHelper, this.strlPhotoField, BaseFormActivity.photoSourceOptions, (ImagePickHelper.StringListCallback)new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(final List<String> list) {
                list.toArray(new String[list.size()]);
                List strlPhoto = DzdcRockMassActivity.this.rockMassDto.getStrlPhoto();
                // Creates the list and stores it on the DTO first, so the photos added below are
                // kept in the DTO.
                if(strlPhoto == null){
                    strlPhoto = new ArrayList();
                    DzdcRockMassActivity.this.rockMassDto.setStrlPhoto(strlPhoto);
                }

                // Skip paths that are already attached.
                if (!strlPhoto.isEmpty()) {
                    // Each remove(Object) drops one occurrence of an attached path from the list
                    // passed in, mutating it in place. Repeats within a single pick are not
                    // merged.
                    for (int i = 0; i < strlPhoto.size(); ++i) {
                        list.remove(((FileUploadDto) strlPhoto.get(i)).getPath());
                    }
                }
                final ArrayList<FileUploadDto> newPhotos = new ArrayList<FileUploadDto>();
                for (int j = 0; j < list.size(); ++j) {
                    newPhotos.add(new FileUploadDto("strlPhoto", list.get(j)));
                }
                // The field is redrawn only when something new was added. It is drawn from the
                // whole list, so earlier photos stay visible.
                if (!newPhotos.isEmpty()) {
                    strlPhoto.addAll(newPhotos);
                    final List<String> pathList = toPathList(strlPhoto);
                    DzdcRockMassActivity.this.strlPhotoField.setImageData(pathList);
                }
            }

            @Override
            public void onCancel() {
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(final String s) {
                previewImages( DzdcRockMassActivity.this.strlPhotoField, DzdcRockMassActivity.this.rockMassDto.getStrlPhoto(), s);
            }

            @Override
            public boolean onImageDelete(final String s) {
                // removeImage edits the list and redraws the field itself.
                removeImage(DzdcRockMassActivity.this.strlPhotoField, DzdcRockMassActivity.this.rockMassDto.getStrlPhoto(), s);
                return false;
            }

            @Override
            public void onImageFileClick(final File file) {
                // previewImages matches the absolute path against toPathList entries, so a file
                // shown by its local path opens at its own position.
                previewImages(DzdcRockMassActivity.this.strlPhotoField, DzdcRockMassActivity.this.rockMassDto.getStrlPhoto(), file.getAbsolutePath());
            }
        });
        this.refreshItems();
    }

    /**
     * Picks one displayable string per upload. It takes the local path when there is no fileId and
     * the path is non-empty, otherwise the url when that is non-empty. Uploads with neither are
     * skipped, so the result can be shorter than the input. For example, {fileId empty, path
     * /x.jpg} gives /x.jpg, and {fileId 7, url u} gives u. Null or empty input gives a new empty
     * list.
     */
    public static List<String> toPathList(final List<FileUploadDto> list) {
        final List<String> paths = new ArrayList<String>();
        if (list == null || list.isEmpty()) {
            return paths;
        }
        for (int i = 0; i < list.size(); ++i) {
            final FileUploadDto fileUploadDto = list.get(i);
            if (TextUtils.isEmpty((CharSequence) fileUploadDto.getFileId()) && !TextUtils.isEmpty((CharSequence) fileUploadDto.getPath())) {
                paths.add(fileUploadDto.getPath());
            }
            else if (!TextUtils.isEmpty((CharSequence) fileUploadDto.getUrl())) {
                paths.add(fileUploadDto.getUrl());
            }
        }
        return paths;
    }

    /**
     * Adopts the DTO and fills every field from it according to its type: integers, doubles,
     * option text, free text, and photo paths through toPathList. A null DTO is ignored, leaving
     * rockMassDto as it was.
     */
    private void bindDto(final RockMassDTO rockMassDto) {
        if (rockMassDto == null) {
            return;
        }
        // Assigned before any field is filled, so a text listener that fires while binding writes
        // into this DTO instead of finding it null.
        this.rockMassDto = rockMassDto;
        FormFieldBinder.setIntegerText(this.fraRockNumField, rockMassDto.getFraRockNum());
        FormFieldBinder.setDoubleText(this.depUloFraField, rockMassDto.getDepUloFra());
        FormFieldBinder.setIntegerText(this.treConStr1Field, rockMassDto.getTreConStr1());
        FormFieldBinder.setIntegerText(this.tipConstr1Field, rockMassDto.getTipConstr1());
        FormFieldBinder.setDoubleText(this.lenConstr1Field, rockMassDto.getLenConstr1());
        FormFieldBinder.setDoubleText(this.disConstr1Field, rockMassDto.getDisConstr1());
        FormFieldBinder.setStringText(this.fill1Field, rockMassDto.getFill1());
        FormFieldBinder.setIntegerText(this.treConStr2Field, rockMassDto.getTreConStr2());
        FormFieldBinder.setIntegerText(this.tipConstr2Field, rockMassDto.getTipConstr2());
        FormFieldBinder.setDoubleText(this.lenConstr2Field, rockMassDto.getLenConstr2());
        FormFieldBinder.setDoubleText(this.disConstr2Field, rockMassDto.getDisConstr2());
        FormFieldBinder.setStringText(this.fi222Field, rockMassDto.getFi222());
        FormFieldBinder.setIntegerText(this.treConStr3Field, rockMassDto.getTreConStr3());
        FormFieldBinder.setIntegerText(this.tipConstr3Field, rockMassDto.getTipConstr3());
        FormFieldBinder.setDoubleText(this.lenConstr3Field, rockMassDto.getLenConstr3());
        FormFieldBinder.setDoubleText(this.disConstr3Field, rockMassDto.getDisConstr3());
        FormFieldBinder.setStringText(this.fi333Field, rockMassDto.getFi333());
        FormFieldBinder.setDoubleText(this.longCollapseField, rockMassDto.getLongCollapse());
        FormFieldBinder.setDoubleText(this.widCollapseField, rockMassDto.getWidCollapse());
        FormFieldBinder.setDoubleText(this.higCollapseField, rockMassDto.getHigCollapse());
        FormFieldBinder.setDoubleText(this.disHigCollapseField, rockMassDto.getDisHigCollapse());
        FormFieldBinder.setDoubleText(this.volCollapseField, rockMassDto.getVolCollapse());
        FormFieldBinder.setOptionText(this.fraRockDevField, rockMassDto.getFraRockDev());
        FormFieldBinder.setOptionText(this.tyConStr1Field, rockMassDto.getTyConStr1());
        FormFieldBinder.setOptionText(this.tyConStr2Field, rockMassDto.getTyConStr2());
        FormFieldBinder.setOptionText(this.tyConStr3Field, rockMassDto.getTyConStr3());
        FormFieldBinder.setOptionText(this.nowDeformField, rockMassDto.getNowDeform());
        FormFieldBinder.setOptionText(this.tyCollapseField, rockMassDto.getTyCollapse());
        FormFieldBinder.setOptionText(this.locCollapseField, rockMassDto.getLocCollapse());
        FormFieldBinder.setOptionText(this.rankScaColField, rockMassDto.getRankScaCol());
        FormFieldBinder.setDoubleText(this.sphereOfInfluenceColField, rockMassDto.getSphereOfInfluenceCol());
        FormFieldBinder.setOptionText(this.mayUnstabColField, rockMassDto.getMayUnstabCol());
        FormFieldBinder.setOptionText(this.stabColField, rockMassDto.getStabCol());
        FormFieldBinder.setStringText(this.stabDescribeColField, rockMassDto.getStabDescribeCol());
        FormFieldBinder.setOptionText(this.futTenColField, rockMassDto.getFutTenCol());
        this.strlPhotoField.setImageData(toPathList(rockMassDto.getStrlPhoto()));
    }

    // Derives the scale rank from the collapse volume.
    private void updateRankScaCol(final String s) {
        // Derivation happens only in editing mode; a read-only form keeps its stored rank.
        if (!this.editing) {
            return;
        }
        // 微型 is the result for volumes under 100 and for text that is not numeric.
        String rank = "微型";
        if (!StringValidator.isNumeric(s)) {
            FormFieldBinder.setOptionText(this.rankScaColField, "微型");
        }
        else {
            final double volume = Double.parseDouble(s);
            // Thresholds are checked smallest first, and the block is left at the first match.
            // Under 100 stays 微型, 100 up to 500 gives 小型, 500 up to 5000 gives 中型, and 5000 or
            // more gives 大型. For example, 250 gives 小型 and exactly 5000 gives 大型.
            classify: {
                if (volume < 100.0) {
                    break classify;
                }
                if (volume < 500.0) {
                    rank = "小型";
                    break classify;
                }
                if (volume < 5000.0) {
                    rank = "中型";
                    break classify;
                }
                rank = "大型";
            }
        }
        FormFieldBinder.setOptionText(this.rankScaColField, rank);
        // The DTO is updated and the toast shown only when the rank actually changes, so retyping
        // a volume within the same band stays silent.
        if (!rank.equals(this.rockMassDto.getRankScaCol())) {
            this.showToast("已重新设置危岩体规模");
            this.rockMassDto.setRankScaCol(rank);
        }
    }

    /**
     * Every result goes to imagePickHelper first, whatever its code, so picker results are handled
     * before the viewer check below.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.imagePickHelper != null) {
            this.imagePickHelper.onActivityResult(requestCode, resultCode, intent);
        }
        // Only RESULT_OK applies, so a cancelled viewer leaves the images as they were.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            this.removeDeletedFiles(intent, requestCode);
        }
    }

    /**
     * The order matters. The layout must be set before initView looks up views, imagePickHelper
     * must exist before initView binds the photo field, and initView must run before bindDto fills
     * the fields. A missing KEY_FORM extra yields a fresh RockMassDTO, so rockMassDto is set once
     * this returns.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_wyt_rock_mass);
        this.imagePickHelper = new ImagePickHelper(this);
        RockMassDTO serializableExtra = (RockMassDTO) this.getIntent().getSerializableExtra("KEY_FORM");
        if (serializableExtra == null) {
            serializableExtra = new RockMassDTO();
        }
        this.initView();
        this.bindDto(serializableExtra);
    }

    /**
     * Enables or disables every field found in initView according to editing. A field added to the
     * form needs a line here, in initView and in bindDto. This is called at the end of initView
     * and after the viewer's deletions are applied.
     */
    @Override
    protected void refreshItems() {
        this.fraRockNumField.setViewEnable(this.editing);
        this.fraRockDevField.setViewEnable(this.editing);
        this.depUloFraField.setViewEnable(this.editing);
        this.tyConStr1Field.setViewEnable(this.editing);
        this.treConStr1Field.setViewEnable(this.editing);
        this.tipConstr1Field.setViewEnable(this.editing);
        this.lenConstr1Field.setViewEnable(this.editing);
        this.disConstr1Field.setViewEnable(this.editing);
        this.fill1Field.setViewEnable(this.editing);
        this.tyConStr2Field.setViewEnable(this.editing);
        this.treConStr2Field.setViewEnable(this.editing);
        this.tipConstr2Field.setViewEnable(this.editing);
        this.lenConstr2Field.setViewEnable(this.editing);
        this.disConstr2Field.setViewEnable(this.editing);
        this.fi222Field.setViewEnable(this.editing);
        this.tyConStr3Field.setViewEnable(this.editing);
        this.treConStr3Field.setViewEnable(this.editing);
        this.tipConstr3Field.setViewEnable(this.editing);
        this.lenConstr3Field.setViewEnable(this.editing);
        this.disConstr3Field.setViewEnable(this.editing);
        this.fi333Field.setViewEnable(this.editing);
        this.strlPhotoField.setViewEnable(this.editing);
        this.nowDeformField.setViewEnable(this.editing);
        this.tyCollapseField.setViewEnable(this.editing);
        this.locCollapseField.setViewEnable(this.editing);
        this.longCollapseField.setViewEnable(this.editing);
        this.widCollapseField.setViewEnable(this.editing);
        this.higCollapseField.setViewEnable(this.editing);
        this.disHigCollapseField.setViewEnable(this.editing);
        this.volCollapseField.setViewEnable(this.editing);
        this.rankScaColField.setViewEnable(this.editing);
        this.sphereOfInfluenceColField.setViewEnable(this.editing);
        this.mayUnstabColField.setViewEnable(this.editing);
        this.stabColField.setViewEnable(this.editing);
        this.stabDescribeColField.setViewEnable(this.editing);
        this.futTenColField.setViewEnable(this.editing);
    }

    /**
     * Returns the same DTO instance the listeners have been writing into, so it reflects every
     * edit made so far.
     */
    @Override
    protected RockMassDTO getFormData() {
        return this.rockMassDto;
    }
}
