package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13SectionB;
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
 * Generic over the DTO type, so one binder serves any subclass of DhzzC13DTO. Every getter and
 * setter call goes through T, and the holder is an inner class typed by the same T, so bindDto and
 * setEditable accept exactly the item type this binder was registered for.
 */
public class DhzzC13SectionBBinder<T extends DhzzC13DTO> extends ItemViewBinder<DhzzC13SectionB<T>, DhzzC13SectionBBinder<T>.SectionBViewHolder> {
    /**
     * Used for the dp-to-pixel conversion in buildThumbnailUrl, and cast to AppCompatActivity in
     * onBindViewHolder to get a fragment manager. It must therefore be an AppCompatActivity, or
     * binding throws ClassCastException.
     */
    private final Context context;
    /**
     * Receives presenter.reset() after every field edit and performs the photo append and remove
     * calls. It also supplies the editing flag that enables the photo field.
     */
    private final DetailEditor presenter;
    /**
     * Passed unchanged to DialogUtils.bindImageField on every bind; the binder never calls it
     * directly.
     */
    private final ImagePickHelper imagePicker;
    /**
     * Labels shown by the image picker, in this order, for every photo field this binder sets up.
     * The list is static, so all binder instances share it, and it is built with an anonymous
     * ArrayList subclass whose initializer block adds the four entries.
     */
    private static final List<String> pickerOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    /**
     * Only stores the three collaborators; the views are inflated later in onCreateViewHolder.
     */
    public DhzzC13SectionBBinder(Context context, ImagePickHelper imagePicker, DetailEditor presenter) {
        this.context = context;
        this.presenter = presenter;
        this.imagePicker = imagePicker;
    }

