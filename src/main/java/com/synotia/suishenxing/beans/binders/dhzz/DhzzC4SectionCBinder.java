/*
 * Shows and edits one section of a form in a multi-type list: six text fields, two photo galleries
 * and five copyable tip labels. On each bind, the binder fills the views from the section's detail
 * object, enables them or hides the tips according to the section's editing flag, and registers
 * fresh listeners. Text edits are written straight back to the detail object and followed by
 * editCallback.reset(). Each gallery is wired through DialogUtils.bindImageField. Picked paths are
 * wrapped as FileUploadDto entries and appended to the detail's list, while clicks and deletes are
 * handed to editCallback together with that same list.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4SectionC;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;

import app.editor.DetailEditor;

import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a DhzzC4SectionC whose detail is of type T. Every text and image field reads from and
 * writes to that detail object, so it acts as the form's model. The context passed in is cast to
 * AppCompatActivity when binding, so it must be an activity of that kind.
 */
public class DhzzC4SectionCBinder<T extends DhzzC4DTO> extends ItemViewBinder<DhzzC4SectionC<T>, DhzzC4SectionCBinder<T>.SectionViewHolder> {

    /**
     * Source choices passed to the picker dialog of both galleries, so the photo field and the
     * whole-view photo field offer the same four entries in this order.
     */
    private final static List<String> imageSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    private final ImagePickHelper imagePickHelper;
    /**
     * Receives the photo append and remove requests and is reset after every text change. It is
     * shared by all sections this binder shows.
     */
    private final DetailEditor editCallback;
    private final Context context;

