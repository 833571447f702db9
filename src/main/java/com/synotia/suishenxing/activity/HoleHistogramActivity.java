/*
 * Shows a borehole column chart as a vertical list: a header card, a column-title row, then one
 * row per stratum whose pixel height is its thickness in metres times rowHeight. The mode extra
 * picks one of two data paths. "old" binds a HoleInfo and its DrillingData rows through
 * bindHoleInfo. "qlc_web_first" binds a HoleDetailInfo and its HoleLayerInfo rows through
 * bindLayers, with water-level, weathering, sample, SPT and DPT markers. Loaded data reaches the
 * activity through showHole or showHoleInfo, which cache it in fields that the menu, the settings
 * dialog and the share options reuse for rebinding and saving. rowHeight and autoScale are shared
 * between the bind methods and the inner binders, so a bind method sets rowHeight before it hands
 * items to the adapter.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.AssetUtils;
import com.app.utils.BitmapUtils;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.FileUtils2;
import com.app.utils.ImageUtils;
import com.app.utils.SettingsStore;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DrillingData;
import com.synotia.suishenxing.beans.DrillingHeader;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleHistogramInfo;
import com.synotia.suishenxing.beans.HoleInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.fragment.ImageViewFragment;
import com.synotia.suishenxing.mvp.presenter.HoleColumnPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;
import com.kw.forminput.view.FormSeekBarField;

import app.contract.HoleInfoContract;
import app.view.RxContract;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Serves as the HoleInfoView for HoleColumnPresenter. The inner binders are non-static, so they
 * read the activity's current rowHeight, autoScale, holeDetail and sample lists each time a row is
 * bound, not when the binder is created.
 */
public class HoleHistogramActivity extends BaseActivity implements HoleInfoContract.HoleInfoView {
    /**
     * A single adapter serves all four row types; bindHoleInfo and bindLayers replace its whole
     * item list, and the scale toggle empties it before rebinding.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private String projectId;
    private String projectName;
    private String holeId;
    /**
     * Chooses the data path everywhere in this class; only "old" and "qlc_web_first" are acted on,
     * and onCreate finishes the activity when it is empty.
     */
    private String mode;

    private HoleColumnPresenter presenter;
    private SettingsStore helper;

    /**
     * Pixels per metre of depth. Each data row is thickness × rowHeight tall, e.g. a 2.5 m layer
     * at 160 is 400 px. Each bind overwrites it, either from measured description text or from a
     * fixed dp value.
     */
    private int rowHeight = 160; // 1米/160px
    /**
     * When true, rows inflate layout_hole_record_item and rowHeight is computed from text height;
     * when false, rows inflate layout_hole_record_item2 and rowHeight is a fixed dp value. The
     * scale and font-size menu items flip it.
     */
    private boolean autoScale = false;
    /**
     * Holds the text of the chosen SCALE_OPTIONS entry. It is prefilled into the settings dialog,
     * and its list index minus one is what gets saved.
     */
    private String scaleOption = "自动";
    /**
     * textSize and lineHeight are only edited in the settings dialog and passed to the presenter's
     * save calls; row drawing on this screen uses rowHeight, not these two values.
     */
    private int textSize = 24;
    private int lineHeight = 25;

    /**
     * Index 0 is the automatic entry. Saves send indexOf(text) - 1, so the automatic entry becomes
     * -1, the 1:50 entry 0 and the 1:400 entry 7; a text not in this list would give -2.
     */
    private static final List<String> SCALE_OPTIONS = new ArrayList<String>() {
        {
            add("自动");
            add("1:50 (10米/页)");
            add("1:100 (20米/页)");
            add("1:150 (30米/页)");
            add("1:200 (40米/页)");
            add("1:250 (50米/页)");
            add("1:300 (60米/页)");
            add("1:350 (70米/页)");
            add("1:400 (80米/页)");
        }
    };

    /**
     * Cached "old" mode result, kept so a scale toggle or a settings save can reuse it without
     * reloading.
     */
    private HoleInfo holeInfo;
    /**
     * Cached "qlc_web_first" data set by showHoleInfo. LayerBinder reads holeDetail for water
     * depths and the three sample lists for markers, so these must be set before any layer row
     * binds.
     */
    private ProjectInfo projectInfo;
    private HoleDetailInfo holeDetail;
    private List<HoleLayerInfo> layers;
    private List<SampleLayer> sampleLayers;
    private List<SampleSpt> sampleSpts;
    private List<SampleDpt> sampleDpts;
    private View spaceView;
    /**
     * Shared by both settings-dialog paths. The OK and cancel handler reaches the dialog only
     * through this field, so it always refers to the dialog built most recently.
     */
    private CustomDialog settingDialog;

    private static final String KEY_PROJECT_ID = "projectId";
    private static final String KEY_PROJECT_NAME = "projectName";
    private static final String KEY_HOLE_ID = "holeId";
    private static final String KEY_MODE = "mode";