    @Override
    @NonNull
    protected SectionBViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself. Passing parent
        // still lets the layout's root take its layout parameters from the parent.
        View root = inflater.inflate(layoutRes(), parent, false);
        return new SectionBViewHolder(root);
    }

    /**
     * Protected, so a subclass can swap the layout. Any replacement must contain every view id
     * that bindViews looks up, because setEditable uses each field without a null check.
     */
    protected int layoutRes() {
        return R.layout.layout_dhzz_editor_c13_section_b;
    }

    /**
     * Runs each time a holder is shown for an item, including when a recycled holder is reused for
     * another item. It first copies the DTO into the views and sets their enabled state. It then
     * attaches fresh listeners whose lambdas capture this item's sectionB and this holder, so
     * later edits write into the DTO of the item currently bound.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionBViewHolder holder, @NonNull DhzzC13SectionB<T> sectionB) {
        // Field texts come from the DTO before any listener for this item is attached.
        holder.bindDto(sectionB.getDetail());
        // Text fields follow sectionB.isEditing(); the photo field follows presenter.isEditing()
        // instead.
        holder.setEditable(sectionB);

        // Remarks is stored as typed, with no parsing, so an empty entry is kept as an empty
        // string rather than null.
        holder.getRemarks().setOnTextChangedListener((v, s) -> onRemarksChanged(sectionB, v, s));
        // numTotalHouse can also be typed directly; its listener stores the value but recomputes
        // nothing.
        holder.getNumTotalHouse().setOnTextChangedListener((v, s) -> onNumTotalHouseChanged(sectionB, v, s));
        // This listener and the next six each pass the holder along, because each one recomputes
        // the total house count and writes it back into the numTotalHouse field.
        holder.getNumSteel().setOnTextChangedListener((v, s) -> onNumSteelChanged(sectionB, holder, v, s));
        holder.getNumSteelConcrete().setOnTextChangedListener((v, s) -> onNumSteelConcreteChanged(sectionB, holder, v, s));
        holder.getNumBrickConcrete().setOnTextChangedListener((v, s) -> onNumBrickConcreteChanged(sectionB, holder, v, s));
        holder.getNumBrickWood().setOnTextChangedListener((v, s) -> onNumBrickWoodChanged(sectionB, holder, v, s));
        holder.getNumAdobe().setOnTextChangedListener((v, s) -> onNumAdobeChanged(sectionB, holder, v, s));
        holder.getNumSimple().setOnTextChangedListener((v, s) -> onNumSimpleChanged(sectionB, holder, v, s));
        holder.getNumOtherHouse().setOnTextChangedListener((v, s) -> onNumOtherHouseChanged(sectionB, holder, v, s));
        // From here through residentPopulation the listeners only parse and store their own value;
        // no total depends on them.
        holder.getNumHouse().setOnTextChangedListener((v, s) -> onNumHouseChanged(sectionB, v, s));
        holder.getNumSchool().setOnTextChangedListener((v, s) -> onNumSchoolChanged(sectionB, v, s));
        holder.getNumHospital().setOnTextChangedListener((v, s) -> onNumHospitalChanged(sectionB, v, s));
        holder.getNumMine().setOnTextChangedListener((v, s) -> onNumMineChanged(sectionB, v, s));
        holder.getNumFactory().setOnTextChangedListener((v, s) -> onNumFactoryChanged(sectionB, v, s));
        holder.getNumOtherBuilding().setOnTextChangedListener((v, s) -> onNumOtherBuildingChanged(sectionB, v, s));
        holder.getTotalBuildingArea().setOnTextChangedListener((v, s) -> onTotalBuildingAreaChanged(sectionB, v, s));
        holder.getBuildingMaxFloor().setOnTextChangedListener((v, s) -> onBuildingMaxFloorChanged(sectionB, v, s));
        holder.getBuildingTotalValue().setOnTextChangedListener((v, s) -> onBuildingTotalValueChanged(sectionB, v, s));
        holder.getResidentPopulation().setOnTextChangedListener((v, s) -> onResidentPopulationChanged(sectionB, v, s));
        // Each of the six railway mileage listeners takes the holder, so it can rewrite
        // railwayTotalMile after a successful parse.
        holder.getHsRailwayMile().setOnTextChangedListener((v, s) -> onHsRailwayMileChanged(sectionB, holder, v, s));
        holder.getGenRailwayMile().setOnTextChangedListener((v, s) -> onGenRailwayMileChanged(sectionB, holder, v, s));
        holder.getMetroRailwayMile().setOnTextChangedListener((v, s) -> onMetroRailwayMileChanged(sectionB, holder, v, s));
        holder.getLightRailwayMile().setOnTextChangedListener((v, s) -> onLightRailwayMileChanged(sectionB, holder, v, s));
        holder.getCityRailwayMile().setOnTextChangedListener((v, s) -> onCityRailwayMileChanged(sectionB, holder, v, s));
        holder.getOtherRailwayMile().setOnTextChangedListener((v, s) -> onOtherRailwayMileChanged(sectionB, holder, v, s));
        // Road mileages are stored independently. None of them updates roadMile, which is entered
        // on its own and feeds the transport total.
        holder.getHsRoadMile().setOnTextChangedListener((v, s) -> onHsRoadMileChanged(sectionB, v, s));
        holder.getNationalRoadMile().setOnTextChangedListener((v, s) -> onNationalRoadMileChanged(sectionB, v, s));
        holder.getProvinceRoadMile().setOnTextChangedListener((v, s) -> onProvinceRoadMileChanged(sectionB, v, s));
        holder.getCityRoadMile().setOnTextChangedListener((v, s) -> onCityRoadMileChanged(sectionB, v, s));
        holder.getGenRoadMile().setOnTextChangedListener((v, s) -> onGenRoadMileChanged(sectionB, v, s));
        holder.getOtherRoadMile().setOnTextChangedListener((v, s) -> onOtherRoadMileChanged(sectionB, v, s));
        // These two listeners form the second level of totals: a change to either railwayTotalMile
        // or roadMile recomputes transportTotalLength.
        holder.getRailwayTotalMile().setOnTextChangedListener((v, s) -> onRailwayTotalMileChanged(sectionB, holder, v, s));
        holder.getRoadMile().setOnTextChangedListener((v, s) -> onRoadMileChanged(sectionB, holder, v, s));
        holder.getTransportTotalLength().setOnTextChangedListener((v, s) -> onTransportTotalLengthChanged(sectionB, v, s));
        holder.getTransportTotalValue().setOnTextChangedListener((v, s) -> onTransportTotalValueChanged(sectionB, v, s));
        holder.getAvgFlow().setOnTextChangedListener((v, s) -> onAvgFlowChanged(sectionB, v, s));
        holder.getNumReservoir().setOnTextChangedListener((v, s) -> onNumReservoirChanged(sectionB, v, s));
        holder.getNumPowerStation().setOnTextChangedListener((v, s) -> onNumPowerStationChanged(sectionB, v, s));
        holder.getNumCommunicatInfra().setOnTextChangedListener((v, s) -> onNumCommunicatInfraChanged(sectionB, v, s));
        holder.getCommLineLength().setOnTextChangedListener((v, s) -> onCommLineLengthChanged(sectionB, v, s));
        holder.getPowerLineLength().setOnTextChangedListener((v, s) -> onPowerLineLengthChanged(sectionB, v, s));
        holder.getWaterLineLength().setOnTextChangedListener((v, s) -> onWaterLineLengthChanged(sectionB, v, s));
        holder.getOilGasLineLength().setOnTextChangedListener((v, s) -> onOilGasLineLengthChanged(sectionB, v, s));
        holder.getNumOtherInfra().setOnTextChangedListener((v, s) -> onNumOtherInfraChanged(sectionB, v, s));
        holder.getInfraTotalValue().setOnTextChangedListener((v, s) -> onInfraTotalValueChanged(sectionB, v, s));
        // Every thumbnail URL the photo field needs passes through buildThumbnailUrl first.
        holder.getPhotoList2().setOnThumbCallback(this::buildThumbnailUrl);
        // Wires the photo field to the shared picker. The first callback receives paths chosen in
        // the picker; the second handles taps, deletions and file clicks on images already shown.
        // Both close over sectionB and holder, so they act on the item bound at this call.
        DialogUtils.bindImageField(((AppCompatActivity) context).getSupportFragmentManager(), imagePicker, holder.getPhotoList2(), pickerOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] addPaths = paths.toArray(new String[paths.size()]);
                // The DTO's photo list may be null for a new record. It is created and stored back
                // on the DTO before use, so the append below lands in the DTO itself and not in a
                // throwaway list.
                List<FileUploadDto> entities = sectionB.getDetail().getPhotoList();
                if (entities == null) {
                    entities = new ArrayList<>();
                    sectionB.getDetail().setPhotoList(entities);
                }
                // Removes from the picked list every path already stored in the DTO, so re-picking
                // an existing photo adds nothing. Example: stored paths [a.jpg] and picked [a.jpg,
                // b.jpg] leave [b.jpg]. The list handed in by the picker is modified in place.
                if (!entities.isEmpty()) {
                    for (int i = 0; i < entities.size(); i++) {
                        paths.remove(entities.get(i).getPath());
                    }
                }
                // Each remaining path becomes a FileUploadDto tagged with the "photoList" key, in
                // pick order.
                List<FileUploadDto> newItems = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    newItems.add(new FileUploadDto("photoList", paths.get(i)));
                }
                // When every picked path was already stored, nothing is added and the field is not
                // redrawn.
                if (!newItems.isEmpty()) {
                    entities.addAll(newItems);
                    // The field is redrawn from the whole DTO list, not just the new items, so
                    // after a pick it mirrors the DTO.
                    List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(entities);
                    holder.getPhotoList2().setImageData(imagePaths);
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {

            // A tap on a shown image hands its path to presenter.appendImages together with the
            // DTO's list. The list is created first if null, so the presenter receives a non-null
            // list owned by the DTO.
            @Override
            public void onImageClick(String filePath) {
                List<FileUploadDto> uploadDtos = sectionB.getDetail().getPhotoList();
                if (uploadDtos == null) {
                    uploadDtos = new ArrayList<>();
                    sectionB.getDetail().setPhotoList(uploadDtos);
                }
                presenter.appendImages(holder.getPhotoList2(), uploadDtos, filePath);
            }

            // Deletion also goes through the presenter with the DTO's list, created first if still
            // null. The method returns false whatever removeImages does.
            @Override
            public boolean onImageDelete(String filePath) {
                List<FileUploadDto> uploadDtos = sectionB.getDetail().getPhotoList();
                if (uploadDtos == null) {
                    uploadDtos = new ArrayList<>();
                    sectionB.getDetail().setPhotoList(uploadDtos);
                }
                presenter.removeImages(holder.getPhotoList2(), uploadDtos, filePath);
                return false;
            }

            // Same as onImageClick, except the callback supplies a File, and the presenter
            // receives its absolute path.
            @Override
            public void onImageFileClick(File imageFile) {
                List<FileUploadDto> uploadDtos = sectionB.getDetail().getPhotoList();
                if (uploadDtos == null) {
                    uploadDtos = new ArrayList<>();
                    sectionB.getDetail().setPhotoList(uploadDtos);
                }
                presenter.appendImages(holder.getPhotoList2(), uploadDtos, imageFile.getAbsolutePath());
            }
        });
    }

    /**
     * Returns local paths and any non-HTTP string unchanged. Only an http or https URL that
     * ImageLoader.isTrustedUrl accepts gets a thumbnail query appended. The result is what the
     * photo field loads as the thumbnail.
     */
    private String buildThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // Square size in pixels for a 34dp thumbnail; the value depends on the screen density.
            int size = DensityUtils.dpToPx(context, 34f);
            // Builds the query from the pixel size, used for both width and height. Example: if
            // dpToPx returns 102, the suffix is "?imageMogr2/thumbnail/!102x102r".
            String suffix = String.format("?imageMogr2/thumbnail/!%dx%dr", size, size, size, size);
            // URLs that fail this check are returned without the suffix, even though the size was
            // already computed.
            if (ImageLoader.isTrustedUrl(url)) {
                url = url + suffix;
            }
        }
        return url;
    }

    /**
     * Recomputes the total house count and pushes it into both the field and the DTO. It does
     * nothing outside editing mode, so an edit made while the item is not editing never overwrites
     * a stored total.
     */
    private void refreshTotalHouse(SectionBViewHolder holder, DhzzC13SectionB<T> sectionB) {
        if (!sectionB.isEditing()) return;
        T dto = sectionB.getDetail();
        // calcTotalHouse is defined on the DTO; this method uses its result as given and only
        // decides whether to write it.
        int total = dto.calcTotalHouse();
        // Writes only when no total is stored yet or the stored total differs, so edits that leave
        // the sum unchanged do not touch the field. Example: stored 10 and computed 12 writes
        // "12"; stored 12 and computed 12 writes nothing.
        if (dto.getNumTotalHouse() == null || total != dto.getNumTotalHouse()) {
            // The field shows the int as plain decimal text, such as "12".
            holder.getNumTotalHouse().setText(total + "");
            dto.setNumTotalHouse(total);
        }
    }

    /**
     * Same pattern as refreshTotalHouse, applied to the railway total. It is skipped outside
     * editing mode, takes the sum from the DTO's calcRailTotal, and writes to both field and DTO
     * only when the value is missing or different.
     */
    private void refreshRailwayTotal(SectionBViewHolder holder, DhzzC13SectionB<T> sectionB) {
        if (!sectionB.isEditing()) return;
        T dto = sectionB.getDetail();
        double total = dto.calcRailTotal();
        // The comparison is exact double equality, so any difference in the sum, even in the last
        // digit, triggers a rewrite.
        if (dto.getRailwayTotalMile() == null || total != dto.getRailwayTotalMile()) {
            // Concatenation uses Double.toString, so a whole-number total shows a decimal part:
            // 12.0 appears as "12.0", and 12.5 as "12.5".
            holder.getRailwayTotalMile().setText(total + "");
            dto.setRailwayTotalMile(total);
        }
    }

    /**
     * Sums railwayTotalMile and roadMile as already stored in the DTO. It must therefore run after
     * the triggering handler has saved its parsed value. It is skipped outside editing mode.
     */
    private void refreshTransportTotal(SectionBViewHolder holder, DhzzC13SectionB<T> sectionB) {
        if (!sectionB.isEditing()) return;
        T dto = sectionB.getDetail();
        // A missing component counts as zero. Example: railway 12.5 with road null gives 12.5;
        // railway 12.5 with road 30 gives 42.5, shown as "42.5". The float literal 0f widens to
        // 0.0 in this double expression.
        double total = (dto.getRailwayTotalMile() == null ? 0f : dto.getRailwayTotalMile()) + (dto.getRoadMile() == null ? 0f : dto.getRoadMile());
        // As in the other refreshes, the field and DTO are written only when no value is stored or
        // the sum differs.
        if (dto.getTransportTotalLength() == null || total != dto.getTransportTotalLength()) {
            holder.getTransportTotalLength().setText(total + "");
            dto.setTransportTotalLength(total);
        }
    }

    /**
     * The one input field stored without parsing; like every handler, it ends with
     * presenter.reset().
     */
    private void onRemarksChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        sectionB.getDetail().setRemarks(s);
        presenter.reset();
    }

    /**
     * Integer handlers share one shape: Integer.parseInt on the text, and null stored on any
     * exception. Empty text, decimals such as "3.5", surrounding spaces and values beyond the int
     * range all throw and so store null. presenter.reset() runs in both cases.
     */
    private void onNumTotalHouseChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumTotalHouse(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumTotalHouse(null);
        }
        presenter.reset();
    }

    /**
     * House-type handler. After storing the count, or null when parsing fails, it recomputes the
     * total house count. The refresh sits outside the try, so clearing this field still updates
     * the total.
     */
    private void onNumSteelChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setNumSteel(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumSteel(null);
        }
        // Runs before presenter.reset(), so the recomputed total is already in the DTO when reset
        // is called.
        refreshTotalHouse(holder, sectionB);
        presenter.reset();
    }

    private void onNumSteelConcreteChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setNumSteelConcrete(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumSteelConcrete(null);
        }
        refreshTotalHouse(holder, sectionB);
        presenter.reset();
    }

    private void onNumBrickConcreteChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setNumBrickConcrete(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumBrickConcrete(null);
        }
        refreshTotalHouse(holder, sectionB);
        presenter.reset();
    }

    private void onNumBrickWoodChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setNumBrickWood(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumBrickWood(null);
        }
        refreshTotalHouse(holder, sectionB);
        presenter.reset();
    }

    private void onNumAdobeChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setNumAdobe(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumAdobe(null);
        }
        refreshTotalHouse(holder, sectionB);
        presenter.reset();
    }

    private void onNumSimpleChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setNumSimple(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumSimple(null);
        }
        refreshTotalHouse(holder, sectionB);
        presenter.reset();
    }

    private void onNumOtherHouseChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setNumOtherHouse(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumOtherHouse(null);
        }
        refreshTotalHouse(holder, sectionB);
        presenter.reset();
    }

    /**
     * From here through onResidentPopulationChanged, count handlers store their own value only and
     * trigger no recomputation.
     */
    private void onNumHouseChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumHouse(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumHouse(null);
        }
        presenter.reset();
    }

    private void onNumSchoolChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumSchool(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumSchool(null);
        }
        presenter.reset();
    }

    private void onNumHospitalChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumHospital(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumHospital(null);
        }
        presenter.reset();
    }

    private void onNumMineChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumMine(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumMine(null);
        }
        presenter.reset();
    }

    private void onNumFactoryChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumFactory(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumFactory(null);
        }
        presenter.reset();
    }

    private void onNumOtherBuildingChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumOtherBuilding(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumOtherBuilding(null);
        }
        presenter.reset();
    }

    /**
     * Double handlers use Double.parseDouble. Unlike parseInt, it accepts surrounding whitespace
     * and forms such as "1e3". Empty or null text throws, and null is stored.
     */
    private void onTotalBuildingAreaChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setTotalBuildingArea(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setTotalBuildingArea(null);
        }
        presenter.reset();
    }

    /**
     * The floor count is parsed as an integer, so "3.0" is rejected and stored as null.
     */
    private void onBuildingMaxFloorChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setBuildingMaxFloor(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setBuildingMaxFloor(null);
        }
        presenter.reset();
    }

    private void onBuildingTotalValueChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setBuildingTotalValue(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setBuildingTotalValue(null);
        }
        presenter.reset();
    }

    private void onResidentPopulationChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setResidentPopulation(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setResidentPopulation(null);
        }
        presenter.reset();
    }

    /**
     * Railway handlers call refreshRailwayTotal inside the try, so the total is recomputed only
     * when the text parses. Empty or invalid text stores null and leaves railwayTotalMile as it
     * was.
     */
    private void onHsRailwayMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setHsRailwayMile(Double.parseDouble(s));
            // Placed after the setter, so calcRailTotal sees the new value.
            refreshRailwayTotal(holder, sectionB);
        } catch (Exception e) {
            sectionB.getDetail().setHsRailwayMile(null);
        }
        presenter.reset();
    }

    private void onGenRailwayMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setGenRailwayMile(Double.parseDouble(s));
            refreshRailwayTotal(holder, sectionB);
        } catch (Exception e) {
            sectionB.getDetail().setGenRailwayMile(null);
        }
        presenter.reset();
    }

    private void onMetroRailwayMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setMetroRailwayMile(Double.parseDouble(s));
            refreshRailwayTotal(holder, sectionB);
        } catch (Exception e) {
            sectionB.getDetail().setMetroRailwayMile(null);
        }
        presenter.reset();
    }

    private void onLightRailwayMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setLightRailwayMile(Double.parseDouble(s));
            refreshRailwayTotal(holder, sectionB);
        } catch (Exception e) {
            sectionB.getDetail().setLightRailwayMile(null);
        }
        presenter.reset();
    }

    private void onCityRailwayMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setCityRailwayMile(Double.parseDouble(s));
            refreshRailwayTotal(holder, sectionB);
        } catch (Exception e) {
            sectionB.getDetail().setCityRailwayMile(null);
        }
        presenter.reset();
    }

    private void onOtherRailwayMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setOtherRailwayMile(Double.parseDouble(s));
            refreshRailwayTotal(holder, sectionB);
        } catch (Exception e) {
            sectionB.getDetail().setOtherRailwayMile(null);
        }
        presenter.reset();
    }

    private void onHsRoadMileChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setHsRoadMile(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setHsRoadMile(null);
        }
        presenter.reset();
    }

    private void onNationalRoadMileChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNationalRoadMile(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setNationalRoadMile(null);
        }
        presenter.reset();
    }

    private void onProvinceRoadMileChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setProvinceRoadMile(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setProvinceRoadMile(null);
        }
        presenter.reset();
    }

    private void onCityRoadMileChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setCityRoadMile(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setCityRoadMile(null);
        }
        presenter.reset();
    }

    private void onGenRoadMileChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setGenRoadMile(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setGenRoadMile(null);
        }
        presenter.reset();
    }

    private void onOtherRoadMileChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setOtherRoadMile(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setOtherRoadMile(null);
        }
        presenter.reset();
    }

    /**
     * railwayTotalMile is both computed and editable. A parsed value is stored and then carried
     * into transportTotalLength; invalid text stores null without recomputing the transport total.
     */
    private void onRailwayTotalMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setRailwayTotalMile(Double.parseDouble(s));
            // Must follow the setter, because refreshTransportTotal reads railwayTotalMile back
            // from the DTO.
            refreshTransportTotal(holder, sectionB);
            onDtoRebound(holder, sectionB.getDetail());
        } catch (Exception e) {
            sectionB.getDetail().setRailwayTotalMile(null);
        }
        presenter.reset();
    }

    /**
     * Same as onRailwayTotalMileChanged, applied to the road total: a parsed value updates
     * transportTotalLength, and invalid text only stores null.
     */
    private void onRoadMileChanged(DhzzC13SectionB<T> sectionB, SectionBViewHolder holder, View v, String s) {
        try {
            sectionB.getDetail().setRoadMile(Double.parseDouble(s));
            refreshTransportTotal(holder, sectionB);
        } catch (Exception e) {
            sectionB.getDetail().setRoadMile(null);
        }
        presenter.reset();
    }

    /**
     * transportTotalLength can be typed over. The typed value stays until refreshTransportTotal
     * runs again from onRailwayTotalMileChanged or onRoadMileChanged while the item is editing.
     */
    private void onTransportTotalLengthChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setTransportTotalLength(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setTransportTotalLength(null);
        }
        presenter.reset();
    }

    /**
     * The remaining handlers store their own value only: counts as integers, and values, flows and
     * line lengths as doubles.
     */
    private void onTransportTotalValueChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setTransportTotalValue(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setTransportTotalValue(null);
        }
        presenter.reset();
    }

    private void onAvgFlowChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setAvgFlow(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setAvgFlow(null);
        }
        presenter.reset();
    }

    private void onNumReservoirChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumReservoir(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumReservoir(null);
        }
        presenter.reset();
    }

    private void onNumPowerStationChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumPowerStation(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumPowerStation(null);
        }
        presenter.reset();
    }

    private void onNumCommunicatInfraChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumCommunicatInfra(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumCommunicatInfra(null);
        }
        presenter.reset();
    }

    private void onCommLineLengthChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setCommLineLength(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setCommLineLength(null);
        }
        presenter.reset();
    }

    private void onPowerLineLengthChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setPowerLineLength(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setPowerLineLength(null);
        }
        presenter.reset();
    }

    private void onWaterLineLengthChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setWaterLineLength(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setWaterLineLength(null);
        }
        presenter.reset();
    }

    private void onOilGasLineLengthChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setOilGasLineLength(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setOilGasLineLength(null);
        }
        presenter.reset();
    }

    private void onNumOtherInfraChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setNumOtherInfra(Integer.parseInt(s));
        } catch (Exception e) {
            sectionB.getDetail().setNumOtherInfra(null);
        }
        presenter.reset();
    }

    private void onInfraTotalValueChanged(DhzzC13SectionB<T> sectionB, View v, String s) {
        try {
            sectionB.getDetail().setInfraTotalValue(Double.parseDouble(s));
        } catch (Exception e) {
            sectionB.getDetail().setInfraTotalValue(null);
        }
        presenter.reset();
    }

    private void onDtoRebound(SectionBViewHolder holder, T dto) {
    }

    /**
     * Inner rather than static, so it shares the binder's T and can reach presenter for the photo
     * field's enabled state. It holds one reference per form field, looked up once at construction
     * and reused across rebinds.
     */
    class SectionBViewHolder extends RecyclerView.ViewHolder {
        private FormInputField remarks;//备注
        private FormInputField numTotalHouse;//总住房数量
        private FormInputField numSteel;
        private FormInputField numSteelConcrete;
        private FormInputField numBrickConcrete;//砖混
        private FormInputField numBrickWood;//砖木
        private FormInputField numAdobe;//土坯房
        private FormInputField numSimple;//简易房屋
        private FormInputField numOtherHouse;//其它
        private FormInputField numHouse;
        private FormInputField numSchool;//学校
        private FormInputField numHospital;//医院
        private FormInputField numMine;//矿山
        private FormInputField numFactory;//工厂
        private FormInputField numOtherBuilding;//其它房屋建筑
        private FormInputField totalBuildingArea;//建筑面积
        private FormInputField buildingMaxFloor;//建筑最大楼层
        private FormInputField buildingTotalValue;//建筑物总价值
        private FormInputField residentPopulation;//常住人口
        private FormInputField hsRailwayMile;//高速铁路里程
        private FormInputField genRailwayMile;//普通铁路里程
        private FormInputField metroRailwayMile;//地铁里程
        private FormInputField lightRailwayMile;//轻轨里程
        private FormInputField cityRailwayMile;//市内铁路里程
        private FormInputField otherRailwayMile;//其它铁路里程
        private FormInputField hsRoadMile;//高速公路里程
        private FormInputField nationalRoadMile;//国道里程
        private FormInputField provinceRoadMile;//省道里程
        private FormInputField cityRoadMile;//市内公路里程
        private FormInputField genRoadMile;//普通公路里程
        private FormInputField otherRoadMile;//其它公路里程
        private FormInputField railwayTotalMile;//铁路总里程
        private FormInputField roadMile;//公路总里程
        private FormInputField transportTotalLength;//交通总里程
        private FormInputField transportTotalValue;//交通设施总价值
        private FormInputField avgFlow;//平均流量
        private FormInputField numReservoir;//水库座数
        private FormInputField numPowerStation;//电站数量
        private FormInputField numCommunicatInfra;//通讯基础设施数量
        private FormInputField commLineLength;//通讯线路长度
        private FormInputField powerLineLength;//电力线路长度
        private FormInputField waterLineLength;//引水线路长度
        private FormInputField oilGasLineLength;//油气管线长度
        private FormInputField numOtherInfra;//其它基础设施
        private FormInputField infraTotalValue;//基础设施总价值
        /**
         * Exposed to the binder as getPhotoList2. It is the one field typed FormImageField rather
         * than FormInputField.
         */
        private FormImageField photoList;//照片

        /**
         * Holds the same view that super stores as itemView.
         */
        public View rootView;

        public SectionBViewHolder(@NonNull View root) {
            super(root);
            this.rootView = root;
            // Lookups happen once per holder, not on every bind, so onBindViewHolder never
            // searches the view tree.
            bindViews(root);
        }

        /**
         * Each field is found by the layout id of the same name. A missing id leaves that field
         * null, and setEditable, which calls each field directly, would then throw
         * NullPointerException.
         */
        private void bindViews(View root) {
            remarks = root.findViewById(R.id.remarks);
            numTotalHouse = root.findViewById(R.id.numTotalHouse);
            numSteel = root.findViewById(R.id.numSteel);
            numSteelConcrete = root.findViewById(R.id.numSteelConcrete);
            numBrickConcrete = root.findViewById(R.id.numBrickConcrete);
            numBrickWood = root.findViewById(R.id.numBrickWood);
            numAdobe = root.findViewById(R.id.numAdobe);
            numSimple = root.findViewById(R.id.numSimple);
            numOtherHouse = root.findViewById(R.id.numOtherHouse);
            numHouse = root.findViewById(R.id.numHouse);
            numSchool = root.findViewById(R.id.numSchool);
            numHospital = root.findViewById(R.id.numHospital);
            numMine = root.findViewById(R.id.numMine);
            numFactory = root.findViewById(R.id.numFactory);
            numOtherBuilding = root.findViewById(R.id.numOtherBuilding);
            totalBuildingArea = root.findViewById(R.id.totalBuildingArea);
            buildingMaxFloor = root.findViewById(R.id.buildingMaxFloor);
            buildingTotalValue = root.findViewById(R.id.buildingTotalValue);
            residentPopulation = root.findViewById(R.id.residentPopulation);
            hsRailwayMile = root.findViewById(R.id.hsRailwayMile);
            genRailwayMile = root.findViewById(R.id.genRailwayMile);
            metroRailwayMile = root.findViewById(R.id.metroRailwayMile);
            lightRailwayMile = root.findViewById(R.id.lightRailwayMile);
            cityRailwayMile = root.findViewById(R.id.cityRailwayMile);
            otherRailwayMile = root.findViewById(R.id.otherRailwayMile);
            hsRoadMile = root.findViewById(R.id.hsRoadMile);
            nationalRoadMile = root.findViewById(R.id.nationalRoadMile);
            provinceRoadMile = root.findViewById(R.id.provinceRoadMile);
            cityRoadMile = root.findViewById(R.id.cityRoadMile);
            genRoadMile = root.findViewById(R.id.genRoadMile);
            otherRoadMile = root.findViewById(R.id.otherRoadMile);
            railwayTotalMile = root.findViewById(R.id.railwayTotalMile);
            roadMile = root.findViewById(R.id.roadMile);
            transportTotalLength = root.findViewById(R.id.transportTotalLength);
            transportTotalValue = root.findViewById(R.id.transportTotalValue);
            avgFlow = root.findViewById(R.id.avgFlow);
            numReservoir = root.findViewById(R.id.numReservoir);
            numPowerStation = root.findViewById(R.id.numPowerStation);
            numCommunicatInfra = root.findViewById(R.id.numCommunicatInfra);
            commLineLength = root.findViewById(R.id.commLineLength);
            powerLineLength = root.findViewById(R.id.powerLineLength);
            waterLineLength = root.findViewById(R.id.waterLineLength);
            oilGasLineLength = root.findViewById(R.id.oilGasLineLength);
            numOtherInfra = root.findViewById(R.id.numOtherInfra);
            infraTotalValue = root.findViewById(R.id.infraTotalValue);
            photoList = root.findViewById(R.id.photoList);
        }

        /**
         * Copies every DTO value into its field. Getters may return null, because the handlers
         * store null for unparsable text, and the FormFieldBinder helpers receive those values
         * unchanged.
         */
        public void bindDto(T dto) {
            FormFieldBinder.setStringText(remarks, dto.getRemarks());
            // Counts go through setIntegerText and measures through setDoubleText, matching the
            // parseInt or parseDouble used by each field's handler.
            FormFieldBinder.setIntegerText(numTotalHouse, dto.getNumTotalHouse());
            FormFieldBinder.setIntegerText(numSteel, dto.getNumSteel());
            FormFieldBinder.setIntegerText(numSteelConcrete, dto.getNumSteelConcrete());
            FormFieldBinder.setIntegerText(numBrickConcrete, dto.getNumBrickConcrete());
            FormFieldBinder.setIntegerText(numBrickWood, dto.getNumBrickWood());
            FormFieldBinder.setIntegerText(numAdobe, dto.getNumAdobe());
            FormFieldBinder.setIntegerText(numSimple, dto.getNumSimple());
            FormFieldBinder.setIntegerText(numOtherHouse, dto.getNumOtherHouse());
            FormFieldBinder.setIntegerText(numHouse, dto.getNumHouse());
            FormFieldBinder.setIntegerText(numSchool, dto.getNumSchool());
            FormFieldBinder.setIntegerText(numHospital, dto.getNumHospital());
            FormFieldBinder.setIntegerText(numMine, dto.getNumMine());
            FormFieldBinder.setIntegerText(numFactory, dto.getNumFactory());
            FormFieldBinder.setIntegerText(numOtherBuilding, dto.getNumOtherBuilding());
            FormFieldBinder.setDoubleText(totalBuildingArea, dto.getTotalBuildingArea());
            FormFieldBinder.setIntegerText(buildingMaxFloor, dto.getBuildingMaxFloor());
            FormFieldBinder.setDoubleText(buildingTotalValue, dto.getBuildingTotalValue());
            FormFieldBinder.setIntegerText(residentPopulation, dto.getResidentPopulation());
            FormFieldBinder.setDoubleText(hsRailwayMile, dto.getHsRailwayMile());
            FormFieldBinder.setDoubleText(genRailwayMile, dto.getGenRailwayMile());
            FormFieldBinder.setDoubleText(metroRailwayMile, dto.getMetroRailwayMile());
            FormFieldBinder.setDoubleText(lightRailwayMile, dto.getLightRailwayMile());
            FormFieldBinder.setDoubleText(cityRailwayMile, dto.getCityRailwayMile());
            FormFieldBinder.setDoubleText(otherRailwayMile, dto.getOtherRailwayMile());
            FormFieldBinder.setDoubleText(hsRoadMile, dto.getHsRoadMile());
            FormFieldBinder.setDoubleText(nationalRoadMile, dto.getNationalRoadMile());
            FormFieldBinder.setDoubleText(provinceRoadMile, dto.getProvinceRoadMile());
            FormFieldBinder.setDoubleText(cityRoadMile, dto.getCityRoadMile());
            FormFieldBinder.setDoubleText(genRoadMile, dto.getGenRoadMile());
            FormFieldBinder.setDoubleText(otherRoadMile, dto.getOtherRoadMile());
            FormFieldBinder.setDoubleText(railwayTotalMile, dto.getRailwayTotalMile());
            FormFieldBinder.setDoubleText(roadMile, dto.getRoadMile());
            FormFieldBinder.setDoubleText(transportTotalLength, dto.getTransportTotalLength());
            FormFieldBinder.setDoubleText(transportTotalValue, dto.getTransportTotalValue());
            FormFieldBinder.setDoubleText(avgFlow, dto.getAvgFlow());
            FormFieldBinder.setIntegerText(numReservoir, dto.getNumReservoir());
            FormFieldBinder.setIntegerText(numPowerStation, dto.getNumPowerStation());
            FormFieldBinder.setIntegerText(numCommunicatInfra, dto.getNumCommunicatInfra());
            FormFieldBinder.setDoubleText(commLineLength, dto.getCommLineLength());
            FormFieldBinder.setDoubleText(powerLineLength, dto.getPowerLineLength());
            FormFieldBinder.setDoubleText(waterLineLength, dto.getWaterLineLength());
            FormFieldBinder.setDoubleText(oilGasLineLength, dto.getOilGasLineLength());
            FormFieldBinder.setIntegerText(numOtherInfra, dto.getNumOtherInfra());
            FormFieldBinder.setDoubleText(infraTotalValue, dto.getInfraTotalValue());
            // The photo list may still be null for a record without photos. getImagePaths receives
            // it as is and produces the path list the field displays.
            FormFieldBinder.setImageData(photoList, MainRockMassEditorActivity.getImagePaths(dto.getPhotoList()));
        }

        /**
         * Applies the item's editing flag to each input field, so a read-only item shows its
         * values but accepts no typing.
         */
        public void setEditable(DhzzC13SectionB<T> sectionB) {
            remarks.setViewEnable(sectionB.isEditing());
            numTotalHouse.setViewEnable(sectionB.isEditing());
            numSteel.setViewEnable(sectionB.isEditing());
            numSteelConcrete.setViewEnable(sectionB.isEditing());
            numBrickConcrete.setViewEnable(sectionB.isEditing());
            numBrickWood.setViewEnable(sectionB.isEditing());
            numAdobe.setViewEnable(sectionB.isEditing());
            numSimple.setViewEnable(sectionB.isEditing());
            numOtherHouse.setViewEnable(sectionB.isEditing());
            numHouse.setViewEnable(sectionB.isEditing());
            numSchool.setViewEnable(sectionB.isEditing());
            numHospital.setViewEnable(sectionB.isEditing());
            numMine.setViewEnable(sectionB.isEditing());
            numFactory.setViewEnable(sectionB.isEditing());
            numOtherBuilding.setViewEnable(sectionB.isEditing());
            totalBuildingArea.setViewEnable(sectionB.isEditing());
            buildingMaxFloor.setViewEnable(sectionB.isEditing());
            buildingTotalValue.setViewEnable(sectionB.isEditing());
            residentPopulation.setViewEnable(sectionB.isEditing());
            hsRailwayMile.setViewEnable(sectionB.isEditing());
            genRailwayMile.setViewEnable(sectionB.isEditing());
            metroRailwayMile.setViewEnable(sectionB.isEditing());
            lightRailwayMile.setViewEnable(sectionB.isEditing());
            cityRailwayMile.setViewEnable(sectionB.isEditing());
            otherRailwayMile.setViewEnable(sectionB.isEditing());
            hsRoadMile.setViewEnable(sectionB.isEditing());
            nationalRoadMile.setViewEnable(sectionB.isEditing());
            provinceRoadMile.setViewEnable(sectionB.isEditing());
            cityRoadMile.setViewEnable(sectionB.isEditing());
            genRoadMile.setViewEnable(sectionB.isEditing());
            otherRoadMile.setViewEnable(sectionB.isEditing());
            railwayTotalMile.setViewEnable(sectionB.isEditing());
            roadMile.setViewEnable(sectionB.isEditing());
            transportTotalLength.setViewEnable(sectionB.isEditing());
            transportTotalValue.setViewEnable(sectionB.isEditing());
            avgFlow.setViewEnable(sectionB.isEditing());
            numReservoir.setViewEnable(sectionB.isEditing());
            numPowerStation.setViewEnable(sectionB.isEditing());
            numCommunicatInfra.setViewEnable(sectionB.isEditing());
            commLineLength.setViewEnable(sectionB.isEditing());
            powerLineLength.setViewEnable(sectionB.isEditing());
            waterLineLength.setViewEnable(sectionB.isEditing());
            oilGasLineLength.setViewEnable(sectionB.isEditing());
            numOtherInfra.setViewEnable(sectionB.isEditing());
            infraTotalValue.setViewEnable(sectionB.isEditing());
            // The photo field reads the presenter's editing flag, not the item's, so two separate
            // flags decide whether text and photos can change.
            photoList.setViewEnable(presenter.isEditing());
        }

        /**
         * Private, yet callable from the enclosing binder, because Java gives an outer class
         * access to the private members of its inner classes. onBindViewHolder reaches every field
         * through these getters.
         */
        private FormInputField getRemarks() {
            return remarks;
        }

        private FormInputField getNumTotalHouse() {
            return numTotalHouse;
        }

        private FormInputField getNumSteel() {
            return numSteel;
        }

        private FormInputField getNumSteelConcrete() {
            return numSteelConcrete;
        }

        private FormInputField getNumBrickConcrete() {
            return numBrickConcrete;
        }

        private FormInputField getNumBrickWood() {
            return numBrickWood;
        }

        private FormInputField getNumAdobe() {
            return numAdobe;
        }

        private FormInputField getNumSimple() {
            return numSimple;
        }

        private FormInputField getNumOtherHouse() {
            return numOtherHouse;
        }

        private FormInputField getNumHouse() {
            return numHouse;
        }

        private FormInputField getNumSchool() {
            return numSchool;
        }

        private FormInputField getNumHospital() {
            return numHospital;
        }

        private FormInputField getNumMine() {
            return numMine;
        }

        private FormInputField getNumFactory() {
            return numFactory;
        }

        private FormInputField getNumOtherBuilding() {
            return numOtherBuilding;
        }

        private FormInputField getTotalBuildingArea() {
            return totalBuildingArea;
        }

        private FormInputField getBuildingMaxFloor() {
            return buildingMaxFloor;
        }

        private FormInputField getBuildingTotalValue() {
            return buildingTotalValue;
        }

        private FormInputField getResidentPopulation() {
            return residentPopulation;
        }

        private FormInputField getHsRailwayMile() {
            return hsRailwayMile;
        }

        private FormInputField getGenRailwayMile() {
            return genRailwayMile;
        }

        private FormInputField getMetroRailwayMile() {
            return metroRailwayMile;
        }

        private FormInputField getLightRailwayMile() {
            return lightRailwayMile;
        }

        private FormInputField getCityRailwayMile() {
            return cityRailwayMile;
        }

        private FormInputField getOtherRailwayMile() {
            return otherRailwayMile;
        }

        private FormInputField getHsRoadMile() {
            return hsRoadMile;
        }

        private FormInputField getNationalRoadMile() {
            return nationalRoadMile;
        }

        private FormInputField getProvinceRoadMile() {
            return provinceRoadMile;
        }

        private FormInputField getCityRoadMile() {
            return cityRoadMile;
        }

        private FormInputField getGenRoadMile() {
            return genRoadMile;
        }

        private FormInputField getOtherRoadMile() {
            return otherRoadMile;
        }

        private FormInputField getRailwayTotalMile() {
            return railwayTotalMile;
        }

        private FormInputField getRoadMile() {
            return roadMile;
        }

        private FormInputField getTransportTotalLength() {
            return transportTotalLength;
        }

        private FormInputField getTransportTotalValue() {
            return transportTotalValue;
        }

        private FormInputField getAvgFlow() {
            return avgFlow;
        }

        private FormInputField getNumReservoir() {
            return numReservoir;
        }

        private FormInputField getNumPowerStation() {
            return numPowerStation;
        }

        private FormInputField getNumCommunicatInfra() {
            return numCommunicatInfra;
        }

        private FormInputField getCommLineLength() {
            return commLineLength;
        }

        private FormInputField getPowerLineLength() {
            return powerLineLength;
        }

        private FormInputField getWaterLineLength() {
            return waterLineLength;
        }

        private FormInputField getOilGasLineLength() {
            return oilGasLineLength;
        }

        private FormInputField getNumOtherInfra() {
            return numOtherInfra;
        }

        private FormInputField getInfraTotalValue() {
            return infraTotalValue;
        }

        /**
         * Returns the photoList field. The picker and photo callbacks and setOnThumbCallback all
         * reach the photo field through this getter.
         */
        private FormImageField getPhotoList2() {
            return photoList;
        }


    }
}
