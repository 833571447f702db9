/*
 * Binds a location-editing card in a multitype RecyclerView list, copying an item's LocationInfo2
 * detail into option and input fields and writing each edit back to the detail, usually followed
 * by listener.reset(). The province through team fields open a bottom search dialog. Its results
 * come first from the local ObjectBox region table, walked level by level, and otherwise from a
 * remote region query whose results are then stored locally. Longitude and latitude fields have a
 * degrees-minutes-seconds dialog, and the geolocation field either opens a location picker or a
 * location viewer. For sketch-bearing detail types, the inflection point field lets the user pick
 * a sketch file; the binder keeps the target field and item as pending state until the host passes
 * the activity result to onLocationPicked, which writes the polygon as coordinate text.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.CoordinateConverter;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.SingleButtonDialog;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.setting.MapLayerViewerActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.geo.RegionBean;
import com.synotia.suishenxing.beans.geo.RegionBean_;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.view.BottomSearchDialog;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;

import app.editor.DetailEditor;
import app.editor.LocationInfo2;

import io.reactivex.functions.Consumer;

import io.objectbox.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;

import org.reactivestreams.Publisher;

/**
 * Generic over the detail type so setters like setProvince can be called on item.getDetail()
 * without a cast; several update methods below take a raw DhzzLocaltion and cast to LocationInfo2,
 * which holds for any T because T extends LocationInfo2.
 */
public class DhzzLocationBinder<T extends LocationInfo2> extends ItemViewBinder<DhzzLocaltion<T>, DhzzLocationBinder<T>.LocationViewHolder> {

    /**
     * Used as a plain Context, and also cast to Activity and AppCompatActivity to start pickers
     * and show bottom dialogs, so the binder must be created with an AppCompatActivity.
     */
    private final Context context;
    /**
     * Host editor: every field update calls its reset(), isReady() and isEditing() gate the
     * inflection point shortcut, and bindCustomField receives the chosen sketch file with the
     * request code 61486 that onLocationPicked checks for.
     */
    private final DetailEditor listener;

    public DhzzLocationBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Overridable layout hook; any replacement layout must still contain every view id looked up
     * in LocationViewHolder.bindViews, because those lookups are used without null checks.
     */
    protected int getLayoutResId() {
        return R.layout.layout_dhzz_editor_location;
    }

