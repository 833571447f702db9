package app.editor;

import com.synotia.suishenxing.beans.FileUploadDto;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import java.util.List;

/**
 * Generic over the detail type held by the editor.
 */
public interface DetailEditor<T> {

    T getDetail();

    boolean isEditing();

    void setDetail(T detail);

    void onResult(Object data);

    void reset();

    boolean isReady();

    /**
     * Takes a raw Class, so any class compiles here; nothing checks it is an activity.
     */
    void openActivity(Class activity);

    /**
     * Removes the image at orgCode from photos and the field, which the user deleted there.
     */
    void removeImages(FormImageField field, List<FileUploadDto> photos, String orgCode);

    void appendImages(FormImageField field, List<FileUploadDto> photos, String orgCode);

    void bindCustomField(int index, FileUploadDto item, FormCustomField customField);
}
