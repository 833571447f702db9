/*
 * Binds each household of a hazard point to an editable row whose text, option and photo fields
 * write straight back into the household DTO. onCreateViewHolder inflates the layout and
 * HouseholdViewHolder caches the fields. bind tags each input field with the current item, and the
 * shared text handlers read that tag to find the item to update. Most handlers parse the text,
 * store it (null on failure) and call host.reset(). The age-group handlers recompute the row's
 * population instead, and the people-count handler also updates the C13 total and opens
 * DhzzC13SectionA. Binding casts the Context to AppCompatActivity.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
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
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import app.editor.DetailEditor;

/**
 * 描述：地灾风险点房屋
 */
public class DhzzHouseholdBinder extends ItemViewBinder<DhzzHouseholdDTO, DhzzHouseholdBinder.HouseholdViewHolder> {
    /**
     * Choices shown by the photo dialog, in display order. The list is static and shared by every
     * binder instance.
     */
    private static final List<String> photoOptions = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
            add("辅助绘图：云记");
            add("辅助绘图：画世界");
        }
    };

    /**
     * A fixed-size list from Arrays.asList. The selected entry is stored as-is in the item's
     * houseStructure.
     */
    public static final List<String> structureOptions = Arrays.asList("钢结构", "框架", "砖混", "砖木", "土坯", "简易", "其他");
    /**
     * Defense levels from highest to lowest. The selected string is stored as-is in defenseLevel.
     */
    public static final List<String> defenseLevelOptions = Arrays.asList("极高", "高", "中", "低");
    protected int getLayoutId() {
        return R.layout.layout_dhzz_household;
    }
    private final Context context;
    private final ImagePickHelper imagePickHelper;
    private final DetailEditor<DhzzC13DTO> host;

    public DhzzHouseholdBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor<DhzzC13DTO> host) {
        this.context = context;
        this.host = host;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * The item is captured by the binding lambda rather than found through a tag. The choice is
     * stored before host.reset() runs, so the reset sees the new value.
     */
    private void onStructureSelected(DhzzHouseholdDTO item, OptionSelectListener listener, String val) {
        item.setHouseStructure(val);
        host.reset();
    }

    /**
     * Does nothing outside editing mode. Otherwise it recomputes the total with calcPopulation and
     * writes it into the people-count field only when the stored count is null or differs.
     * Example: a stored 5 with a computed 5 leaves the field untouched, and a stored null with a
     * computed 5 writes "5". The null check comes first so that the Integer is never unboxed while
     * null.
     */
    private void refreshPopulation(HouseholdViewHolder holder, DhzzHouseholdDTO item) {
        if(!host.isEditing()){
            return;
        }
        int population = item.calcPopulation();
        if(item.getNumPeople()==null || population!=item.getNumPeople()){
            holder.getNumPeopleField().setText(""+population);
        }
    }

    /**
     * One handler is shared by every row, so the item comes from the view's R.id.open tag that
     * bind sets. A view without that tag is ignored. Any exception from the setter leaves the name
     * null, and host.reset() runs either way.
     */
    private void onHouseholdNameChanged(View view, String s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            item.setHouseholdName(s);
        }catch (Exception e){
            item.setHouseholdName(null);
        }
        host.reset();
    }

    private void onDefenseLevelSelected(DhzzHouseholdDTO item, OptionSelectListener listener, String val) {
        item.setDefenseLevel(val);
        host.reset();
    }

    private  String toThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // 拼接缩略图尺寸参数
            int size = DensityUtils.dpToPx(context,34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                return url + String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            }
        }
        return url;
    }

    /**
     * Same tag lookup and null fallback as the name handler, applied to the telephone text.
     */
    private void onTelChanged(View view, String s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            item.setHouseholdTel(s);
        }catch (Exception e){
            item.setHouseholdTel(null);
        }
        host.reset();
    }

    /**
     * Same tag lookup and null fallback as the name handler, applied to the address text.
     */
    private void onAddressChanged(View view, String s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            item.setAddress(s);
        }catch (Exception e){
            item.setAddress(null);
        }
        host.reset();
    }

    /**
     * Integer.parseInt throws on empty, null, non-numeric or out-of-int-range text, and any of
     * these stores null. After that, the C13 form's total is recalculated, the host is reset,
     * and DhzzC13SectionA is opened in that order, so the section sees the updated total.
     */
    private void onNumPeopleChanged(View view, String  s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            // Example: "4" stores 4, while "4a" stores null.
            int v = Integer.parseInt(s);
            item.setNumPeople(v);
        }catch (Exception e){
            item.setNumPeople(null);
        }
        LogUtils.debug("准备重新合计人口");
        // The household's own editor holds no C13 form, so there is no total to recalculate.
        Object detail = host.getDetail();
        if (detail instanceof DhzzC13DTO) {
            ((DhzzC13DTO) detail).calcPopulationWithHouseholdList();
        }
        host.reset();
        host.openActivity(DhzzC13SectionA.class);
    }

    /**
     * Needs the holder so that refreshPopulation can rewrite this row's total field. Unlike the
     * text handlers, it does not call host.reset() itself. Example: "7" stores 7 and "x" stores
     * null, and the total is recomputed in both cases.
     */
    private void onNumUnderFifteenChanged(HouseholdViewHolder holder,View view, String s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            int v = Integer.parseInt(s);
            item.setNumUnderFifteen(v);
        }catch (Exception e){
            item.setNumUnderFifteen(null);
        }
        refreshPopulation(holder,item);
    }
    /**
     * Same parse, null fallback and total refresh as the under-fifteen handler, for the 15 to 60
     * age group.
     */
    private void onNumUnderSixtyChanged(HouseholdViewHolder holder, View view, String s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            int v = Integer.parseInt(s);
            item.setNumUnderSixty(v);
        }catch (Exception e){
            item.setNumUnderSixty(null);
        }
        refreshPopulation(holder,item);
    }
    /**
     * Same parse, null fallback and total refresh as the under-fifteen handler, for the over-sixty
     * group.
     */
    private void onNumOverSixtyChanged(HouseholdViewHolder holder, View view, String s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            int v = Integer.parseInt(s);
            item.setNumOverSixty(v);
        }catch (Exception e){
            item.setNumOverSixty(null);
        }
        refreshPopulation(holder,item);
    }

    /**
     * Decimals are accepted here, unlike the people counts. Double.parseDouble turns "12.5" into
     * 12.5, and it throws on null or non-numeric text, which stores null before host.reset().
     */
    private void onSlopeDistanceChanged(View view, String  s) {
        Object tag =view.getTag(R.id.open);
        if(tag==null) {
            return;
        }
        DhzzHouseholdDTO item= (DhzzHouseholdDTO) view.getTag(R.id.open);
        try {
            double v = Double.parseDouble(s);
            item.setHouseSlopeDistance(v);
        }catch (Exception e){
            item.setHouseSlopeDistance(null);
        }
        host.reset();
    }

    @Override
    protected void onBindViewHolder(@NonNull HouseholdViewHolder holder, @NonNull DhzzHouseholdDTO item) {
        // bind runs before the listeners are attached. Every listener is set again on each bind
        // because holders are recycled.
        holder.bind(item);
        holder.updateEditState();
        holder.getDeleteButton().setOnClickListener(v -> onDeleteClick(item,v));
        holder.getNameField().setOnTextChangedListener(this::onHouseholdNameChanged);
        holder.getTelField().setOnTextChangedListener(this::onTelChanged);
        holder.getAddressField().setOnTextChangedListener(this::onAddressChanged);
        // Handlers passed as method references find their item through the view tag. The age-group
        // lambdas below also capture this holder so that they can refresh its total field.
        holder.getNumPeopleField().setOnTextChangedListener( this::onNumPeopleChanged);
        holder.getNumUnderFifteenField().setOnTextChangedListener( (view,s)-> this.onNumUnderFifteenChanged(holder,view,s));
        holder.getNumUnderSixtyField().setOnTextChangedListener( (view,s)-> this.onNumUnderSixtyChanged(holder,view,s));
        holder.getNumOverSixtyField().setOnTextChangedListener( (view,s)-> this.onNumOverSixtyChanged(holder,view,s));
        holder.getSlopeDistanceField().setOnTextChangedListener( this::onSlopeDistanceChanged);

        // The option fields capture the item directly in their lambdas. Each pick goes through its
        // handler into the item and then host.reset().
        DialogUtils.bindOptionField(((AppCompatActivity)context).getSupportFragmentManager(),holder.getStructureField(), DhzzHouseholdBinder.structureOptions, (OptionSelectListener l, String s)-> this.onStructureSelected(item,l,s));
        // The defense-level field is bound through bindOptionFieldWithFlag with the flag set to
        // true, unlike the structure field.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity)context).getSupportFragmentManager(),holder.getDefenseLevelField(), DhzzHouseholdBinder.defenseLevelOptions,true, (OptionSelectListener l, String s)->this.onDefenseLevelSelected(item,l,s));
        // Thumbnails for http or https images are requested through toThumbnailUrl. Other paths
        // pass through unchanged.
        holder.getPhotoField().setOnThumbCallback(this::toThumbnailUrl);
        DialogUtils.bindImageField(((AppCompatActivity)context).getSupportFragmentManager(),imagePickHelper, holder.getPhotoField(),DhzzHouseholdBinder.photoOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPathsPicked(List<String> paths) {
                String[] srcPath = new String[paths.size()];
                paths.toArray(srcPath);
                // A null photo list is replaced by a new list attached to the item, so the merge
                // below lands in the item.
                List<FileUploadDto> list = item.getPhotoList();
                if(list==null){
                    list=new ArrayList<>();
                    item.setPhotoList(list);
                }
                // Drops from the picked paths each path the item already holds. This edits the
                // caller's list, and List.remove removes only the first match. Example: existing
                // [a, b] and picked [a, c] leave [c].
                if(!list.isEmpty()){
                    //过滤掉原本已经存在的图
                    int size = list.size();
                    for(int i=0;i<size;i++){
                        FileUploadDto tmp =list.get(i);
                        paths.remove(tmp.getPath());
                    }
                }

                //最后剩下新增的图
                List<FileUploadDto> newList = new ArrayList<>();
                for(int i=0;i<paths.size();i++){
                    newList.add(new FileUploadDto("photoList",paths.get(i)));
                }

                // The field is redrawn only when new photos were added, and it is drawn from the
                // whole merged list.
                if(!newList.isEmpty()){
                    list.addAll(newList);
                    List<String> pathList=MainRockMassEditorActivity.getImagePaths(list);
                    holder.getPhotoField().setImageData(pathList);
                }
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                List<FileUploadDto> list = item.getPhotoList();
                if(list==null){
                    list=new ArrayList<>();
                    item.setPhotoList(list);
                }
                // The tapped path and the item's list, created first if missing, go to
                // host.appendImages together with the field to update.
                host.appendImages(holder.getPhotoField(),list, path);
            }

            @Override
            public boolean onImageDelete(String firstPath) {
                // Creates and attaches the photo list before the host removes the image from it,
                // so the removal lands on the item.
                List<FileUploadDto> list = item.getPhotoList();
                if(list==null){
                    list=new ArrayList<>();
                    item.setPhotoList(list);
                }
                host.removeImages(holder.getPhotoField(),list, firstPath);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {
                List<FileUploadDto> list = item.getPhotoList();
                if(list==null){
                    list=new ArrayList<>();
                    item.setPhotoList(list);
                }
                // A picked file is passed on by its absolute path, the same form as the string
                // paths.
                host.appendImages(holder.getPhotoField(),list,file.getAbsolutePath());
            }
        });
    }

    @NonNull
    @Override
    protected HouseholdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(this.getLayoutId(),parent,false);
        return new HouseholdViewHolder(view);
    }

    /**
     * Deletion is delegated to host.onResult with this item. The binder does not change the
     * adapter's list itself.
     */
    private void onDeleteClick(DhzzHouseholdDTO item, View v) {
        host.onResult(item);
    }

    /**
     * Holds the row's fields, looked up once per holder so that each later bind reuses them.
     */
    class HouseholdViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private FormInputField nameField;// “户名”
        private FormInputField telField;// “电话”
        private FormInputField addressField;// “地址”
        private FormInputField numPeopleField;// “居住人数”
        private FormInputField numUnderFifteenField;// “15岁以下人数”
        private FormInputField numUnderSixtyField;// “15~60岁人数”
        private FormInputField numOverSixtyField;// “60岁以上人数”
        private FormOptionField structureField;// “房屋结构”
        private FormOptionField defenseLevelField;// “防御级别”
        private FormInputField slopeDistanceField;// “距坡脚距离”
        private ImageView deleteButton;

        private FormImageField photoField;


        public HouseholdViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView=itemView;
            this.bindViews(itemView);
        }

        private void bindViews(View view){
            nameField = view.findViewById(R.id.householdName);
            telField = view.findViewById(R.id.householdTel);
            addressField = view.findViewById(R.id.address);
            numPeopleField = view.findViewById(R.id.numPeople);
            numUnderFifteenField = view.findViewById(R.id.numUnderFifteen);
            numUnderSixtyField = view.findViewById(R.id.numUnderSixty);
            numOverSixtyField = view.findViewById(R.id.numOverSixty);
            structureField = view.findViewById(R.id.houseStructure);
            defenseLevelField = view.findViewById(R.id.defenseLevel);
            slopeDistanceField = view.findViewById(R.id.houseSlopeDistance);
            deleteButton = view.findViewById(R.id.btnDelete);
            deleteButton=view.findViewById(R.id.btnDelete);
            photoField=view.findViewById(R.id.photoList);
        }
        public void bind(DhzzHouseholdDTO dto) {
            // The tags are set before any text is filled in. If filling a field fires a change
            // listener, the listener then reads this item and not the one the recycled row showed
            // before.
            nameField.setTag(R.id.open,dto);
            telField.setTag(R.id.open,dto);
            addressField.setTag(R.id.open,dto);
            numPeopleField.setTag(R.id.open,dto);
            numUnderFifteenField.setTag(R.id.open,dto);
            numUnderSixtyField.setTag(R.id.open,dto);
            numOverSixtyField.setTag(R.id.open,dto);
            slopeDistanceField.setTag(R.id.open,dto);
            FormFieldBinder.setStringText(nameField, dto.getHouseholdName());
            FormFieldBinder.setStringText(telField, dto.getHouseholdTel());
            FormFieldBinder.setStringText(addressField, dto.getAddress());
            // Integer counts and the double distance go through typed setters, matching the
            // parsing their change handlers do.
            FormFieldBinder.setIntegerText(numPeopleField, dto.getNumPeople());
            FormFieldBinder.setIntegerText(numUnderFifteenField, dto.getNumUnderFifteen());
            FormFieldBinder.setIntegerText(numUnderSixtyField, dto.getNumUnderSixty());
            FormFieldBinder.setIntegerText(numOverSixtyField, dto.getNumOverSixty());
            FormFieldBinder.setOptionText(structureField, dto.getHouseStructure());
            FormFieldBinder.setOptionText(defenseLevelField, dto.getDefenseLevel());
            FormFieldBinder.setDoubleText(slopeDistanceField, dto.getHouseSlopeDistance());
            // The photo records are turned into display paths by
            // MainRockMassEditorActivity.getImagePaths before they reach the image field.
            List<String> list = MainRockMassEditorActivity.getImagePaths(dto.getPhotoList());
            FormFieldBinder.setImageData(photoField, list);
        }


        /**
         * Every input, both option fields and the photo field are enabled only while
         * host.isEditing() is true, and the delete button is visible only then. This runs from
         * onBindViewHolder, so a row changes mode only when it is rebound.
         */
        public void updateEditState(){
            nameField.setViewEnable(host.isEditing());
            telField.setViewEnable(host.isEditing());
            addressField.setViewEnable(host.isEditing());
            numPeopleField.setViewEnable(host.isEditing());
            numUnderFifteenField.setViewEnable(host.isEditing());
            numUnderSixtyField.setViewEnable(host.isEditing());
            numOverSixtyField.setViewEnable(host.isEditing());
            structureField.setViewEnable(host.isEditing());
            defenseLevelField.setViewEnable(host.isEditing());
            slopeDistanceField.setViewEnable(host.isEditing());
            deleteButton.setVisibility(host.isEditing()? View.VISIBLE:View.GONE);
            photoField.setViewEnable(host.isEditing());
        }

        public FormInputField getNameField() {
            return nameField;
        }

        public FormInputField getTelField() {
            return telField;
        }

        public FormInputField getAddressField() {
            return addressField;
        }

        public FormInputField getNumPeopleField() {
            return numPeopleField;
        }

        public FormInputField getNumUnderFifteenField() {
            return numUnderFifteenField;
        }

        public FormInputField getNumUnderSixtyField() {
            return numUnderSixtyField;
        }

        public FormInputField getNumOverSixtyField() {
            return numOverSixtyField;
        }

        public FormOptionField getStructureField() {
            return structureField;
        }

        public FormOptionField getDefenseLevelField() {
            return defenseLevelField;
        }

        public FormInputField getSlopeDistanceField() {
            return slopeDistanceField;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public FormImageField getPhotoField() {
            return photoField;
        }

    }
}