    /**
     * Finds the list views and registers one binder per row class. It must run before any data is
     * bound, and onCreate calls it only when all required extras are present.
     */
    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 阻止点击事件
            }
        });

        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh asks the presenter to reload the data for the current mode.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        recyclerView = findViewById(R.id.swipe_target);

        LinearLayoutManager manager = new LinearLayoutManager(HoleHistogramActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Rows are dispatched by class: HoleHistogramInfo is the header card, DrillingHeader the
        // title row, DrillingData the "old" rows and HoleLayerInfo the "qlc_web_first" rows.
        adapter.register(HoleHistogramInfo.class, new HoleInfoBinder());
        adapter.register(DrillingHeader.class, new DrillingHeaderBinder());
        adapter.register(DrillingData.class, new DrillingDataBinder());
        adapter.register(HoleLayerInfo.class, new LayerBinder());

        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch runs inside this try; an exception is printed and the method falls through
        // to return false.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.id_menu_help) {
                showHelpPopup();
                return true;
            } else if (id == R.id.id_holeinfo_service) {
                // The third argument tells the presenter which data kind to use, "1" for old and
                // "2" for qlc. This menu path passes true as the last argument, while the second
                // share option passes false.
                if ("old".equals(mode)) {
                    presenter.saveDocument(projectId, holeId, "1", true);
                } else if ("qlc_web_first".equals(mode)) {
                    presenter.saveDocument(projectId, holeId, "2", true);
                }
                return true;
            } else if (id == R.id.id_holeinfo_scale || id == R.id.id_holeinfo_fontsize) {
                // The scale and font-size items behave the same: flip autoScale, empty the list,
                // rebind the cached data so rowHeight is recomputed, and rebuild the menu so the
                // other item becomes visible.
                autoScale = !autoScale;
                // The list is emptied and notified before rebinding because existing rows were
                // inflated under the previous autoScale value, which picks the layout file in
                // onCreateViewHolder.
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();

                if ("old".equals(mode)) {
                    bindHoleInfo(holeInfo);
                } else if ("qlc_web_first".equals(mode)) {
                    bindLayers(projectInfo, holeDetail, layers);
                }

                // Re-runs onPrepareOptionsMenu, which shows the scale item only while autoScale is
                // true and the font-size item only while it is false.
                invalidateOptionsMenu();
                return true;
            } else if (id == R.id.id_holeinfo_share) {
                // handleShareOption switches on these same three labels, so they must stay
                // identical in both places. No option is preselected.
                final List<String> modeOptions = Arrays.asList("方式一", "方式二", "方式三");
                String modeOption = null;
                DialogUtils.showSingleChoiceWithIcon(getSupportFragmentManager(), modeOptions, modeOption, false, (option) -> handleShareOption(option), false);
            } else if (id == R.id.id_other_viewer) {
                // Opens the settings dialog with the current textSize, lineHeight and scaleOption.
                // Pressing OK stores the edited values in the fields and asks the presenter to
                // save them; cancel only dismisses.
                settingDialog = new CustomDialog.Builder(this)
                        .setContentView(R.layout.dialog_hole_histogram_setting, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(final CustomDialog dialog) {
                                FormSeekBarField textSizeField = dialog.findViewById(R.id.textSize);
                                FormSeekBarField lineHeightField = dialog.findViewById(R.id.lineHeight);
                                FormOptionField scaleOptionField = dialog.findViewById(R.id.scaleIndex);
                                // An empty scaleOption is shown as the automatic entry.
                                scaleOptionField.setText(TextUtils.isEmpty(scaleOption) ? SCALE_OPTIONS.get(0) : scaleOption);

                                // The seek bars store progress relative to their base value; for
                                // example, a base of 10 and a textSize of 24 give progress 14.
                                textSizeField.setProgress(textSize - textSizeField.getBaseValue());
                                lineHeightField.setProgress(lineHeight - lineHeightField.getBaseValue());
                                scaleOptionField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The picker opens with the stored option preselected. A
                                        // pick changes only the field's text; the activity fields
                                        // change only when OK is pressed.
                                        final String selectedOption = String.valueOf(scaleOption);
                                        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), SCALE_OPTIONS, selectedOption, (item) -> setOptionText(scaleOptionField, item));
                                    }

                                    private void setOptionText(FormOptionField field, String s) {
                                        field.setText(s);
                                    }
                                });
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER) // 设置居中
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btnCancel:
                                        settingDialog.dismiss();
                                        break;

                                    case R.id.btnOk:
                                        // The views are looked up again through settingDialog
                                        // because this listener is separate from the content
                                        // callback and cannot see that callback's locals.
                                        FormSeekBarField textSizeField = settingDialog.findViewById(R.id.textSize);
                                        FormSeekBarField lineHeightField = settingDialog.findViewById(R.id.lineHeight);
                                        FormOptionField scaleOptionField = settingDialog.findViewById(R.id.scaleIndex);
                                        scaleOption = scaleOptionField.getText();

                                        textSize = textSizeField.getValue();
                                        lineHeight = lineHeightField.getValue();

                                        if ("old".equals(mode)) {
                                            // The last argument is false on this menu path; the
                                            // third share option sends the same values with true.
                                            presenter.saveHole(holeInfo, lineHeight, SCALE_OPTIONS.indexOf(scaleOptionField.getText()) - 1, textSize, false);
                                        } else if ("qlc_web_first".equals(mode)) {
                                            presenter.saveHoleDetail(projectInfo, holeDetail, layers,
                                                    sampleLayers, sampleSpts, sampleDpts, lineHeight, SCALE_OPTIONS.indexOf(scaleOptionField.getText()) - 1, textSize, false);
                                        }

                                        settingDialog.dismiss();
                                        break;
                                }
                            }
                        }) // 设置Dialog点击监听器
                        .build();
                settingDialog.show();

                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility depends on the default account's permits, and each checkPermit call passes
        // true as its second argument.
        Account account = Account.loadDefault(this);

        MenuItem item = menu.findItem(R.id.id_holeinfo_service);
        if (item != null) {
            item.setVisible(true);
        }

        item = menu.findItem(R.id.id_holeinfo_scale);
        if (item != null) {
            // The scale and font-size items are never visible together: autoScale picks one, and
            // the "drill_info_style" permit gates both.
            item.setVisible(autoScale && account.checkPermit("drill_info_style", true));
        }

        item = menu.findItem(R.id.id_holeinfo_fontsize);
        if (item != null) {
            item.setVisible(!autoScale && account.checkPermit("drill_info_style", true));
        }

        item = menu.findItem(R.id.id_holeinfo_share);
        if (item != null) {
            item.setVisible(account.checkPermit("drill_info_share", true));
        }

        item = menu.findItem(R.id.id_other_viewer);
        if (item != null) {
            item.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hole, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Calls the presenter method for the current mode; the results arrive through showHole for
     * "old" and showHoleInfo for "qlc_web_first". Any other mode does nothing.
     */
    private void reloadData() {
        if ("old".equals(mode)) {
            presenter.showMessage(projectId, holeId);
        } else if ("qlc_web_first".equals(mode)) {
            presenter.renameHole(projectId, holeId);
        }
    }

    /**
     * Builds the "old" list: the header card and, when drilling rows exist, a title row followed
     * by every DrillingData. rowHeight is set before setItems because the row binder reads it
     * while binding.
     */
    private void bindHoleInfo(HoleInfo holeInfo) {
        if (holeInfo == null) {
            return;
        }

        // Fills in the project name from the launch extras when the record has none. This changes
        // the cached HoleInfo itself.
        if (TextUtils.isEmpty(holeInfo.getProjectName())) {
            holeInfo.setProjectName(projectName);
        }

        List items = new ArrayList<>();
        HoleHistogramInfo item = new HoleHistogramInfo();
        item.initWith(holeInfo);
        items.add(item);
        List<DrillingData> drillingDatas = holeInfo.getDrillingDatas();
        if (drillingDatas == null || drillingDatas.isEmpty()) {
            // do nothing
        } else {
            items.add(new DrillingHeader());
            items.addAll(drillingDatas);

            // 根据文字和线框高度，计算比例
            if (autoScale) {
                // Auto scale picks the pixels per metre at which the row that needs the most
                // height per metre still fits its text. Each description is laid out at 14/26 of
                // the screen width; on a 1080 px screen that is ceil(581.5) = 582 px.
                TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_14));
                int width = (int) Math.ceil(14 * 1.0f * DensityUtils.getScreenWidth(this) / 26);

                double maxScale = 0;
                for (int i = 0; i < drillingDatas.size(); i++) {
                    String thickStr = drillingDatas.get(i).getThick();
                    String descrip = drillingDatas.get(i).getDescrip();
                    // Skips rows with no thickness or no description, and rows whose thickness
                    // fails to parse (left at 0) or is zero, so the division below never uses
                    // zero.
                    if (TextUtils.isEmpty(thickStr) || TextUtils.isEmpty(descrip)) {
                        continue;
                    }

                    double thick = 0;
                    try {
                        thick = Double.parseDouble(thickStr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (thick == 0){
                        continue;
                    }
                    StaticLayout staticLayout = new StaticLayout(descrip, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0.f, false);

                    // The measured text height gets a quarter of the text size added as padding.
                    // Example: a 120 px layout with 42 px text gives 130.5 px, and for a 0.5 m
                    // layer that is 261 px per metre.
                    double height = 1.0f * (staticLayout.getHeight() + getResources().getDimension(R.dimen.text_size_14) / 4);
                    double scale = height / thick;
                    if (scale > maxScale) {
                        maxScale = scale;
                    }
                }
                // rowHeight becomes the rounded-up maximum, so every described row is tall enough
                // for its text. If no row qualifies, the previous rowHeight is kept.
                if (maxScale != 0) {
                    this.rowHeight = (int) Math.ceil(maxScale);
                }
            } else {
                // In fixed mode the "old" chart uses 80 dp per metre.
                this.rowHeight = DensityUtils.dp2px(this, 80);
            }
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the "qlc_web_first" list the same way as bindHoleInfo, with a header card made from
     * the project and the hole detail, then HoleLayerInfo rows.
     */
    private void bindLayers(ProjectInfo projectInfo, HoleDetailInfo holeDetail, List<HoleLayerInfo> layers) {
        List items = new ArrayList<>();
        HoleHistogramInfo item = new HoleHistogramInfo();
        item.initWith(projectInfo, holeDetail);
        items.add(item);
        if (layers == null || layers.size() <= 0) {
            // do nothing
        } else {
            items.add(new DrillingHeader());
            items.addAll(layers);

            // 根据文字和线框高度，计算比例
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_14));
            int width = (int) Math.ceil(14 * 1.0f * DensityUtils.getScreenWidth(this) / 26);

            double maxScale = 0;
            for (int i = 0; i < layers.size(); i++) {
                HoleLayerInfo layerInfo = layers.get(i);

                Double thick = layerInfo.getLayerThick();
                if (thick == null) {
                    thick = 0.0;
                }
                // Builds the same text LayerBinder shows. Weathering comes first, then the soil
                // name followed by ":", then colour, plasticity and density each followed by "；",
                // then the layer description; empty parts are dropped. Example: weathering "W",
                // soil "S" and colour "C" give "WS:C；".
                String descrip = new StringBuilder().append(TextUtils.isEmpty(layerInfo.getWeathering()) ? "" : layerInfo.getWeathering())
                        .append(TextUtils.isEmpty(layerInfo.getSoilName()) ? "" : layerInfo.getSoilName() + ":")
                        .append(TextUtils.isEmpty(layerInfo.getColor()) ? "" : layerInfo.getColor() + "；")
                        .append(TextUtils.isEmpty(layerInfo.getPlasticity()) ? "" : layerInfo.getPlasticity() + "；")
                        .append(TextUtils.isEmpty(layerInfo.getDensity()) ? "" : layerInfo.getDensity() + "；")
                        .append(TextUtils.isEmpty(layerInfo.getLayerDesc()) ? "" : layerInfo.getLayerDesc())
                        .toString();

                // A null thickness has already become 0.0, so this skips rows with no text or zero
                // thickness and keeps the division safe.
                if (thick == null || TextUtils.isEmpty(descrip) || thick == 0){
                    continue;
                }

                StaticLayout staticLayout = new StaticLayout(descrip, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0.f, false);

                double height = 1.0f * (staticLayout.getHeight() + getResources().getDimension(R.dimen.text_size_14) / 4);
                double scale = height / thick;
                if (scale > maxScale) {
                    maxScale = scale;
                }
            }
            if (this.autoScale) {
                if (maxScale != 0) {
                    this.rowHeight = (int) Math.ceil(maxScale);
                }
            } else {
                this.rowHeight = DensityUtils.dp2px(this, 40);
            }
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHoleInfo(ProjectInfo projectInfo, HoleDetailInfo holeDetail, List<HoleLayerInfo> layers, List<SampleLayer> sampleLayers, List<SampleSpt> sampleSpts, List<SampleDpt> sampleDpts) {
        // All inputs except layers are required; if any other one is null, both the screen and the
        // cache stay unchanged. A null layers list yields only the header card.
        if (projectInfo == null || holeDetail == null || sampleLayers == null || sampleSpts == null || sampleDpts == null){
            return;
        }
        // Cached for menu rebinding and saves, and for LayerBinder, which reads holeDetail and the
        // sample lists while binding each row.
        this.projectInfo = projectInfo;
        this.holeDetail = holeDetail;
        this.layers = layers;
        this.sampleLayers = sampleLayers;
        this.sampleSpts = sampleSpts;
        this.sampleDpts = sampleDpts;

        bindLayers(projectInfo, holeDetail, layers);
    }

    @Override
    public void showPhoto(Uri uri) {
        final List<String> paths = new ArrayList<>();

        // Shows the image at the given URI in an ImageViewFragment dialog.
        ImageViewFragment fragment = ImageViewFragment.newInstance(uri);
        fragment.show(getSupportFragmentManager(), ImageViewFragment.class.getSimpleName());
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViewList) {
        // Creates the presenter, stores it in the field that every other method uses, and adds it
        // to the list supplied by BaseActivity.
        final HoleColumnPresenter presenter = this.presenter = new HoleColumnPresenter(this);
        rxViewList.add(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_histogram);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        helper = new SettingsStore(this);

        // projectName may stay null, because startQlcWeb does not pass it.
        if (getIntent().getExtras() != null) {
            projectId = getIntent().getStringExtra(KEY_PROJECT_ID);
            projectName = getIntent().getStringExtra(KEY_PROJECT_NAME);
            holeId = getIntent().getStringExtra(KEY_HOLE_ID);
            mode = getIntent().getStringExtra(KEY_MODE);
        }

        // Missing projectId, holeId or mode shows a toast and finishes without calling initView,
        // so swipeLayout and the list are never set up.
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(holeId) || TextUtils.isEmpty(mode)) {
            showToast("参数异常，打开失败");
            finish();
        } else {
            initView();
            // Runs once, the first time the main message queue goes idle after onCreate; returning
            // false removes the handler. It puts the swipe layout into its refreshing state.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    setLoading(true);
                    return false;
                }
            });
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // The swipe layout changes only when its state differs from the requested one, so repeated
        // calls with the same value do nothing.
        if (swipeLayout.isRefreshing() != loading) {
            swipeLayout.setRefreshing(loading);
        }
    }

    @Override
    public void showHole(HoleInfo data) {
        // Null results are ignored; otherwise the hole is cached for later rebinding and saving,
        // then bound.
        if (data == null) {
            return;
        }
        this.holeInfo = data;
        this.bindHoleInfo(data);
    }

    /**
     * Starts the "old" mode; this is the only entry point that passes a project name, which
     * bindHoleInfo uses when the record has none.
     */
    public static void startOld(Context context, String projectId, String projectName, String holeId) {
        Intent intent = new Intent(context, HoleHistogramActivity.class);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        intent.putExtra(KEY_PROJECT_NAME, projectName);
        intent.putExtra(KEY_HOLE_ID, holeId);
        intent.putExtra(KEY_MODE, "old");
        context.startActivity(intent);
    }

    /**
     * Starts the "qlc_web_first" mode, with no project name extra.
     */
    public static void startQlcWeb(Context context, String projectId, String holeId) {
        Intent intent = new Intent(context, HoleHistogramActivity.class);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        intent.putExtra(KEY_HOLE_ID, holeId);
        intent.putExtra(KEY_MODE, "qlc_web_first");
        context.startActivity(intent);
    }

    /**
     * The first label calls hideProgress. The second saves through saveDocument with false as the
     * last argument. The third opens the settings dialog, whose OK saves with true instead of the
     * menu path's false.
     */
    private void handleShareOption(String modeOption) {
        switch (modeOption) {
            case "方式一":
                presenter.hideProgress();
                break;
            case "方式二":
                if ("old".equals(mode)) {
                    presenter.saveDocument(projectId, holeId, "1", false);
                } else if ("qlc_web_first".equals(mode)) {
                    presenter.saveDocument(projectId, holeId, "2", false);
                }
                break;
            case "方式三":
                // Same dialog as the menu's settings path; only the final argument of the save
                // calls differs.
                settingDialog = new CustomDialog.Builder(this)
                        .setContentView(R.layout.dialog_hole_histogram_setting, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(final CustomDialog dialog) {
                                FormSeekBarField textSizeField = dialog.findViewById(R.id.textSize);
                                FormSeekBarField lineHeightField = dialog.findViewById(R.id.lineHeight);
                                FormOptionField scaleOptionField = dialog.findViewById(R.id.scaleIndex);
                                scaleOptionField.setText(TextUtils.isEmpty(scaleOption) ? SCALE_OPTIONS.get(0) : scaleOption);

                                textSizeField.setProgress(textSize - textSizeField.getBaseValue());
                                lineHeightField.setProgress(lineHeight - lineHeightField.getBaseValue());
                                scaleOptionField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String selectedOption = String.valueOf(scaleOption);
                                        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), SCALE_OPTIONS, selectedOption, (item) -> setOptionText(scaleOptionField, item));
                                    }

                                    private void setOptionText(FormOptionField field, String s) {
                                        field.setText(s);
                                    }
                                });
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER) // 设置居中
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btnCancel:
                                        settingDialog.dismiss();
                                        break;

                                    case R.id.btnOk:
                                        FormSeekBarField textSizeField = settingDialog.findViewById(R.id.textSize);
                                        FormSeekBarField lineHeightField = settingDialog.findViewById(R.id.lineHeight);
                                        FormOptionField scaleOptionField = settingDialog.findViewById(R.id.scaleIndex);
                                        scaleOption = scaleOptionField.getText();

                                        textSize = textSizeField.getValue();
                                        lineHeight = lineHeightField.getValue();

                                        if ("old".equals(mode)) {
                                            presenter.saveHole(holeInfo, lineHeight, SCALE_OPTIONS.indexOf(scaleOptionField.getText()) - 1, textSize, true);
                                        } else if ("qlc_web_first".equals(mode)) {
                                            presenter.saveHoleDetail(projectInfo, holeDetail, layers,
                                                    sampleLayers, sampleSpts, sampleDpts, lineHeight, SCALE_OPTIONS.indexOf(scaleOptionField.getText()) - 1, textSize, true);
                                        }

                                        settingDialog.dismiss();
                                        break;
                                }
                            }
                        }) // 设置Dialog点击监听器
                        .build();
                settingDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, deletes every file with the column-chart prefix in a folder under the path
        // from getSdcardDirPath. listFiles returns null for an unreadable folder, which the loop
        // condition checks.
        String sdcardPath = FileUtils2.getSdcardDirPath();
        File path = new File(sdcardPath + "地质随身行");
        if (path.exists()) {
            File[] pngs = path.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("钻孔柱状图_");
                }
            });
            for (int i = 0; pngs != null && i < pngs.length; i++) {
                pngs[i].delete();
            }
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Sets static state in BitmapUtils (the page background resource and ARGB_8888) before
        // capturing the list view, so the two setters must run before captureView.
        BitmapUtils.setSourceBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_pager));
        BitmapUtils.setBitmapConfig(Bitmap.Config.ARGB_8888);
        return BitmapUtils.captureView(recyclerView);
    }

    private void showHelpPopup() {
        // The popup is anchored top-right, moved 10 dp via a negative x, and placed 50 dp plus the
        // status bar height below the top of the window.
        int x = 0 - DensityUtils.dp2px(this, 10);
        int y = (int) (DensityUtils.dp2px(this, 50) + getResources().getDimension(R.dimen.status_bar_height));

        new LoadingDialog2.PopupBuilder(HoleHistogramActivity.this)
                .setContentView(R.layout.popup_actionbar_tip_hole_histogram, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow dialog, LayoutInflater inflater, View v) {
                        ImageView imageView = v.findViewById(R.id.imageView);
                        LinearLayout.LayoutParams layoutParamsImageView = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        // The sample image is given rowHeight pixels of height, so it shows one
                        // metre at the current scale.
                        layoutParamsImageView.height = rowHeight;
                        imageView.setLayoutParams(layoutParamsImageView);
                    }
                }) // 设置自定义布局
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build()
                .showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, x, y);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the header card. Null or empty strings become empty text, and the water depths are
     * turned into strings only when they are not null.
     */
    class HoleInfoBinder extends ItemViewBinder<HoleHistogramInfo, HoleInfoBinder.HoleInfoViewHolder> {
        @Override
        protected void onBindViewHolder(@NonNull HoleInfoViewHolder holder, @NonNull HoleHistogramInfo holeInfo) {
            setTextOrEmpty(holder.projectNameView, holeInfo.getProjectNaming());
            setTextOrEmpty(holder.projectNoView, holeInfo.getProjectName());
            setTextOrEmpty(holder.holeNoView, holeInfo.getHoleNo());
            setTextOrEmpty(holder.holeLevelView, holeInfo.getHoleLevel());
            setTextOrEmpty(holder.holeDepthView, holeInfo.getHoleDepth());

            String waterDepthStable = holeInfo.getWaterDepthStable() == null ? "" : "" + holeInfo.getWaterDepthStable();
            setTextOrEmpty(holder.waterStableView, waterDepthStable);

            String waterDepthFirstly = holeInfo.getWaterDepthFirstly() == null ? "" : "" + holeInfo.getWaterDepthFirstly();
            setTextOrEmpty(holder.waterFirstlyView, waterDepthFirstly);
        }

        @NonNull
        @Override
        protected HoleInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.layout_hole_info, parent, false);
            return new HoleInfoViewHolder(itemView);
        }

        /**
         * Skips views the inflated layout does not contain.
         */
        void setTextOrEmpty(TextView view, String text) {
            if (view != null) {
                view.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        class HoleInfoViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView projectNameView;
            public TextView projectNoView;
            public TextView holeNoView;
            public TextView holeLevelView;
            public TextView holeDepthView;
            public TextView coordView;

            public TextView waterStableView;
            public TextView waterFirstlyView;

            public HoleInfoViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;

                findViews(rootView);
            }

            void findViews(View view) {
                projectNameView = view.findViewById(R.id.pro_name_tv);
                projectNoView = view.findViewById(R.id.proj_no_tv);
                holeNoView = view.findViewById(R.id.hole_no_tv);
                holeLevelView = view.findViewById(R.id.height_tv);
                holeDepthView = view.findViewById(R.id.depth_tv);
                coordView = view.findViewById(R.id.xy_tv);

                waterStableView = view.findViewById(R.id.waterDepthStable);
                waterFirstlyView = view.findViewById(R.id.waterDepthFirstly);
            }
        }
    }

    /**
     * Binds the column-title row; the layout is static, so nothing is set per item.
     */
    class DrillingHeaderBinder extends ItemViewBinder<DrillingHeader, DrillingHeaderBinder.HeaderViewHolder> {
        @Override
        protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull DrillingHeader header) {

        }

        @NonNull
        @Override
        protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.layout_hole_record_title, parent, false);
            return new HeaderViewHolder(itemView);
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;

                bindViews(rootView);
            }

            void bindViews(View view) {

            }
        }
    }

    /**
     * Binds one "old" drilling row: texts, a height from its thickness, and a repeating soil
     * pattern image.
     */
    class DrillingDataBinder extends ItemViewBinder<DrillingData, DrillingDataBinder.DataViewHolder> {
        @Override
        protected void onBindViewHolder(@NonNull DataViewHolder holder, @NonNull DrillingData data) {
            setTextOrEmpty(holder.numView, data.getIndex());
            setTextOrEmpty(holder.depthView, data.getDepth());
            setTextOrEmpty(holder.thickView, data.getThick());

            setTextOrEmpty(holder.descripView, data.getDescrip());

            // The row height is thickness × rowHeight. A null or unparsable thickness falls back
            // to 1.0 m, so at rowHeight 160 that row is 160 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            double thick = 1.0;
            try {
                thick = Double.parseDouble(data.getThick());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            layoutParams.height = (int) (thick * rowHeight);

            holder.rootView.setLayoutParams(layoutParams);

            // The pattern image comes from pathName when it is set; otherwise it is looked up in a
            // JSON map asset keyed by the description's prefix. Either way the name becomes
            // "lz/<lowercase name>.bmp".
            String imageName = null;
            if (TextUtils.isEmpty(data.getPathName())) {
                try {
                    String imageSpecInfo = AssetUtils.readAssetText(HoleHistogramActivity.this, "lz/图片说明.txt");
                    Gson gson = new Gson();
                    Map<String, String> soilSpecMap = gson.fromJson(imageSpecInfo, new TypeToken<Map<String, String>>() {
                    }.getType());

                    String soilName = data.getDescrip();
                    // Matches the text before the last ASCII or full-width colon. Because the
                    // greedy .* is tried longest first, a bracketed note just before the colon
                    // stays in the key: "Clay(soft):grey" gives "Clay(soft)". A description with
                    // no colon gives no match and no image.
                    Pattern p = Pattern.compile("^[\\w\\W].*(?=([(（].*[)）])?[:：])");
                    Matcher matcher = p.matcher(soilName);
                    String regex = null;
                    if (matcher.find()) {
                        regex = matcher.group();
                        imageName = soilSpecMap.get(regex);

                        if (!TextUtils.isEmpty(imageName)) {
                            imageName = "lz/" + imageName.toLowerCase() + ".bmp";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                imageName = "lz/" + data.getPathName().toLowerCase() + ".bmp";
            }

            if (TextUtils.isEmpty(imageName)) {
                // Without an image the drawable is cleared, so a recycled row does not keep the
                // previous pattern.
                holder.imageView.setImageDrawable(null);
            } else {
                final String path = imageName;
                // Posted so it runs after the view has been measured; if the measured width or
                // height is still 0, nothing is drawn.
                holder.imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream in = HoleHistogramActivity.this.getAssets().open(path)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);

                            int width = holder.imageView.getMeasuredWidth();
                            int height = holder.imageView.getMeasuredHeight();
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            if (height > 0 && width > 0) {
                                //计算图片缩放比例
                                float scale = (1.0f * width) / bitmapWidth;
                                int newHeight = (int) (bitmapHeight * scale);

                                //真实内容高度
                                int realHeight = height;
                                //缩放后的图片对象
                                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, newHeight, false);

                                //创建一个画布，分辨率为原像素宽度，真实内容高度
                                Bitmap newBitmap = Bitmap.createBitmap(width, realHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(newBitmap);
                                //在这个画布上，纵向不断的重复绘制未知原图的图片
                                int top = 0;
                                float repeat = (1.0f * realHeight) / newHeight;
                                int repeatCount = (int) Math.ceil(repeat);
                                while (repeatCount-- > 0) {
                                    canvas.drawBitmap(scaleBitmap, 0, top, null);
                                    top += newHeight;
                                }
                                canvas.save();

                                //资源回收
                                scaleBitmap.recycle();

                                holder.imageView.setImageBitmap(newBitmap);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        protected DataViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The layout file is chosen from autoScale when the holder is created, not when it is
            // bound.
            View itemView = inflater.inflate(autoScale ? R.layout.layout_hole_record_item : R.layout.layout_hole_record_item2, parent, false);
            return new DataViewHolder(itemView);
        }

        /**
         * Compact variant of the row binding: the image is 4/26 of the screen width (166 px on a
         * 1080 px screen) and thickness × rowHeight tall. With no pathName a plain white bitmap is
         * used; otherwise the pattern is tiled right away instead of after layout.
         */
        public void bindCompactData(@NonNull DataViewHolder holder, @NonNull DrillingData data) {
            setTextOrEmpty(holder.numView, data.getIndex());
            setTextOrEmpty(holder.depthView, data.getDepth());
            setTextOrEmpty(holder.thickView, data.getThick());

            setTextOrEmpty(holder.descripView, data.getDescrip());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            double thick = 1.0;
            try {
                thick = Double.parseDouble(data.getThick());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            layoutParams.height = (int) (thick * rowHeight);

            holder.rootView.setLayoutParams(layoutParams);

            // The width is truncated here, while the auto-scale text width is rounded up.
            int width = (int) (4 * 1.0f * DensityUtils.getScreenWidth(HoleHistogramActivity.this) / 26);
            int height = (int) (thick * rowHeight);

            if (TextUtils.isEmpty(data.getPathName())) {
                if (height > 0 && width > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.save();

                    holder.imageView.setImageBitmap(bitmap);
                }
            } else {
                try (InputStream in = HoleHistogramActivity.this.getAssets().open("lz/" + data.getPathName().toLowerCase() + ".bmp")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    if (height > 0 && width > 0) {
                        //计算图片缩放比例
                        float scale = (1.0f * width) / bitmapWidth;
                        int newHeight = (int) (bitmapHeight * scale);

                        //真实内容高度
                        int realHeight = height;
                        //缩放后的图片对象
                        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, newHeight, false);

                        //创建一个画布，分辨率为原像素宽度，真实内容高度
                        Bitmap newBitmap = Bitmap.createBitmap(width, realHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);
                        //在这个画布上，纵向不断的重复绘制未知原图的图片
                        int top = 0;
                        float repeat = (1.0f * realHeight) / newHeight;
                        int repeatCount = (int) Math.ceil(repeat);
                        while (repeatCount-- > 0) {
                            canvas.drawBitmap(scaleBitmap, 0, top, null);
                            top += newHeight;
                        }
                        canvas.save();

                        //资源回收
                        scaleBitmap.recycle();

                        holder.imageView.setImageBitmap(newBitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        void setTextOrEmpty(TextView view, String text) {
            if (view != null) {
                view.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        class DataViewHolder extends RecyclerView.ViewHolder {
            public TextView numView;
            public TextView depthView;
            public TextView thickView;
            public ImageView imageView;
            public TextView descripView;

            public View rootView;

            public DataViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;

                findViews(rootView);
            }

            void findViews(View view) {
                numView = view.findViewById(R.id.num_tv);
                depthView = view.findViewById(R.id.depth_tv);
                thickView = view.findViewById(R.id.thick_tv);
                imageView = view.findViewById(R.id.img);
                descripView = view.findViewById(R.id.descrip_tv);
            }
        }
    }

    class LayerBinder extends ItemViewBinder<HoleLayerInfo, LayerBinder.LayerViewHolder> {
        /**
         * Inflates the marker layouts; it is created from the activity when the binder is
         * constructed.
         */
        private LayoutInflater inflater = LayoutInflater.from(HoleHistogramActivity.this);

        @Override
        protected void onBindViewHolder(@NonNull LayerViewHolder holder, @NonNull HoleLayerInfo data) {
            setTextOrEmpty(holder.numView, "" + data.getLayerId());
            setTextOrEmpty(holder.codeView, data.getCode() == null ? "" : "" + data.getCode());
            setDoubleText(holder.depthView, data.getLayerDepth());
            setDoubleText(holder.thickView, data.getLayerThick());

            // Same text composition as bindLayers, so the displayed text matches the text measured
            // for auto scale.
            String description =
                    new StringBuilder().append(TextUtils.isEmpty(data.getWeathering()) ? "" : data.getWeathering())
                            .append(TextUtils.isEmpty(data.getSoilName()) ? "" : data.getSoilName() + ":")
                            .append(TextUtils.isEmpty(data.getColor()) ? "" : data.getColor() + "；")
                            .append(TextUtils.isEmpty(data.getPlasticity()) ? "" : data.getPlasticity() + "；")
                            .append(TextUtils.isEmpty(data.getDensity()) ? "" : data.getDensity() + "；")
                            .append(TextUtils.isEmpty(data.getLayerDesc()) ? "" : data.getLayerDesc())
                            .toString();
            setTextOrEmpty(holder.descripView, description);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // A null thickness falls back to 1 m, but only for the row height.
            double thick = data.getLayerThick() == null ? 1.0 : data.getLayerThick();
            layoutParams.height = (int) (thick * rowHeight);

            holder.rootView.setLayoutParams(layoutParams);

            // Holders are recycled, so the icons and markers added on earlier binds are removed
            // first. extraLayout is emptied, while imageLayout keeps its first child from the
            // layout file and loses everything added after it.
            holder.extraLayout.removeAllViews();

            while (holder.imageLayout.getChildCount() > 1) {
                holder.imageLayout.removeViewAt(holder.imageLayout.getChildCount() - 1);
            }
            int size = DensityUtils.dp2px(HoleHistogramActivity.this, 10);

            // A water icon is added when the depth lies inside this layer. Its bottom margin works
            // out to (layer bottom − water depth) × rowHeight, because thick cancels out. Example:
            // bottom 5.0 m, water 4.5 m and rowHeight 160 put it 80 px above the row bottom.
            boolean firstlySame = isDepthInRange(holeDetail.getWaterDepthFirstly(), data.getLayerDepthTop(), data.getLayerDepth());
            if (firstlySame) {
                FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                childParams.width = size;
                childParams.height = size;

                ImageView icon = new ImageView(HoleHistogramActivity.this);
                icon.setImageResource(R.drawable.ic_hole_histogram_water_depth_firstly);
                childParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                childParams.setMargins(0, 0, 0, (int) ((data.getLayerDepth() - holeDetail.getWaterDepthFirstly()) * thick * rowHeight / thick));

                holder.imageLayout.addView(icon, childParams);
            }
            // The stable water level is placed by the same rule, with its own icon.
            boolean stableSame = isDepthInRange(holeDetail.getWaterDepthStable(), data.getLayerDepthTop(), data.getLayerDepth());
            if (stableSame) {
                FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                childParams.width = size;
                childParams.height = size;

                ImageView icon = new ImageView(HoleHistogramActivity.this);
                icon.setImageResource(R.drawable.ic_hole_histogram_water_depth_stable);
                childParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                childParams.setMargins(0, 0, 0, (int) ((data.getLayerDepth() - holeDetail.getWaterDepthStable()) * thick * rowHeight / thick));

                holder.imageLayout.addView(icon, childParams);
            }

            // Only the four listed weathering grades get an icon, placed bottom-left with a 10 dp
            // inset; any other value adds nothing.
            if (!TextUtils.isEmpty(data.getWeathering())) {
                FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                ImageView icon = new ImageView(HoleHistogramActivity.this);
                boolean exists = true;
                switch (data.getWeathering()) {
                    case "微风化":
                        icon.setImageResource(R.drawable.ic_hole_histogram_weathering_01);
                        break;

                    case "中风化":
                        icon.setImageResource(R.drawable.ic_hole_histogram_weathering_02);
                        break;

                    case "强风化":
                        icon.setImageResource(R.drawable.ic_hole_histogram_weathering_03);
                        break;

                    case "全风化":
                        icon.setImageResource(R.drawable.ic_hole_histogram_weathering_04);
                        break;

                    default:
                        exists = false;
                        break;
                }

                if (exists) {
                    childParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    childParams.setMargins(DensityUtils.dp2px(HoleHistogramActivity.this, 10), 0, 0, 0);

                    holder.imageLayout.addView(icon, childParams);
                }
            }

            // Sample markers are drawn only for lab types Y, T, S and SY, and only when the
            // sample's bottom depth falls inside this layer.
            if (sampleLayers == null) {
                // do nothing
            } else {
                for (int i = 0; i < sampleLayers.size(); i++) {
                    SampleLayer sampleLayer = sampleLayers.get(i);
                    if (data.getLayerThick() == null || data.getLayerDepth() == null || sampleLayer.getLayerDepth() == null || sampleLayer.getLayerDepthTop() == null) {
                        continue;
                    }

                    if ("Y".equals(sampleLayer.getLabType()) || "T".equals(sampleLayer.getLabType())
                            || "S".equals(sampleLayer.getLabType()) || "SY".equals(sampleLayer.getLabType())) {
                        // do nothing
                    } else {
                        continue;
                    }

                    boolean isSame = isDepthInRange(sampleLayer.getLayerDepth(), data.getLayerDepthTop(), data.getLayerDepth());
                    if (isSame) {
                        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        childParams.width = DensityUtils.dp2px(HoleHistogramActivity.this, 68);
                        childParams.height = DensityUtils.dp2px(HoleHistogramActivity.this, 20);

                        // Horizontal offset: 8/26 of the screen width minus 55 dp, rounded up.
                        int left = (int) Math.ceil(8 * 1.0f * DensityUtils.getScreenWidth(HoleHistogramActivity.this) / 26 - DensityUtils.dp2px(HoleHistogramActivity.this, 55));

                        // If the sample bottom is at least the 20 dp marker height below the layer
                        // top, the marker is anchored to the bottom. Otherwise it is anchored to
                        // the top, offset by (sample top − layer top) × rowHeight. Example:
                        // rowHeight 160, layer 2–5 m, sample bottom 4 m gives 320 px, so the
                        // bottom margin is (5 − 4) × 160 = 160 px.
                        if ((sampleLayer.getLayerDepth() - data.getLayerDepthTop()) * rowHeight >= DensityUtils.dp2px(HoleHistogramActivity.this, 20)) {
                            View point = inflater.inflate(R.layout.layout_hole_record_point_bottom_right, null);
                            bindSampleLayerPoint(point, sampleLayer);
                            childParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                            childParams.setMargins(left, 0, 0, (int) ((data.getLayerDepth() - sampleLayer.getLayerDepth()) * rowHeight));
                            holder.extraLayout.addView(point, childParams);
                        } else {
                            View point = inflater.inflate(R.layout.layout_hole_record_point_top_right, null);
                            bindSampleLayerPoint(point, sampleLayer);
                            childParams.gravity = Gravity.LEFT | Gravity.TOP;
                            childParams.setMargins(left, (int) ((sampleLayer.getLayerDepthTop() - data.getLayerDepthTop()) * rowHeight), 0, 0);
                            holder.extraLayout.addView(point, childParams);
                        }
                    }
                }
            }
            // SPT markers follow the same rule using the end depth, placed 8/26 of the screen
            // width plus 20 dp from the left. The top-anchored variant offsets by the start depth,
            // or by 0 when there is none.
            if (sampleSpts == null) {
                // do nothing
            } else {
                for (int i = 0; i < sampleSpts.size(); i++) {
                    SampleSpt sampleSpt = sampleSpts.get(i);
                    if (data.getLayerThick() == null || data.getLayerDepth() == null || sampleSpt.getEndDepth() == null) {
                        continue;
                    }

                    boolean isSame = isDepthInRange(sampleSpt.getEndDepth(), data.getLayerDepthTop(), data.getLayerDepth());
                    if (isSame) {
                        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        childParams.width = DensityUtils.dp2px(HoleHistogramActivity.this, 68);
                        childParams.height = DensityUtils.dp2px(HoleHistogramActivity.this, 20);
                        int left = (int) Math.ceil(8 * 1.0f * DensityUtils.getScreenWidth(HoleHistogramActivity.this) / 26 + DensityUtils.dp2px(HoleHistogramActivity.this, 20));
                        if ((sampleSpt.getEndDepth() - data.getLayerDepthTop()) * rowHeight >= DensityUtils.dp2px(HoleHistogramActivity.this, 20)) {
                            View point = inflater.inflate(R.layout.layout_hole_record_point_bottom_left, null);
                            bindSptPoint(point, R.drawable.ic_hole_histogram_spt, "" + sampleSpt.getActHitNum(), "" + sampleSpt.getStartDepth(), "" + sampleSpt.getEndDepth());
                            childParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                            childParams.setMargins(left, 0, 0, (int) ((data.getLayerDepth() - sampleSpt.getEndDepth()) * rowHeight));
                            holder.extraLayout.addView(point, childParams);
                        } else {
                            View point = inflater.inflate(R.layout.layout_hole_record_point_top_left, null);
                            bindSptPoint(point, R.drawable.ic_hole_histogram_spt, "" + sampleSpt.getActHitNum(), "" + sampleSpt.getStartDepth(), "" + sampleSpt.getEndDepth());
                            childParams.gravity = Gravity.LEFT | Gravity.TOP;
                            childParams.setMargins(left, sampleSpt.getStartDepth() == null ? 0 : (int) ((sampleSpt.getStartDepth() - data.getLayerDepthTop()) * rowHeight), 0, 0);
                            holder.extraLayout.addView(point, childParams);
                        }
                    }
                }
            }
            // DPT tests use a small icon placed 30 dp from the left (three icon sizes). Once the
            // null check passes, thick equals the layer thickness, so the bottom margin is (layer
            // bottom − end depth) × rowHeight.
            if (sampleDpts == null) {
                // do nothing
            } else {
                for (int i = 0; i < sampleDpts.size(); i++) {
                    SampleDpt sampleDpt = sampleDpts.get(i);
                    boolean isSame = isDepthInRange(sampleDpt.getEndDepth(), data.getLayerDepthTop(), data.getLayerDepth());
                    if (isSame) {
                        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        childParams.width = size;
                        childParams.height = size;

                        ImageView icon = new ImageView(HoleHistogramActivity.this);
                        icon.setImageResource(R.drawable.ic_hole_histogram_dpt);
                        childParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        if (data.getLayerThick() == null || data.getLayerDepth() == null || sampleDpt.getEndDepth() == null) {
                            continue;
                        }

                        childParams.setMargins(size * 3, 0, 0, (int) ((data.getLayerDepth() - sampleDpt.getEndDepth()) * thick * rowHeight / data.getLayerThick()));

                        holder.imageLayout.addView(icon, childParams);
                    }
                }
            }

            // The pattern comes from imageName when it is set; otherwise the whole soil name is
            // the key into the JSON map asset. Either way it becomes "lz/<lowercase name>.bmp".
            String soilName = data.getSoilName();
            String imageName = null;
            if (!TextUtils.isEmpty(data.getImageName())) {
                imageName = "lz/" + data.getImageName().toLowerCase() + ".bmp";
            } else {
                try {
                    String imageSpecInfo = AssetUtils.readAssetText(HoleHistogramActivity.this, "lz/图片说明.txt");
                    Gson gson = new Gson();
                    Map<String, String> soilSpecMap = gson.fromJson(imageSpecInfo, new TypeToken<Map<String, String>>() {
                    }.getType());

                    if (!TextUtils.isEmpty(soilName)) {
                        imageName = soilSpecMap.get(soilName);

                        if (!TextUtils.isEmpty(imageName)) {
                            imageName = "lz/" + imageName.toLowerCase() + ".bmp";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(imageName)) {
                // Clears the background so a recycled row does not keep an earlier pattern.
                holder.imageView.setBackground(null);
            } else {
                try (InputStream is = HoleHistogramActivity.this.getAssets().open(imageName)) {

                    // The pattern is scaled to 4/26 of the screen width and tiled in both
                    // directions as the background, so it fills any row height without drawing a
                    // bitmap of the exact size.
                    int width = (int) Math.ceil(4 * 1.0f * DensityUtils.getScreenWidth(HoleHistogramActivity.this) / 26);

                    Bitmap bitmap = ImageUtils.scaleStreamByWidth(HoleHistogramActivity.this, is, width);

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                    holder.imageView.setBackground(bitmapDrawable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @NonNull
        @Override
        protected LayerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(autoScale ? R.layout.layout_hole_record_item : R.layout.layout_hole_record_item2,
                    parent, false);
            return new LayerViewHolder(itemView);
        }

        /**
         * Compact variant for layer rows. It shows only the layer description, with no code or
         * markers, and draws a white or tiled pattern bitmap sized 4/26 of the screen width by
         * thickness × rowHeight.
         */
        public void bindCompactLayer(@NonNull LayerViewHolder holder, @NonNull HoleLayerInfo data) {
            setTextOrEmpty(holder.numView, "" + data.getLayerId());
            setDoubleText(holder.depthView, data.getLayerDepth());
            setDoubleText(holder.thickView, data.getLayerThick());

            setTextOrEmpty(holder.descripView, data.getLayerDesc());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            double thick = data.getLayerThick() == null ? 1.0 : data.getLayerThick();
            layoutParams.height = (int) (thick * rowHeight);

            holder.rootView.setLayoutParams(layoutParams);

            int width = (int) (4 * 1.0f * DensityUtils.getScreenWidth(HoleHistogramActivity.this) / 26);
            int height = (int) (thick * rowHeight);

            if (TextUtils.isEmpty(data.getImageName())) {
                if (height > 0 && width > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.save();

                    holder.imageView.setImageBitmap(bitmap);
                }
            } else {
                try (InputStream in = HoleHistogramActivity.this.getAssets().open("lz/" + data.getImageName().toLowerCase() + ".bmp")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    if (height > 0 && width > 0) {
                        //计算图片缩放比例
                        float scale = (1.0f * width) / bitmapWidth;
                        int newHeight = (int) (bitmapHeight * scale);

                        //真实内容高度
                        int realHeight = height;
                        //缩放后的图片对象
                        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, newHeight, false);

                        //创建一个画布，分辨率为原像素宽度，真实内容高度
                        Bitmap newBitmap = Bitmap.createBitmap(width, realHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);
                        //在这个画布上，纵向不断的重复绘制未知原图的图片
                        int top = 0;
                        float repeat = (1.0f * realHeight) / newHeight;
                        int repeatCount = (int) Math.ceil(repeat);
                        while (repeatCount-- > 0) {
                            canvas.drawBitmap(scaleBitmap, 0, top, null);
                            top += newHeight;
                        }
                        canvas.save();

                        //资源回收
                        scaleBitmap.recycle();

                        holder.imageView.setImageBitmap(newBitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Fills a sample marker with the sample number prefixed by "= ", its top and bottom
         * depths, and an icon chosen by lab type. The caller lets only Y, T, S and SY through, so
         * each marker gets an icon.
         */
        private void bindSampleLayerPoint(View point, SampleLayer sampleLayer) {
            ImageView iconView = point.findViewById(R.id.img);
            TextView text1View = point.findViewById(R.id.tv1);
            TextView text2View = point.findViewById(R.id.tv2);
            TextView text3View = point.findViewById(R.id.tv3);
            text1View.setText("= " + sampleLayer.getSampleNo());
            text2View.setText("" + sampleLayer.getLayerDepthTop());
            text3View.setText("" + sampleLayer.getLayerDepth());

            switch (sampleLayer.getLabType()) {
                case "S":
                    iconView.setImageResource(R.drawable.ic_hole_histogram_sand);
                    break;
                case "SY":
                    iconView.setImageResource(R.drawable.ic_hole_histogram_water);
                    break;
                case "T":
                    iconView.setImageResource(R.drawable.ic_hole_histogram_soil);
                    break;
                case "Y":
                    iconView.setImageResource(R.drawable.ic_hole_histogram_rock);
                    break;
            }
        }

        /**
         * Empty texts become blank, and the first text always gets the "= " prefix.
         */
        private void bindSptPoint(View point, int drawable, String text1, String text2, String text3) {
            ImageView iconView = point.findViewById(R.id.img);
            TextView text1View = point.findViewById(R.id.tv1);
            TextView text2View = point.findViewById(R.id.tv2);
            TextView text3View = point.findViewById(R.id.tv3);
            text1View.setText("= " + (TextUtils.isEmpty(text1) ? "" : text1));
            text2View.setText(TextUtils.isEmpty(text2) ? "" : text2);
            text3View.setText(TextUtils.isEmpty(text3) ? "" : text3);

            iconView.setImageResource(R.drawable.ic_hole_histogram_spt);
        }

        /**
         * Inclusive at both ends, so a depth on a boundary matches both adjacent layers: 3.0 falls
         * in 1.0–3.0 and in 3.0–5.0. Any null argument gives false.
         */
        private boolean isDepthInRange(Double depth, Double depthTop, Double depthBottom) {
            return (depth != null && depthTop != null && depthBottom != null
                    && depth >= depthTop && depthBottom >= depth);
        }

        /**
         * Always prints two decimals and at least one integer digit, so 0.5 shows as "0.50" and 12
         * as "12.00"; null shows as "0".
         */
        void setDoubleText(TextView view, Double text) {
            DecimalFormat df = new DecimalFormat("######0.00");
            if (view != null) {
                view.setText(text == null ? "0" : df.format(text));
            }
        }

        void setTextOrEmpty(TextView view, String text) {
            if (view != null) {
                view.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        class LayerViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView numView;
            public TextView codeView;
            public TextView depthView;
            public TextView thickView;
            public ImageView imageView;
            public TextView descripView;

            /**
             * imageLayout holds the water, weathering and DPT icons over the pattern; extraLayout
             * holds the sample and SPT markers. Both are rebuilt on every bind.
             */
            public FrameLayout imageLayout;
            public FrameLayout extraLayout;

            public LayerViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                findViews(rootView);
            }

            void findViews(View view) {
                numView = view.findViewById(R.id.num_tv);
                codeView = view.findViewById(R.id.code);
                depthView = view.findViewById(R.id.depth_tv);
                thickView = view.findViewById(R.id.thick_tv);
                imageView = view.findViewById(R.id.img);
                imageLayout = view.findViewById(R.id.layoutImage);
                extraLayout = view.findViewById(R.id.layoutExtra);
                descripView = view.findViewById(R.id.descrip_tv);
            }
        }
    }
}