    /**
     * The context is kept for dp-to-pixel conversion and for reaching the activity's
     * FragmentManager when the picker dialogs are bound.
     */
    public DhzzC4SectionCBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editCallback) {
        this.context = context;
        this.editCallback = editCallback;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * This method and the five like it below follow one pattern: write the new text into a single
     * property of the section's detail, then call editCallback.reset(). The source view is
     * accepted but not read.
     */
    private void updateBaseDesc(DhzzC4SectionC<T> section, View source, String newValue) {
        // 使用类型安全的方式更新值
        section.getDetail().setBaseDesc(newValue);
        this.editCallback.reset();
    }

    private void updateWaterDesc(DhzzC4SectionC<T> section, View source, String newValue) {
        // 使用类型安全的方式更新值
        section.getDetail().setWaterDesc(newValue);
        this.editCallback.reset();
    }

    private void updateVegetationDesc(DhzzC4SectionC<T> section, View source, String newValue) {
        // 使用类型安全的方式更新值
        section.getDetail().setVegetationDesc(newValue);
        this.editCallback.reset();
    }

    private void updateActiveDesc(DhzzC4SectionC<T> section, View source, String newValue) {
        // 使用类型安全的方式更新值
        section.getDetail().setActiveDesc(newValue);
        this.editCallback.reset();
    }

    private void updateOtherDesc(DhzzC4SectionC<T> section, View source, String newValue) {
        // 使用类型安全的方式更新值
        section.getDetail().setOtherDesc(newValue);
        this.editCallback.reset();
    }

    private void updateRemark(DhzzC4SectionC<T> section, View source, String newValue) {
        // 使用类型安全的方式更新值
        section.getDetail().setRemark(newValue);
        this.editCallback.reset();
    }

    /**
     * Appends an image-processing thumbnail query only to http or https URLs that ImageLoader
     * accepts as trusted; local file paths and other URLs come back unchanged. The thumbnail edge
     * is 34dp in pixels, so on a density-3 screen size is 102 and the suffix is
     * "?imageMogr2/thumbnail/!102x102r". The format has two %d slots, so only the first two
     * arguments are used.
     */
    private String buildPhotoThumbUrl(String url) {
        // 只处理网络图片URL
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // 计算缩略图尺寸
            int size = DensityUtils.dpToPx(context, 34f);

            // 只有可信URL才添加缩略图参数
            if (ImageLoader.isTrustedUrl(url)) {
                // 拼接参数
                String params = String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
                // 缩略图
                url = url + params;
            }
        }
        // 如果不是网络图片，直接返回原始URL
        return url;
    }

    /**
     * Used for the whole-view photo field. It runs the same steps as buildPhotoThumbUrl, so both
     * galleries get identical 34dp thumbnail suffixes.
     */
    private String buildEntirePhotoThumbUrl(String url) {
        // 只处理网络图片URL
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // 计算缩略图尺寸
            int size = DensityUtils.dpToPx(context, 34f);

            // 只有可信URL才添加缩略图参数
            if (ImageLoader.isTrustedUrl(url)) {
                // 拼接参数
                String params = String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
                // 缩略图
                url = url + params;
            }
        }
        // 如果不是网络图片，直接返回原始URL
        return url;
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionViewHolder holder, @NonNull DhzzC4SectionC<T> section) {
        // Fills the views before any listener below is registered for this section, then applies
        // the editing flag to enable or disable the fields and show or hide the tips.
        holder.bindData(section.getDetail()); // 绑定数据到视图
        holder.applyEditState(section);

        // Listeners are registered again on every bind because each lambda captures the current
        // section. A recycled holder then writes edits into the item it now shows, not into the
        // one it showed before.
        holder.getBaseDescField().setOnTextChangedListener((source, newValue) -> { updateBaseDesc(section, source, newValue); });
        holder.getWaterDescField().setOnTextChangedListener((source, newValue) -> { updateWaterDesc(section, source, newValue); });
        holder.getVegetationDescField().setOnTextChangedListener((source, newValue) -> { updateVegetationDesc(section, source, newValue); });
        holder.getActiveDescField().setOnTextChangedListener((source, newValue) -> { updateActiveDesc(section, source, newValue); });
        holder.getOtherDescField().setOnTextChangedListener((source, newValue) -> { updateOtherDesc(section, source, newValue); });
        holder.getRemarkField().setOnTextChangedListener((source, newValue) -> { updateRemark(section, source, newValue); });

        // 上传文件所属的字段名
        String[] picFieldNames = new String[] {"photoList", "entirePhotoList"};

        // 照片缩略图
        // 设置图片缩略图生成回调
        holder.getPhotoListField().setOnThumbCallback(url -> buildPhotoThumbUrl(url));
        // The cast throws ClassCastException if the binder was built with a context that is not an
        // AppCompatActivity. The FragmentManager it yields hosts the picker dialog.
        AppCompatActivity activity = (AppCompatActivity) this.context;
        // 绑定图片选择弹窗
        DialogUtils.bindImageField(activity.getSupportFragmentManager(), this.imagePickHelper, holder.getPhotoListField(), imageSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> list) {
                list.toArray(new String[list.size()]);

                // 获取照片列表
                List<FileUploadDto> picList = section.getDetail().getPhotoList();

                // 如果picList为空，则创建一个新的列表，并更新detail对象的photoList属性
                if (picList == null) {
                    // When the detail has no list yet, a new list is created and stored in the
                    // detail first, so the items added below persist in the model and are not lost
                    // in a local variable.
                    picList = new ArrayList<>();
                    // 使用类型安全的方式更新photoList字段
                    section.getDetail().setPhotoList(picList);
                } else {
                    // 如果picList不为空，遍历picList中的每个FileUploadDto对象
                    for (int i = 0; i < picList.size(); i++) {
                        // line是picList中第i个FileUploadDto对象的path值
                        String linePath = picList.get(i).getPath();
                        // 从paths列表中移除路径匹配的元素
                        list.remove(linePath);
                    }
                }

                // At this point the picked list has had existing paths removed; list.remove drops
                // only the first match. Example: existing [a] and picked [a, b, b] leave [b, b],
                // so two entries tagged "photoList" are created for b.
                List<FileUploadDto> newItems = new ArrayList<>();
                // 遍历paths列表中的每个newPath元素
                for (int i = 0; i < list.size(); i++) {
                    // newPath是paths列表中第i个元素
                    String newPath = list.get(i);
                    // 创建一个新的FileUploadDto对象，并设置"photoList"字符串和newPath
                    FileUploadDto fileUploadDto = new FileUploadDto(picFieldNames[0], newPath);
                    newItems.add(fileUploadDto); // 添加到新元素列表
                }

                // If every picked path was already present, newItems is empty, so neither the
                // model nor the view changes.
                if (!newItems.isEmpty()) {
                    // New entries go after the existing ones. The gallery is then rebuilt from the
                    // whole list, so its order matches the model.
                    picList.addAll(newItems);

                    // 获取图片路径列表
                    List<String> sourceList = MainRockMassEditorActivity.getImagePaths(picList);
                    // 调用FormImageField的setImageData方法，设置图片数据，传入图片路径列表
                    holder.getPhotoListField().setImageData(sourceList);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String file) {
                // The three photo callbacks below each ensure a non-null photo list stored in the
                // detail before use, so editCallback always gets the same list object the model
                // holds.
                List<FileUploadDto> picList = section.getDetail().getPhotoList();
                // 如果picList为空，则创建一个新的列表，并更新detail对象的photoList属性
                if (picList == null) {
                    picList = new ArrayList<>();
                    // 使用类型安全的方式更新photoList字段
                    section.getDetail().setPhotoList(picList);
                }
                // Adding the clicked file, and refreshing the field if needed, is left to
                // editCallback. It receives the field, the model list and the path.
                DhzzC4SectionCBinder.this.editCallback.appendImages(holder.getPhotoListField(), picList, file);
            }

            @Override
            public boolean onImageDelete(String imageData) {
                List<FileUploadDto> picList = section.getDetail().getPhotoList();
                // 如果picList为空，则创建一个新的列表，并更新detail对象的photoList属性
                if (picList == null) {
                    picList = new ArrayList<>();
                    // 使用类型安全的方式更新photoList字段
                    section.getDetail().setPhotoList(picList);
                }
                // Removal from the model list and the field is left to editCallback. This callback
                // then returns false to the picker.
                DhzzC4SectionCBinder.this.editCallback.removeImages(holder.getPhotoListField(), picList, imageData);

                return false;
            }

            @Override
            public void onImageFileClick(File outputFile) {
                List<FileUploadDto> picList = section.getDetail().getPhotoList();
                // 如果picList为空，则创建一个新的列表，并更新detail对象的photoList属性
                if (picList == null) {
                    picList = new ArrayList<>();
                    // 使用类型安全的方式更新photoList字段
                    section.getDetail().setPhotoList(picList);
                }
                // A file produced by the picker is handed on by its absolute path, the same form
                // as the paths onImageClick receives.
                DhzzC4SectionCBinder.this.editCallback.appendImages(holder.getPhotoListField(), picList, outputFile.getAbsolutePath());
            }
        });


        // 整体照片缩略图
        // 设置图片缩略图生成回调
        holder.getEntirePhotoListField().setOnThumbCallback(url -> buildEntirePhotoThumbUrl(url));
        // 绑定图片选择弹窗
        DialogUtils.bindImageField(((AppCompatActivity) this.context).getSupportFragmentManager(), this.imagePickHelper, holder.getEntirePhotoListField(), imageSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> list) {
                list.toArray(new String[list.size()]);

                // Same flow as the photo picker above, but against the whole-view photo list and
                // its field. Existing paths are removed from the picked list before new entries
                // are built.
                List<FileUploadDto> detail = section.getDetail().getEntirePhotoList();
                if (detail == null) {
                    detail = new ArrayList<>();
                    section.getDetail().setEntirePhotoList(detail);
                } else {
                    // 如果列表不为空，遍历其中的每个FileUploadDto对象
                    for (int i = 0; i < detail.size(); i++) {
                        // line是列表中第i个FileUploadDto对象的path值
                        String linePath = detail.get(i).getPath();
                        // 从paths列表中移除路径匹配的元素
                        list.remove(linePath);
                    }
                }

                // Entries here are tagged with picFieldNames[1], "entirePhotoList", so uploads can
                // tell the two galleries apart.
                List<FileUploadDto> newItems = new ArrayList<>();
                // 遍历paths列表中的每个newPath元素
                for (int i = 0; i < list.size(); i++) {
                    // newPath是paths列表中第i个元素
                    String newPath = list.get(i);
                    // 创建一个新的FileUploadDto对象，并设置"entirePhotoList"字符串和newPath
                    FileUploadDto fileUploadDto = new FileUploadDto(picFieldNames[1], newPath);
                    newItems.add(fileUploadDto); // 添加到新元素列表
                }

                // The gallery is refreshed only when something was added. It shows all paths from
                // the updated list, not only the new ones.
                if (!newItems.isEmpty()) {
                    detail.addAll(newItems);
                    // 获取图片路径列表
                    List<String> sourceList = MainRockMassEditorActivity.getImagePaths(detail);
                    holder.getEntirePhotoListField().setImageData(sourceList);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String file) {
                // Lazily creates and stores the whole-view photo list, as the photo callbacks do,
                // so the model and editCallback share one list.
                List<FileUploadDto> detail = section.getDetail().getEntirePhotoList();
                // 如果列表为空，则创建一个新的列表，并更新detail对象的entirePhotoList属性
                if (detail == null) {
                    detail = new ArrayList<>();
                    // 使用类型安全的方式更新整体照片列表
                    section.getDetail().setEntirePhotoList(detail);
                }
                DhzzC4SectionCBinder.this.editCallback.appendImages(holder.getEntirePhotoListField(), detail, file);
            }

            @Override
            public boolean onImageDelete(String imageData) {
                List<FileUploadDto> detail = section.getDetail().getEntirePhotoList();
                // 如果列表为空，则创建一个新的列表，并更新detail对象的entirePhotoList属性
                if (detail == null) {
                    detail = new ArrayList<>();
                    // 使用类型安全的方式更新整体照片列表
                    section.getDetail().setEntirePhotoList(detail);
                }
                DhzzC4SectionCBinder.this.editCallback.removeImages(holder.getEntirePhotoListField(), detail, imageData);

                return false;
            }

            @Override
            public void onImageFileClick(File outputFile) {
                // The output file's absolute path is appended through editCallback to the
                // whole-view photo list.
                List<FileUploadDto> detail = section.getDetail().getEntirePhotoList();
                // 如果列表为空，则创建一个新的列表，并更新detail对象的entirePhotoList属性
                if (detail == null) {
                    detail = new ArrayList<>();
                    // 使用类型安全的方式更新整体照片列表
                    section.getDetail().setEntirePhotoList(detail);
                }
                DhzzC4SectionCBinder.this.editCallback.appendImages(holder.getEntirePhotoListField(), detail, outputFile.getAbsolutePath());
            }
        });
    }

    @NonNull
    @Override
    protected SectionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to parent, as RecyclerView requires, so that it can add the
        // view itself.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new SectionViewHolder(view);
    }

    /**
     * Protected so that a subclass can supply another layout. Such a layout must still contain
     * every view id looked up in bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c4_body2;
    }

    /**
     * Inner (non-static) class, so bindData can take the binder's type T. It caches the views once
     * per inflated layout and exposes them to onBindViewHolder.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        private FormInputField baseDescField;
        private FormInputField waterDescField;
        private FormInputField vegetationDescField;
        private FormInputField activeDescField;
        private FormInputField otherDescField;
        private FormImageField photoListField; // 照片
        private FormImageField entirePhotoListField; // 整体照片
        private FormInputField remarkField;

        private TextView cardTip1View;
        private TextView cardTip2View;
        private TextView cardTip3View;
        private TextView cardTip4View;
        private TextView cardTip5View;

        /**
         * Views are looked up once here instead of on every bind, because holders are reused
         * across many items.
         */
        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Gets the eight form fields and five tip labels by id from the inflated layout. All five
         * tips share one click listener.
         */
        private void bindViews(View itemView) {
            baseDescField = itemView.findViewById(R.id.baseDesc);
            waterDescField = itemView.findViewById(R.id.waterDesc);
            vegetationDescField = itemView.findViewById(R.id.vegetationDesc);
            activeDescField = itemView.findViewById(R.id.activeDesc);
            otherDescField = itemView.findViewById(R.id.otherDesc);
            photoListField = itemView.findViewById(R.id.photoList);
            entirePhotoListField = itemView.findViewById(R.id.entirePhotoList);
            remarkField = itemView.findViewById(R.id.remark);

            cardTip1View = itemView.findViewById(R.id.cardTip1);
            cardTip2View = itemView.findViewById(R.id.cardTip2);
            cardTip3View = itemView.findViewById(R.id.cardTip3);
            cardTip4View = itemView.findViewById(R.id.cardTip4);
            cardTip5View = itemView.findViewById(R.id.cardTip5);

            // A click copies the tapped tip's text to the system clipboard via the application
            // instance and shows a confirmation toast. Because tips are hidden outside editing,
            // copying is only reachable while a section is being edited.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    String text = (String) textView.getText();
                    ClipboardManager clipboard = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text); // 复制文本到剪切板

                    ToastUtils.showToast(MyApplication.instance.getApplicationContext(), "复制成功了");
                }
            };

            cardTip1View.setOnClickListener(onClickListener);
            cardTip2View.setOnClickListener(onClickListener);
            cardTip3View.setOnClickListener(onClickListener);
            cardTip4View.setOnClickListener(onClickListener);
            cardTip5View.setOnClickListener(onClickListener);
        }

        /**
         * Copies each detail property into its field. Both photo lists are turned into path lists
         * by getImagePaths before they go to the image fields.
         */
        public void  bindData(T itemData) {
            FormFieldBinder.setStringText(baseDescField, itemData.getBaseDesc());
            FormFieldBinder.setStringText(waterDescField, itemData.getWaterDesc());
            FormFieldBinder.setStringText(vegetationDescField, itemData.getVegetationDesc());
            FormFieldBinder.setStringText(activeDescField, itemData.getActiveDesc());
            FormFieldBinder.setStringText(otherDescField, itemData.getOtherDesc());
            FormFieldBinder.setImageData(photoListField, MainRockMassEditorActivity.getImagePaths(itemData.getPhotoList()));
            FormFieldBinder.setImageData(entirePhotoListField, MainRockMassEditorActivity.getImagePaths(itemData.getEntirePhotoList()));
            FormFieldBinder.setStringText(remarkField, itemData.getRemark());
        }

        /**
         * Every field follows the section's isEditing flag. Tips use GONE rather than INVISIBLE,
         * so they take no layout space when not editing.
         */
        public void applyEditState(DhzzC4SectionC section) {
            baseDescField.setViewEnable(section.isEditing());;
            waterDescField.setViewEnable(section.isEditing());
            vegetationDescField.setViewEnable(section.isEditing());
            activeDescField.setViewEnable(section.isEditing());
            otherDescField.setViewEnable(section.isEditing());
            photoListField.setViewEnable(section.isEditing());
            entirePhotoListField.setViewEnable(section.isEditing());
            remarkField.setViewEnable(section.isEditing());

            // The five tips switch together, so they are all shown or all hidden.
            cardTip1View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip2View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip3View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip4View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            cardTip5View.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
        }

        /**
         * The getters below let onBindViewHolder reach the cached fields to attach listeners,
         * thumbnail callbacks and picker dialogs.
         */
        public FormInputField getBaseDescField() {
            return baseDescField;
        }

        public FormInputField getWaterDescField() {
            return waterDescField;
        }

        public FormInputField getVegetationDescField() {
            return vegetationDescField;
        }

        public FormInputField getActiveDescField() {
            return activeDescField;
        }

        public FormInputField getOtherDescField() {
            return otherDescField;
        }

        public FormImageField getPhotoListField() {
            return photoListField;
        }

        public FormImageField getEntirePhotoListField() {
            return entirePhotoListField;
        }

        public FormInputField getRemarkField() {
            return remarkField;
        }
    }
}