    @NonNull
    @Override
    protected LocationViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(getLayoutResId(), parent, false);
        return new LocationViewHolder(root);
    }

    /**
     * Runs on every bind, including when a recycled holder is reused for another item, so all
     * listeners are set again here; each lambda captures the item now shown, so edits reach that
     * item's detail rather than the previous one's.
     */
    @Override
    protected void onBindViewHolder(@NonNull LocationViewHolder holder, @NonNull DhzzLocaltion<T> item) {
        holder.bindData(item.getDetail());
        // Enabling follows item.isEditing(), and this call also decides whether the inflection
        // point row is visible for this detail type.
        holder.applyEditState(item);


        // Each administrative level opens the same region picker with the path from province down
        // to itself, and the picked or typed name is stored by the matching update method.
        holder.provinceField.setOnOptionClick((v) -> {

            showProvinceOptions(item, holder, v);
        });
        holder.cityField.setOnOptionClick((v) -> {
            showCityOptions(item, holder, v);
        });
        holder.regionField.setOnOptionClick((v) -> {
            showRegionOptions(item, holder, v);
        });
        holder.streetField.setOnOptionClick((v) -> showStreetOptions(item, holder, v));
        holder.villageField.setOnOptionClick((v) -> showVillageOptions(item, holder, v));
        holder.teamField.setOnOptionClick((v) -> showTeamOptions(item, holder, v));
        // Text watchers write straight into the detail; the coordinate watchers also get the
        // holder so they can echo the text back into the field.
        holder.geoLocationField.setOnTextChangedListener((v, text) -> updateGeoLocation(item, v, text));
        holder.longitudeField.setOnTextChangedListener((v, text) -> updateLongitude(item, holder, v, text));
        holder.latitudeField.setOnTextChangedListener((v, text) -> updateLatitude(item, holder, v, text));
        // Right-angle values accept any text; anything Double.parseDouble rejects, empty text
        // included, is stored as null.
        holder.rightAngleXField.setOnTextChangedListener((v, text) -> updateRightAngleX(item, v, text));
        holder.rightAngleYField.setOnTextChangedListener((v, text) -> updateRightAngleY(item, v, text));
        holder.rightAngleZField.setOnTextChangedListener((v, text) -> updateRightAngleZ(item, v, text));
        holder.inflectionPointField.setOnTextChangedListener((v, text) -> updateInflectionPoint(item, v, text));
        holder.inflectionPointField.setActionImage(R.drawable.selector_btn_action_edit_input);
        holder.inflectionPointField.setActionLabel("快捷");
        // The shortcut action is shown whenever the host editor is ready and can be pressed only
        // while it is editing; the editing and ready flags passed in by the field are ignored
        // here, unlike the coordinate actions in bindViews.
        holder.inflectionPointField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField actionField, boolean editing, boolean ready) {
                return listener.isReady();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField actionField, boolean editing, boolean ready) {
                return listener.isEditing();
            }
        });

        // Pressing the shortcut looks for sketch files on the detail, then either shows a warning
        // or opens the sketch file picker.
        holder.inflectionPointField.setOnActionClickListener((v) -> {
            onSketchActionClick(item, holder, v);
        });

        // One listener instance serves both coordinate fields; it uses the clicked view to know
        // which field the degrees-minutes-seconds dialog writes to.
        View.OnClickListener onClickListener = new LatLngInputClickListener(this);
        holder.latitudeField.setOnActionClickListener(onClickListener);
        holder.longitudeField.setOnActionClickListener(onClickListener);

        // Branches on the action label that the geoLocation ConfigCallback in bindViews last set:
        // the choose-location label while editing and ready, the view-location label otherwise.
        // Any other label does nothing.
        holder.geoLocationField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FormInputActionField field = (FormInputActionField) v;
                if ("选择位置".equals(field.getActionLabel())) {
                    // Passes request code 61447 and the current latitude and longitude text as it
                    // stands, which may be empty.
                    LocationPickerActivity.start(
                            (Activity) context,
                            61447,
                            holder.latitudeField.getText(),
                            holder.longitudeField.getText()
                    );
                } else if ("查看位置".equals(field.getActionLabel())) {
                    // Viewing needs both coordinates; if either text is empty a toast says the
                    // latitude and longitude are incomplete and nothing opens. Otherwise both
                    // texts are handed to the viewer as WGS84 values.
                    if (TextUtils.isEmpty(holder.latitudeField.getText()) || TextUtils.isEmpty(holder.longitudeField.getText())) {
                        ToastUtils.showToast(context, "经纬度信息不完善，无法查看");
                    } else {
                        LocationActivity.startWgs84(context, holder.latitudeField.getText(), holder.longitudeField.getText());
                    }
                }

            }
        });
    }

    /**
     * Last warning dialog built by onSketchActionClick; dismissDialog closes whichever one this
     * field holds at that moment.
     */
    private SingleButtonDialog dialog;
    /**
     * Stores the parsed number, or null when the text is empty or not a number ("12.5" gives 12.5,
     * "abc" gives null), then resets the editor. The view argument is not read.
     */
    private void updateRightAngleX(DhzzLocaltion item, View v, String text) {
        try {
            ((LocationInfo2) item.getDetail()).setRightAngleX(Double.parseDouble(text));
        } catch (Exception e) {
            ((LocationInfo2) item.getDetail()).setRightAngleX(null);
        }
        listener.reset();
    }

    /**
     * Same parse-or-null rule as updateRightAngleX, applied to the Y value, followed by a reset.
     */
    private void updateRightAngleY(DhzzLocaltion item, View v, String text) {
        try {
            ((LocationInfo2) item.getDetail()).setRightAngleY(Double.parseDouble(text));
        } catch (Exception e) {
            ((LocationInfo2) item.getDetail()).setRightAngleY(null);
        }
        listener.reset();
    }

    /**
     * Same parse-or-null rule applied to the Z value, followed by a reset.
     */
    private void updateRightAngleZ(DhzzLocaltion item, View v, String text) {
        try {
            ((LocationInfo2) item.getDetail()).setRightAngleZ(Double.parseDouble(text));
        } catch (Exception e) {
            ((LocationInfo2) item.getDetail()).setRightAngleZ(null);
        }
        listener.reset();
    }

    /**
     * Stores the text as typed, empty text included; the catch matters only if the setter itself
     * throws.
     */
    private void updateInflectionPoint(DhzzLocaltion item, View v, String text) {
        try {
            ((LocationInfo2) item.getDetail()).setInflectionPoint(text);
        } catch (Exception e) {
            ((LocationInfo2) item.getDetail()).setInflectionPoint(null);
        }
        listener.reset();
    }

    /**
     * Only the eight DTO classes tested below carry a sketch flag and a sketch file list. For any
     * other detail both stay null and the warning dialog is shown, although applyEditState already
     * hides this field for those types.
     */
    private void onSketchActionClick(DhzzLocaltion item, LocationViewHolder holder, View v) {
        String sketch = null;
        List<FileUploadDto> sketchFileList = null;

        if (item.getDetail() instanceof DhzzC4DTO) {
            sketch = ((DhzzC4DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC4DTO) item.getDetail()).getSketchFileList();
        } else if (item.getDetail() instanceof DhzzC5DTO) {
            sketch = ((DhzzC5DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC5DTO) item.getDetail()).getSketchFileList();
        } else if (item.getDetail() instanceof DhzzC6DTO) {
            sketch = ((DhzzC6DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC6DTO) item.getDetail()).getSketchFileList();
        } else if (item.getDetail() instanceof DhzzC7DTO) {
            sketch = ((DhzzC7DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC7DTO) item.getDetail()).getSketchFileList();
        } else if (item.getDetail() instanceof DhzzC8DTO) {
            sketch = ((DhzzC8DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC8DTO) item.getDetail()).getSketchFileList();
        } else if (item.getDetail() instanceof DhzzC10DTO) {
            sketch = ((DhzzC10DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC10DTO) item.getDetail()).getSketchFileList();
        } else if (item.getDetail() instanceof DhzzC11DTO) {
            sketch = ((DhzzC11DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC11DTO) item.getDetail()).getSketchFileList();
        } else if (item.getDetail() instanceof DhzzC12DTO) {
            sketch = ((DhzzC12DTO) item.getDetail()).getSketch();
            sketchFileList = ((DhzzC12DTO) item.getDetail()).getSketchFileList();
        }

        // The warning appears when the sketch flag is the literal "否" (no) or there are no sketch
        // files. A null flag with a non-empty list still opens the picker. Example: sketch null
        // and two files give the toast and then a picker listing those two files.
        if ("否".equals(sketch) || sketchFileList == null || sketchFileList.isEmpty()) {
            // Kept in a field so the close button's method reference can dismiss it; the dialog
            // can be cancelled, and its text is left-aligned.
            dialog = new SingleButtonDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("请注意：将从实体勾绘文件里选择一个面，未发现相关数据。")
                    .setPositiveButton("关闭", this::dismissDialog)
                    .setOnKeyListener(null)
                    .setCancelable(true)
                    .setGravity(Gravity.LEFT)
                    .create();
            dialog.show();
        } else {
            // The toast tells the user to choose a polygon from the sketch files, then the file
            // list opens with the inflection point field as the target.
            ToastUtils.showToast(context, "从实体勾绘文件里选择一个面");
            showSketchFilePicker(holder.inflectionPointField, item, sketchFileList);
        }
    }

    private void dismissDialog(View v) {
        dialog.dismiss();
    }

    /**
     * City, region, street and village updates cast the raw item to LocationInfo2, store the
     * picked or typed name, which is null when a pick is cleared, and reset the editor.
     */
    private void updateCity(DhzzLocaltion item, String s) {
        ((LocationInfo2) item.getDetail()).setCity(s);
        listener.reset();
    }

    /**
     * Path [province, city]: the city slot is the one the typed keyword replaces, and the province
     * text narrows the search to that province's children.
     */
    private void showCityOptions(DhzzLocaltion item, LocationViewHolder holder, View v) {
        showRegionPicker((FormOptionField) v, (value) -> updateCity(item, value), Arrays.asList(holder.provinceField.getText(), holder.cityField.getText()));
    }

    private void updateRegion(DhzzLocaltion item, String s) {
        ((LocationInfo2) item.getDetail()).setRegion(s);
        listener.reset();
    }

    /**
     * Three-part path ending with the region text, so the search runs under the chosen province
     * and city.
     */
    private void showRegionOptions(DhzzLocaltion item, LocationViewHolder holder, View v) {
        showRegionPicker((FormOptionField) v, (value) -> updateRegion(item, value), Arrays.asList(holder.provinceField.getText(), holder.cityField.getText(), holder.regionField.getText()));
    }

    private void updateStreet(DhzzLocaltion item, String s) {
        ((LocationInfo2) item.getDetail()).setStreet(s);
        listener.reset();
    }

    /**
     * Four-part path ending with the street text.
     */
    private void showStreetOptions(DhzzLocaltion item, LocationViewHolder holder, View v) {
        showRegionPicker((FormOptionField) v, (value) -> updateStreet(item, value), Arrays.asList(holder.provinceField.getText(), holder.cityField.getText(), holder.regionField.getText(), holder.streetField.getText()));
    }

    private void updateVillage(DhzzLocaltion item, String s) {
        ((LocationInfo2) item.getDetail()).setVillage(s);
        listener.reset();
    }

    /**
     * Five-part path ending with the village text.
     */
    private void showVillageOptions(DhzzLocaltion item, LocationViewHolder holder, View v) {
        showRegionPicker((FormOptionField) v, (value) -> {
            updateVillage(item, value);
        }, Arrays.asList(holder.provinceField.getText(), holder.cityField.getText(), holder.regionField.getText(), holder.streetField.getText(), holder.villageField.getText()));
    }

    /**
     * Stores the province name, or null when a pick is cleared, then resets the editor.
     */
    private void updateProvince(DhzzLocaltion<T> item, String text) {
        item.getDetail().setProvince(text);
        listener.reset();
    }

    /**
     * Province is the root level: the path has a single part, so the local search looks only among
     * regions whose pid is 0.
     */
    private void showProvinceOptions(DhzzLocaltion<T> item, LocationViewHolder holder, View v) {
        showRegionPicker((FormOptionField) v, (value) -> {
            updateProvince(item, value);
        }, Arrays.asList(holder.provinceField.getText()));
    }

    /**
     * Stores the team name, or null when a pick is cleared, then resets the editor.
     */
    private void updateTeam(DhzzLocaltion<T> item, String text) {
        item.getDetail().setTeam(text);
        listener.reset();
    }

    /**
     * Team uses the full six-part path. Locally this walks five parent levels, but the remote
     * lookup only covers depths up to 4, so a six-part path gets an empty remote result.
     */
    private void showTeamOptions(DhzzLocaltion<T> item, LocationViewHolder holder, View v) {
        showRegionPicker((FormOptionField) v, (value) -> updateTeam(item, value), Arrays.asList(holder.provinceField.getText(), holder.cityField.getText(), holder.regionField.getText(), holder.streetField.getText(), holder.villageField.getText(), holder.teamField.getText()));
    }

    /**
     * Free text, stored verbatim before the editor is reset.
     */
    private void updateGeoLocation(DhzzLocaltion<T> item, View v, String text) {
        item.getDetail().setGeoLocation(text);
        listener.reset();
    }

    /**
     * Empty text clears the longitude, echoes the text and returns before listener.reset(), so
     * clearing does not reset the editor. A valid number is stored and echoed; unparsable text is
     * stored as null without an echo; both of those cases end with a reset.
     */
    private void updateLongitude(DhzzLocaltion<T> item, LocationViewHolder holder, View v, String text) {
        if (TextUtils.isEmpty(text)) {
            item.getDetail().setLongitude(null);
            FormFieldBinder.syncInputText(holder.longitudeField, text);
            return;
        }

        try {
            item.getDetail().setLongitude(Double.parseDouble(text));
            FormFieldBinder.syncInputText(holder.longitudeField, text);
        } catch (Exception e) {
            item.getDetail().setLongitude(null);
        }
        listener.reset();
    }

    /**
     * Same three cases as updateLongitude: empty clears and returns early, a number is stored and
     * echoed, anything else becomes null; only the last two reset the editor.
     */
    private void updateLatitude(DhzzLocaltion<T> item, LocationViewHolder holder, View v, String text) {
        if (TextUtils.isEmpty(text)) {
            item.getDetail().setLatitude(null);
            FormFieldBinder.syncInputText(holder.latitudeField, text);
            return;
        }

        try {
            item.getDetail().setLatitude(Double.parseDouble(text));
            FormFieldBinder.syncInputText(holder.latitudeField, text);
        } catch (Exception e) {
            item.getDetail().setLatitude(null);
        }
        listener.reset();
    }

    /**
     * Holds the views of one location card. It looks them up once and sets up the coordinate,
     * card-title and geolocation actions, none of which depend on the item.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder {

        private TextView cardTip;
        private FormOptionField provinceField;
        private FormOptionField cityField;
        private FormOptionField regionField;
        private FormOptionField streetField;
        private FormOptionField villageField;
        private FormOptionField teamField;
        private FormInputActionField geoLocationField;
        private LinearLayout latLngLayout;
        private FormInputActionField longitudeField;
        private FormInputActionField latitudeField;
        private FormInputActionField inflectionPointField;
        private LinearLayout latLngLayout2;
        private FormInputField rightAngleXField;
        private FormInputField rightAngleYField;
        private FormInputField rightAngleZField;
        public View itemView;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        /**
         * The field references chosen here are the ones every listener in the binder uses, so this
         * runs in the constructor before anything touches longitudeField or latitudeField.
         */
        private void bindViews(View itemView) {
            cardTip = itemView.findViewById(R.id.cardTip1);
            provinceField = itemView.findViewById(R.id.province);
            cityField = itemView.findViewById(R.id.city);
            regionField = itemView.findViewById(R.id.region);
            streetField = itemView.findViewById(R.id.street);
            villageField = itemView.findViewById(R.id.village);
            teamField = itemView.findViewById(R.id.team);
            geoLocationField = itemView.findViewById(R.id.geoLocation);
            latLngLayout = itemView.findViewById(R.id.layoutLatLng);
            latLngLayout2 = itemView.findViewById(R.id.layoutLatLng2);
            // Small screens use the stacked longitude/latitude layout
            if (DensityUtils.getScreenInches(context) < 8) {
                latLngLayout.setVisibility(View.GONE);
                latLngLayout2.setVisibility(View.VISIBLE);
                // Only the visible pair is bound; the fields in the hidden layout are never
                // referenced.
                longitudeField = itemView.findViewById(R.id.longitude2);
                latitudeField = itemView.findViewById(R.id.latitude2);
            } else {
                latLngLayout.setVisibility(View.VISIBLE);
                latLngLayout2.setVisibility(View.GONE);
                longitudeField = itemView.findViewById(R.id.longitude);
                latitudeField = itemView.findViewById(R.id.latitude);
            }
            rightAngleXField = itemView.findViewById(R.id.rightAngleX);
            rightAngleYField = itemView.findViewById(R.id.rightAngleY);
            rightAngleZField = itemView.findViewById(R.id.rightAngleZ);
            inflectionPointField = itemView.findViewById(R.id.inflectionPoint);

            // The degrees-minutes-seconds action appears only while the field is both editing and
            // ready, and it can always be pressed once shown.
            longitudeField.setActionImage(R.drawable.selector_btn_action_edit_input);
            longitudeField.setActionLabel("度分秒");
            longitudeField.setConfigCallback(new FormInputActionField.ConfigCallback() {
                @Override
                public boolean isActionShown(FormInputActionField ff, boolean editing, boolean ready) {
                    return editing && ready;
                }

                @Override
                public boolean isActionAllowed(FormInputActionField ff, boolean editing, boolean ready) {
                    return true;
                }
            });

            // Same action label, image and show/allow rule as the longitude field.
            latitudeField.setActionImage(R.drawable.selector_btn_action_edit_input);
            latitudeField.setActionLabel("度分秒");
            latitudeField.setConfigCallback(new FormInputActionField.ConfigCallback() {
                @Override
                public boolean isActionShown(FormInputActionField ff, boolean editing, boolean ready) {
                    return editing && ready;
                }

                @Override
                public boolean isActionAllowed(FormInputActionField ff, boolean editing, boolean ready) {
                    return true;
                }
            });
            // Copies the id inside the parentheses of the card title. onRegionPicked writes titles
            // like "地理位置(110000) 点击复制"; the pattern matches "(110000)" and the substring drops the
            // brackets, so "110000" goes to the clipboard. The plain title "地理位置" returns early,
            // and text without parentheses copies nothing.
            cardTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = ((TextView) v).getText().toString();
                    if ("地理位置".equals(content)) {
                        return;
                    }
                    // [\w\W] matches any character including line breaks and + is greedy, so with
                    // two bracketed parts the match runs from the first "(" to the last ")".
                    Pattern pattern = Pattern.compile("\\(([\\w\\W]+)\\)");
                    Matcher matcher = pattern.matcher(content);
                    if (matcher.find()) {
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        myClipboard.setText(matcher.group().substring(1, matcher.group().length() - 1));
                        ToastUtils.showToast(context, "复制成功了");
                    }

                }
            });

            // This callback both decides visibility and sets the action label, and the click
            // handler in onBindViewHolder branches on that label.
            geoLocationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
                @Override
                public boolean isActionShown(FormInputActionField ff, boolean editing, boolean ready) {
                    // While editing and ready the action is always shown, so a location can be
                    // chosen even when no coordinates exist yet.
                    if (editing && ready) {
                        return true;
                    } else {
                        // Otherwise it is shown only when both coordinate texts are non-empty and
                        // neither parses to 0, so a point with longitude 0 or latitude 0 offers no
                        // viewer.
                        return !TextUtils.isEmpty(longitudeField.getText()) && !TextUtils.isEmpty(latitudeField.getText())
                                && Double.parseDouble(longitudeField.getText()) != 0 && Double.parseDouble(latitudeField.getText()) != 0;
                    }
                }

                // Always allows the click; the label switches between the choose and view texts by
                // the same editing && ready test used for visibility.
                @Override
                public boolean isActionAllowed(FormInputActionField ff, boolean editing, boolean ready) {
                    if (editing && ready) {
                        ff.setActionLabel("选择位置");
                    } else {
                        ff.setActionLabel("查看位置");
                    }
                    return true;
                }
            });
        }

        /**
         * Copies every stored value into its field. Null coordinates are turned into empty text
         * through TextFormatter.valueOrDefault.
         */
        public void bindData(T detail) {
            FormFieldBinder.setOptionText(provinceField, detail.getProvince());
            FormFieldBinder.setOptionText(cityField, detail.getCity());
            FormFieldBinder.setOptionText(regionField, detail.getRegion());
            FormFieldBinder.setOptionText(streetField, detail.getStreet());
            FormFieldBinder.setOptionText(villageField, detail.getVillage());
            FormFieldBinder.setOptionText(teamField, detail.getTeam());
            FormFieldBinder.setStringText(geoLocationField, detail.getGeoLocation());
            FormFieldBinder.setDoubleText(longitudeField, detail.getLongitude());
            FormFieldBinder.setStringText(longitudeField, TextFormatter.valueOrDefault(detail.getLongitude(), ""));
            FormFieldBinder.setDoubleText(latitudeField, detail.getLatitude());
            FormFieldBinder.setStringText(latitudeField, TextFormatter.valueOrDefault(detail.getLatitude(), ""));
            FormFieldBinder.setDoubleText(rightAngleXField, detail.getRightAngleX());
            FormFieldBinder.setDoubleText(rightAngleYField, detail.getRightAngleY());
            FormFieldBinder.setDoubleText(rightAngleZField, detail.getRightAngleZ());

            FormFieldBinder.setStringText(inflectionPointField, detail.getInflectionPoint());
        }

        /**
         * All thirteen inputs follow the item's editing flag together.
         */
        public void applyEditState(DhzzLocaltion<T> item) {
            provinceField.setViewEnable(item.isEditing());
            cityField.setViewEnable(item.isEditing());
            regionField.setViewEnable(item.isEditing());
            streetField.setViewEnable(item.isEditing());
            villageField.setViewEnable(item.isEditing());
            teamField.setViewEnable(item.isEditing());
            geoLocationField.setViewEnable(item.isEditing());
            longitudeField.setViewEnable(item.isEditing());
            latitudeField.setViewEnable(item.isEditing());
            rightAngleXField.setViewEnable(item.isEditing());
            rightAngleYField.setViewEnable(item.isEditing());
            rightAngleZField.setViewEnable(item.isEditing());
            inflectionPointField.setViewEnable(item.isEditing());


            // The same eight DTO classes that onSketchActionClick handles; for every other detail
            // type the inflection point row is removed from the layout.
            if (item.getDetail() instanceof DhzzC4DTO || item.getDetail() instanceof DhzzC5DTO || item.getDetail() instanceof DhzzC6DTO ||
                    item.getDetail() instanceof DhzzC7DTO || item.getDetail() instanceof DhzzC8DTO ||
                    item.getDetail() instanceof DhzzC10DTO || item.getDetail() instanceof DhzzC11DTO || item.getDetail() instanceof DhzzC12DTO) {
                inflectionPointField.setVisibility(View.VISIBLE);
            } else {
                inflectionPointField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns an empty local result into an empty Flowable so the concat in searchRegionPath moves
     * on to the remote lookup; a non-empty list is emitted once.
     */
    private static Publisher<List<RegionBean>> toSingleOrEmpty(
            List<RegionBean> results
    ) throws Exception {
        if (results.isEmpty()) return Flowable.empty();
        return Flowable.just(results);
    }

    /**
     * Inputs are the path with the typed keyword in the last slot. If every part is empty, an
     * empty list is returned straight away. Otherwise the local walk runs first; empty local
     * results emit nothing and firstElement keeps only the first list, so the remote chain is
     * subscribed only when the local walk found nothing. Example: for ["A", "B"] with no local B
     * under A, the result comes from resolveRegionChain.
     */
    private Flowable<List<RegionBean>> searchRegionPath(List<String> inputs) throws Exception {
        boolean allEmpty = true;
        for (int i = 0; i < inputs.size(); i++) {
            allEmpty &= TextUtils.isEmpty(inputs.get(i));
        }
        if (allEmpty) {
            return Flowable.just(new ArrayList<>());
        } else {
            return Flowable.concat(searchRegionsByPath(inputs)
                    .flatMap(DhzzLocationBinder::toSingleOrEmpty), resolveRegionChain(inputs)).firstElement().toFlowable();
        }
    }

    /**
     * Data source for the region picker. The path is copied so args keeps the field texts, and its
     * last part is replaced by the keyword: args ["A", "B"] with keyword "C" searches ["A", "C"].
     * Lookups run on the io scheduler and results arrive on the main thread.
     */
    private Observable searchRegionWithInput(
            List<String> inputs, String keyword
    ) {
        List<String> args = new ArrayList<>();
        args.addAll(inputs);
        args.set(inputs.size() - 1, keyword);
        return Flowable.just(args)
                .observeOn(Schedulers.io())
                .flatMap(this::searchRegionPath)
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }

    /**
     * Local lookup among children of the given parent mapids, taking at most 100 rows from offset
     * 0. An empty keyword adds no name filter, so all children match. Null or empty pids return an
     * empty list without querying.
     */
    private Flowable<List<RegionBean>> queryRegions(long[] pids, String keyword) {
        QueryBuilder<RegionBean> builder = MyApplication.regionBeanBox().query();
        // Case-insensitive substring match on extName.
        if (!TextUtils.isEmpty(keyword))
            builder.contains(RegionBean_.extName, keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        if (pids != null && pids.length > 0) {
            builder
                    .in(RegionBean_.pid, pids);
            return Flowable.just(builder
                    .build()
                    .find(0, 100));
        } else {
            return Flowable.just(new ArrayList<>());
        }
    }

    /**
     * The listener parameter is the per-field callback and shadows the binder's DetailEditor
     * field. args holds the path from province to the clicked field, and its last element is that
     * field's current text.
     */
    private void showRegionPicker(
            FormOptionField area, DialogUtils.SingleSelectListener<String> listener, List<String> args
    ) {
        // The current text goes to initWithSelection; every typed keyword becomes a search through
        // searchRegionWithInput, a picked row goes to onRegionPicked, and free text submitted from
        // the hint "快速搜索/自定义输入" goes to onCustomRegionPicked.
        new BottomSearchDialog.Builder(
                ((AppCompatActivity) context)
                        .getSupportFragmentManager()
        )
                .initWithSelection(
                        null, args.get(args.size() - 1), null,
                        new BottomSearchDialog.ItemProvider<RegionBean>() {
                            @Override
                            public void bindItem(
                                    BottomSearchDialog.SelectorItemBinder.ViewHolder vh,
                                    RegionBean item,
                                    boolean selected
                            ) {
                                TextView title = vh.itemView.findViewById(R.id.text_title);
                                TextView subtitle = vh.itemView.findViewById(R.id.text_title_sub);
                                ImageView selection = vh.itemView.findViewById(R.id.content_icon);

                                title.setText(item.getExtName());
                                // The subtitle is the searchable text plus the suffix " 长按复制"
                                // (long press to copy); startIndex finds that suffix and the span
                                // colors its four characters. Example: mapid 110000 with merger
                                // name "X" gives "110000 X 长按复制", colored over the last four
                                // characters.
                                SpannableStringBuilder clickableContent = new SpannableStringBuilder(getSearchableText(item) + " 长按复制");
                                int startIndex = clickableContent.toString().indexOf("长按复制");
                                clickableContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                                        startIndex,
                                        startIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                subtitle
                                        .setText(clickableContent);

                                if (selected) {
                                    selection.setVisibility(View.VISIBLE);
                                } else {
                                    selection.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.recycle_item_search_result2;
                            }

                            @Override
                            public Class<RegionBean> getItemClass() {
                                return RegionBean.class;
                            }

                            @Override
                            public String getKey(RegionBean item) {
                                return "" + item.getMapid();
                            }

                            @Override
                            public String getSearchableText(
                                    RegionBean item
                            ) {
                                // Search text is the mapid, a space and the merger name; bindItem
                                // reuses it as the subtitle.
                                return item.getMapid() + " " + item.getMergerName();
                            }
                        }
                )
                .setDataSource(
                        (keyword) -> searchRegionWithInput(args, keyword)
                )
                .setSelectionListener(
                        (picker, selected) -> {
                            onRegionPicked(listener, area, picker, selected);
                        }
                )
                .setSubmitListener((picker, value) -> onCustomRegionPicked(listener, area, picker, value))
                .setHintText("快速搜索/自定义输入")
                .setQuickSearchOnly(false)
                .show();
    }

    /**
     * Typed text is accepted as the value without any check against the region table; when
     * listener is null nothing happens, not even closing the dialog.
     */
    private static void onCustomRegionPicked(
            DialogUtils.SingleSelectListener<String> listener, FormOptionField area, BottomSearchDialog picker, String value
    ) {
        if (listener != null) {
            listener.onSelect(value);
            area.setText(value);
            picker.dismiss();
        }
    }

    /**
     * Only the first selected region is used: its extName goes to the callback and the field. An
     * empty or null selection sends null and clears the field text. The dialog closes in both
     * cases, but nothing happens when listener is null.
     */
    private void onRegionPicked(
            DialogUtils.SingleSelectListener<String> listener,
            FormOptionField area,
            BottomSearchDialog picker, List<RegionBean> selected
    ) {
        if (listener != null) {
            if (selected != null && selected.size() > 0) {
                listener.onSelect(selected.get(0).getExtName());
                area.setText(selected.get(0).getExtName());
                // The title update depends on the option field sitting two levels below a view
                // that contains cardTip1; if no tip is found there, the title is left alone.
                View avtiveView = (View) area.getParent().getParent();

                TextView tip = avtiveView.findViewById(R.id.cardTip1);
                if (tip != null) {
                    // The title becomes "地理位置(mapid) 点击复制" (click to copy); the bracketed mapid is
                    // what the cardTip click listener copies, and the span colors the
                    // four-character suffix.
                    SpannableStringBuilder clickableContent = new SpannableStringBuilder(String.format("地理位置(%d) 点击复制", selected.get(0).getMapid()));

                    int startIndex = clickableContent.toString().indexOf("点击复制");
                    clickableContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                            startIndex,
                            startIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    tip
                            .setText(clickableContent);
                }
            } else {
                listener.onSelect(null);
                area.setText("");
            }
            picker.dismiss();
        }
    }

    /**
     * Splits the fetched list into single regions so each can be filtered by the keyword.
     */
    private static Publisher<RegionBean> emitEach(List<RegionBean> results) throws Exception {
        return Flowable.fromIterable(results);
    }

    /**
     * Keeps regions whose extName contains the last path part, the typed keyword; an empty keyword
     * keeps every region.
     */
    private static boolean matchesLastKeyword(List<String> inputs, RegionBean t)
            throws Exception {
        return t.getExtName().contains(inputs.get(inputs.size() - 1));
    }

    /**
     * Remote fallback. lastNoneEmptyIndex marks the end of the unbroken non-empty prefix. The
     * lookup runs only when that prefix reaches the last or second-to-last slot: ["A", "B", ""]
     * gives index 1 and 3 - 1 = 2, so it runs; ["A", "", ""] gives 3 - 0 = 3 and returns an empty
     * list, as does an empty first part.
     */
    private Flowable<List<RegionBean>> resolveRegionChain(List<String> inputs) {
        int lastNoneEmptyIndex = -1;
        for (int i = 0; i < inputs.size() && !TextUtils.isEmpty(inputs.get(i)); i++) {
            lastNoneEmptyIndex = i;
        }
        if (lastNoneEmptyIndex == -1 || inputs.size() - lastNoneEmptyIndex > 2) {
            return Flowable.just(new ArrayList<>());
        } else {
            // depth is always inputs.size() - 1, so the server is asked for the children of the
            // first size - 1 parts and the results are filtered by the last part. Example: ["A",
            // "B", "c"] asks for children of A and B and keeps names containing "c".
            return Flowable.just(inputs.size() - 1)
                    .flatMap((i) -> fetchRegionsByLevel(inputs, i))
                    .flatMap(DhzzLocationBinder::emitEach)
                    .filter((bean) -> matchesLastKeyword(inputs, bean))
                    .toList()
                    .toFlowable()
                    .doOnNext(new Consumer<List<RegionBean>>() {
                        @Override
                        public void accept(List<RegionBean> nodes) throws Exception {
                            // Fetched regions are written to the local box before they reach the
                            // picker, so the next search on the same path can be answered by the
                            // local walk.
                            long[] mapids = new long[nodes.size()];
                            for (int i = 0; i < nodes.size(); i++) {
                                mapids[i] = nodes.get(i).getMapid();
                            }
                            List<RegionBean> localNodes = MyApplication.regionBeanBox().query()
                                    .in(RegionBean_.mapid, mapids)
                                    .build()
                                    .find();
                            // With no stored match, every fetched node is inserted as new.
                            if (localNodes == null || localNodes.isEmpty()) {
                                MyApplication.regionBeanBox().put(nodes);
                            } else {
                                // Reuse the local ids so that saving updates the stored regions
                                Map<Long, RegionBean> mapIdRegionMap = new HashMap<>();
                                for (int i = 0; i < localNodes.size(); i++) {
                                    mapIdRegionMap.put(localNodes.get(i).getMapid(), localNodes.get(i));
                                }
                                // Nodes without a stored counterpart keep the id they came with,
                                // so the same put writes them next to the updated ones.
                                for (int i = 0; i < nodes.size(); i++) {
                                    RegionBean localRegion = mapIdRegionMap.get(nodes.get(i).getMapid());
                                    if (localRegion != null) {
                                        nodes.get(i).id = localRegion.id;
                                    }
                                }
                                MyApplication.regionBeanBox().put(nodes);
                            }
                        }
                    });
        }
    }

    /**
     * Wraps the local walk in a Flowable; the emitted path is the same list passed in, so
     * chainRegionQueries gets it as both arguments.
     */
    private Flowable<List<RegionBean>> searchRegionsByPath(List<String> segments) {
        return Flowable.just(segments)
                .flatMap((path) -> chainRegionQueries(segments, path));
    }


    /**
     * Second level of a two-part path: the matched provinces' mapids become parent ids for
     * inputs[1].
     */
    private Publisher<List<RegionBean>> queryRegionStep1Of2(List<String> inputs, List<RegionBean> provinces)
            throws Exception {
        long[] provinceIds = new long[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceIds[i] = provinces.get(i).getMapid();
        }
        return queryRegions(provinceIds, inputs.get(1));
    }

    /**
     * Second level of a three-part path: children of the matched provinces filtered by inputs[1].
     */
    private Publisher<List<RegionBean>> queryRegionStep1Of3(List<String> inputs, List<RegionBean> provinces) throws Exception {
        long[] provinceIds = new long[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceIds[i] = provinces.get(i).getMapid();
        }
        return queryRegions(provinceIds, inputs.get(1));
    }

    /**
     * Third level of a three-part path: children of the matched cities filtered by inputs[2].
     */
    private Publisher<List<RegionBean>> queryRegionStep2Of3(List<String> inputs, List<RegionBean> cities) throws Exception {
        long[] cityIds = new long[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityIds[i] = cities.get(i).getMapid();
        }
        return queryRegions(cityIds, inputs.get(2));
    }

    /**
     * Second level of a four-part path, searched by inputs[1] under the matched provinces.
     */
    private Publisher<List<RegionBean>> queryRegionStep1Of4(List<String> inputs, List<RegionBean> provinces) throws Exception {
        long[] provinceIds = new long[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceIds[i] = provinces.get(i).getMapid();
        }
        return queryRegions(provinceIds, inputs.get(1));
    }

    /**
     * Third level of a four-part path, searched by inputs[2] under the matched cities.
     */
    private Publisher<List<RegionBean>> queryRegionStep2Of4(List<String> inputs, List<RegionBean> cities) throws Exception {
        long[] cityIds = new long[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityIds[i] = cities.get(i).getMapid();
        }
        return queryRegions(cityIds, inputs.get(2));
    }

    /**
     * Last level of a four-part path, searched by inputs[3] under the matched counties.
     */
    private Publisher<List<RegionBean>> queryRegionStep3Of4(List<String> inputs, List<RegionBean> counties) throws Exception {
        long[] countyIds = new long[counties.size()];
        for (int i = 0; i < counties.size(); i++) {
            countyIds[i] = counties.get(i).getMapid();
        }
        return queryRegions(countyIds, inputs.get(3));
    }

    /**
     * Second level of a five-part path, searched by inputs[1].
     */
    private Publisher<List<RegionBean>> queryRegionStep1Of5(List<String> inputs, List<RegionBean> provinces) throws Exception {
        long[] provinceIds = new long[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceIds[i] = provinces.get(i).getMapid();
        }
        return queryRegions(provinceIds, inputs.get(1));
    }

    /**
     * Third level of a five-part path, searched by inputs[2].
     */
    private Publisher<List<RegionBean>> queryRegionStep2Of5(List<String> inputs, List<RegionBean> cities)
            throws Exception {
        long[] cityIds = new long[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityIds[i] = cities.get(i).getMapid();
        }
        return queryRegions(cityIds, inputs.get(2));
    }

    /**
     * Fourth level of a five-part path, searched by inputs[3].
     */
    private Publisher<List<RegionBean>> queryRegionStep3Of5(List<String> inputs, List<RegionBean> counties) throws Exception {
        long[] countyIds = new long[counties.size()];
        for (int i = 0; i < counties.size(); i++) {
            countyIds[i] = counties.get(i).getMapid();
        }
        return queryRegions(countyIds, inputs.get(3));
    }

    /**
     * Last level of a five-part path, searched by inputs[4] under the matched streets.
     */
    private Publisher<List<RegionBean>> queryRegionStep4Of5(List<String> inputs, List<RegionBean> streets) throws Exception {
        long[] streetIds = new long[streets.size()];
        for (int i = 0; i < streets.size(); i++) {
            streetIds[i] = streets.get(i).getMapid();
        }
        return queryRegions(streetIds, inputs.get(4));
    }

    /**
     * Second level of a six-part path, searched by inputs[1].
     */
    private Publisher<List<RegionBean>> queryRegionStep1Of6(List<String> inputs, List<RegionBean> provinces)
            throws Exception {
        long[] provinceIds = new long[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceIds[i] = provinces.get(i).getMapid();
        }
        return queryRegions(provinceIds, inputs.get(1));
    }

    /**
     * Third level of a six-part path, searched by inputs[2].
     */
    private Publisher<List<RegionBean>> queryRegionStep2Of6(List<String> inputs, List<RegionBean> cities)
            throws Exception {
        long[] cityIds = new long[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityIds[i] = cities.get(i).getMapid();
        }
        return queryRegions(cityIds, inputs.get(2));
    }

    /**
     * Fourth level of a six-part path, searched by inputs[3].
     */
    private Publisher<List<RegionBean>> queryRegionStep3Of6(List<String> inputs, List<RegionBean> counties)
            throws Exception {
        long[] countyIds = new long[counties.size()];
        for (int i = 0; i < counties.size(); i++) {
            countyIds[i] = counties.get(i).getMapid();
        }
        return queryRegions(countyIds, inputs.get(3));
    }

    /**
     * Fifth level of a six-part path, searched by inputs[4].
     */
    private Publisher<List<RegionBean>> queryRegionStep4Of6(List<String> inputs, List<RegionBean> streets) throws Exception {
        long[] streetIds = new long[streets.size()];
        for (int i = 0; i < streets.size(); i++) {
            streetIds[i] = streets.get(i).getMapid();
        }
        return queryRegions(streetIds, inputs.get(4));
    }

    /**
     * Last level of a six-part path, searched by inputs[5] under the matched villages.
     */
    private Publisher<List<RegionBean>> queryRegionStep5Of6(List<String> inputs, List<RegionBean> villages)
            throws Exception {
        long[] villageIds = new long[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageIds[i] = villages.get(i).getMapid();
        }
        return queryRegions(villageIds, inputs.get(5));
    }

    /**
     * Local walk for paths of one to six parts. The first part is searched among regions with pid
     * 0, and each further part among the children of every match of the level before, with each
     * level capped at 100. A level with no matches gives an empty parent list and so an empty
     * final list. Longer paths pass null pids, which queryRegions answers with an empty list. The
     * second parameter is not read.
     */
    private Publisher<List<RegionBean>> chainRegionQueries(List<String> inputs, List<String> results) throws Exception {

        if (inputs.size() == 1) {
            return queryRegions(new long[]{0}, inputs.get(0));
        } else if (inputs.size() == 2) {
            return queryRegions(new long[]{0}, inputs.get(0))
                    .flatMap(provinces -> queryRegionStep1Of2(inputs, provinces));
        } else if (inputs.size() == 3) {
            // Example: ["A", "B", "C"] finds top-level names containing A, then their children
            // containing B, then those children's children containing C.
            return queryRegions(new long[]{0}, inputs.get(0))
                    .flatMap(provinces -> queryRegionStep1Of3(inputs, provinces))
                    .flatMap(cities -> queryRegionStep2Of3(inputs, cities));
        } else if (inputs.size() == 4) {
            return queryRegions(new long[]{0}, inputs.get(0))
                    .flatMap(provinces -> queryRegionStep1Of4(inputs, provinces))
                    .flatMap(cities -> queryRegionStep2Of4(inputs, cities))
                    .flatMap(counties -> queryRegionStep3Of4(inputs, counties));
        } else if (inputs.size() == 5) {
            return queryRegions(new long[]{0}, inputs.get(0))
                    .flatMap(provinces -> queryRegionStep1Of5(inputs, provinces))
                    .flatMap(cities -> queryRegionStep2Of5(inputs, cities))
                    .flatMap(counties -> queryRegionStep3Of5(inputs, counties))
                    .flatMap(streets -> queryRegionStep4Of5(inputs, streets));
        } else if (inputs.size() == 6) {
            return queryRegions(new long[]{0}, inputs.get(0))
                    .flatMap(provinces -> queryRegionStep1Of6(inputs, provinces))
                    .flatMap(cities -> queryRegionStep2Of6(inputs, cities))
                    .flatMap(counties -> queryRegionStep3Of6(inputs, counties))
                    .flatMap(streets -> queryRegionStep4Of6(inputs, streets))
                    .flatMap(villages -> queryRegionStep5Of6(inputs, villages));
        } else {
            return queryRegions(null, inputs.get(inputs.size() - 1));
        }
    }

    /**
     * Sends the first depth parts of the path to the remote region query and null for the rest:
     * depth 0 sends none and depth 4 sends the first four. Responses pass through ServerResultFunc
     * and errors through ErrorToObservableFunction. Depths above 4 send nothing and emit an empty
     * list.
     */
    private Publisher<List<RegionBean>> fetchRegionsByLevel(List<String> inputs, Integer depth)
            throws Exception {
        if (depth == 0) {
            return ApiServiceFactory.INSTANCE
                    .create(context,
                            "https://api.example/",
                            SuishenxingApi.class)
                    .queryRegions(null, null, null, null, null)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>());
        } else if (depth == 1) {
            return ApiServiceFactory.INSTANCE
                    .create(context,
                            "https://api.example/",
                            SuishenxingApi.class)
                    .queryRegions(inputs.get(0), null, null, null, null)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>());
        } else if (depth == 2) {
            return ApiServiceFactory.INSTANCE
                    .create(context,
                            "https://api.example/",
                            SuishenxingApi.class)
                    .queryRegions(inputs.get(0), inputs.get(1), null, null, null)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>());
        } else if (depth == 3) {
            return ApiServiceFactory.INSTANCE
                    .create(context,
                            "https://api.example/",
                            SuishenxingApi.class)
                    .queryRegions(inputs.get(0), inputs.get(1), inputs.get(2), null, null)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>());
        } else if (depth == 4) {
            return ApiServiceFactory.INSTANCE
                    .create(context,
                            "https://api.example/",
                            SuishenxingApi.class)
                    .queryRegions(inputs.get(0), inputs.get(1),
                            inputs.get(2), inputs.get(3), null)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>());
        }
        return Flowable.just(new ArrayList<>());
    }

    /**
     * Static, so it keeps its binder explicitly; it also keeps the dialog it opens, which
     * LatLngInputConfirmListener reads back through this instance.
     */
    static class LatLngInputClickListener implements View.OnClickListener {

        /**
         * Replaced on every click; the confirm listener reads its inputs from whichever dialog
         * this field holds.
         */
        private CustomDialog dialog;
        final DhzzLocationBinder binder;

        @Override
        public void onClick(View v) {
            final FormInputActionField field = (FormInputActionField) v;
            // Layout dialog_latlng_input is filled by LatLngInputFiller once created; only
            // btnCancel and btnOk report clicks, and touching outside does not close the dialog.
            dialog = new CustomDialog.Builder(binder.context)
                    .setContentView(R.layout.dialog_latlng_input, new LatLngInputFiller(this, field))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setGravity(Gravity.CENTER)
                    .setClickIds(R.id.btnCancel, R.id.btnOk)
                    .setOnClickListener(new LatLngInputConfirmListener(this, field))
                    .build();
            dialog.show();

        }

        LatLngInputClickListener(DhzzLocationBinder binder) {
            this.binder = binder;
        }

    }

    /**
     * Writes the entered degrees, minutes and seconds back into the coordinate field that was
     * clicked.
     */
    static class LatLngInputConfirmListener implements View.OnClickListener {

        final LatLngInputClickListener clickListener;
        final FormInputActionField field;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOk:
                    EditText input1 = clickListener.dialog.findViewById(R.id.input1);
                    EditText input2 = clickListener.dialog.findViewById(R.id.input2);
                    EditText input3 = clickListener.dialog.findViewById(R.id.input3);
                    // Empty boxes count as 0, so degrees 30 with minutes and seconds left empty
                    // becomes 30°0'0" before CoordinateConverter.parseDms turns it into the number
                    // written to the field as text.
                    String result = TextFormatter.valueOrDefault(input1.getText(), "0") + "°"
                            + TextFormatter.valueOrDefault(input2.getText(), "0") + "'"
                            + TextFormatter.valueOrDefault(input3.getText(), "0") + "\"";
                    field.setText(String.valueOf(CoordinateConverter.parseDms(result)));
                    clickListener.dialog.dismiss();
                    break;
                // Cancel closes the dialog and leaves the field unchanged.
                case R.id.btnCancel:
                    clickListener.dialog.dismiss();
                    break;
            }
        }

        LatLngInputConfirmListener(LatLngInputClickListener clickListener, FormInputActionField field) {
            this.clickListener = clickListener;
            this.field = field;
        }

    }

    /**
     * Pre-fills the three boxes from the field's current decimal text when the dialog view is
     * created.
     */
    static class LatLngInputFiller implements CustomDialog.DialogContentCallback {

        final LatLngInputClickListener clickListener;
        final FormInputActionField field;

        @Override
        public void onViewCreated(CustomDialog dialog) {
            String text = field.getText();
            EditText input1 = dialog.findViewById(R.id.input1);
            EditText input2 = dialog.findViewById(R.id.input2);
            EditText input3 = dialog.findViewById(R.id.input3);
            try {
                if (!TextUtils.isEmpty(text)) {
                    // The formatAbsDms output is split on °, ' and " (the | inside the class is
                    // also a split character). Parts 0, 1 and 2 go to the degree, minute and
                    // second boxes, further parts are ignored, and fewer parts leave the later
                    // boxes empty.
                    for (int i = 0; i < CoordinateConverter.formatAbsDms(Double.parseDouble(text)).split("[°|'|\"]").length; i++) {
                        if (i == 0) {
                            input1.setText(CoordinateConverter.formatAbsDms(Double.parseDouble(text)).split("[°|'|\"]")[0]);
                        } else if (i == 1) {
                            input2.setText(CoordinateConverter.formatAbsDms(Double.parseDouble(text)).split("[°|'|\"]")[1]);
                        } else if (i == 2) {
                            input3.setText(CoordinateConverter.formatAbsDms(Double.parseDouble(text)).split("[°|'|\"]")[2]);
                        }
                    }

                }
            } catch (Exception ex) {
                // Text that is not a number leaves the boxes empty; the exception is only printed.
                ex.printStackTrace();
            }
        }

        LatLngInputFiller(LatLngInputClickListener clickListener, FormInputActionField field) {
            this.clickListener = clickListener;
            this.field = field;
        }

    }

    /**
     * Called by the host with activity results. Only request code 61486, the code onFilePicked
     * passes to bindCustomField, together with RESULT_OK is handled; any other code is ignored
     * here.
     */
    public void onLocationPicked(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 61486) {
                Feature feature = MapLayerViewerActivity.parseFeature(data);
                // Only polygon features are used; a null feature or any other geometry changes
                // nothing.
                if (feature != null && feature.geometry() instanceof Polygon) {
                    List<List<Point>> points = ((Polygon) feature.geometry()).coordinates();
                    // Only the outer ring, coordinates().get(0), is written and inner rings are
                    // ignored. Each point becomes "(longitude,latitude)", joined by commas; two
                    // points give "(1.0,2.0),(3.0,4.0)".
                    if (points != null && points.get(0).size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < points.get(0).size(); i++) {
                            sb.append("(" + points.get(0).get(i).longitude() + "," + points.get(0).get(i).latitude() + ")");
                            if (i != points.get(0).size() - 1) {
                                sb.append(",");
                            }
                        }
                        // Target field and item come from the last onFilePicked call, so only the
                        // most recent sketch pick gets the text; the editor is not reset here.
                        if (pendingField != null) {
                            pendingField.setText(sb.toString());
                        }
                        if (pendingLocation != null) {
                            pendingLocation.getDetail().setInflectionPoint(sb.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves which field and item the polygon text is for before handing the first selected file to
     * the editor with code 61486. With no selection nothing is saved or sent, and the picker
     * closes in every case.
     */
    private void onFilePicked(
            FormInputActionField field,
            DhzzLocaltion<T> item, BottomSearchDialog picker, List<FileUploadDto> selected
    ) {
        if (selected != null && selected.size() > 0) {
            pendingField = field;
            pendingLocation = item;
            listener.bindCustomField(61486, selected.get(0), null);
        }
        picker.dismiss();
    }

    private void showSketchFilePicker(FormInputActionField field, DhzzLocaltion<T> item, List<FileUploadDto> sketchList) {
        // Quick-search-only picker over the given sketch files, showing each by file name and
        // keying rows by the file's mapid; no data source is set.
        new BottomSearchDialog.Builder(
                ((AppCompatActivity) context)
                        .getSupportFragmentManager()
        )
                .initWithSelection(
                        null, null, sketchList,
                        new BottomSearchDialog.ItemProvider<FileUploadDto>() {
                            @Override
                            public void bindItem(
                                    BottomSearchDialog.SelectorItemBinder.ViewHolder vh,
                                    FileUploadDto item,
                                    boolean selected
                            ) {
                                TextView title = vh.itemView.findViewById(R.id.text_title);
                                TextView subtitle = vh.itemView.findViewById(R.id.text_title_sub);
                                ImageView selection = vh.itemView.findViewById(R.id.content_icon);
                                title.setText(item.getFileName());
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.recycle_item_search_result2;
                            }

                            @Override
                            public Class<FileUploadDto> getItemClass() {
                                return FileUploadDto.class;
                            }

                            @Override
                            public String getKey(FileUploadDto item) {
                                return "" + item.getMapid();
                            }

                            @Override
                            public String getSearchableText(
                                    FileUploadDto item
                            ) {
                                return item.getFileName();
                            }
                        }
                )
                .setSelectionListener(
                        (picker, selected) -> {
                            onFilePicked(field, item, picker, selected);
                        }
                )
                .setQuickSearchOnly(true)
                .show();
    }

    /**
     * Pending target for the polygon text, shared by every item this binder shows; written by
     * onFilePicked and read by onLocationPicked.
     */
    private FormInputActionField pendingField;
    /**
     * Item whose detail receives the same polygon text; it is replaced on each file pick and never
     * cleared.
     */
    private DhzzLocaltion<T> pendingLocation;
}
