/*
 * Shows a side-by-side soil column chart for one or more boreholes whose ids arrive as an intent
 * string array. After the first idle moment the ids go to SectionImagePresenter, and showItems,
 * the view callback that receives the per-hole maps, passes them to rebuildItems. rebuildItems
 * flattens every hole's map into one MultiTypeAdapter list shown by a staggered grid with one
 * column per hole, choosing both the item order and each row's pixel height so that depths line up
 * across columns. scaleHeight is the shared pixels-per-unit-thickness factor that rebuildItems
 * sets and LayerBinder later reads to size rows and place water, sample and test markers. Display
 * flags live in SettingsStore; onCreate loads them into fields, and the settings dialog saves
 * them, copies them to the fields, then clears and rebuilds the list.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;

import com.app.utils.AssetUtils;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.ImageUtils;
import com.app.utils.SettingsStore;
import com.app.utils.BitmapUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DrillingHeader;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleHistogramInfo;
import com.synotia.suishenxing.beans.HoleInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.fragment.HoleDetailFragment;
import com.synotia.suishenxing.fragment.ImageViewFragment;
import com.synotia.suishenxing.fragment.ProjectDetailFragment;
import com.synotia.suishenxing.mvp.presenter.SectionImagePresenter;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormSwitchField;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.view.RxContract;

import app.contract.ImageMapContract;

/**
 * 钻孔综合柱状图页面。
 */
public class HoleProfileActivity extends BaseActivity implements ImageMapContract.ImageMapView {
    
    /**
     * Keys for the launch intent (mode, holeId) and for SettingsStore (the five boolean settings
     * read in onCreate and written by the settings dialog).
     */
    private static final String KEY_MODE = "mode";
    private static final String KEY_HOLE_ID = "holeId";
    private static final String KEY_SCALE_MODE = "SCALE_MODE";
    private static final String KEY_LAYER_DETAIL_VISIBLE = "LAYER_DETAIL_VISIBLE";
    private static final String KEY_SAMPLE_DETAIL_VISIBLE = "SAMPLE_DETAIL_VISIBLE";
    private static final String KEY_SPT_DETAIL_VISIBLE = "SPT_DETAIL_VISIBLE";
    private static final String KEY_SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
    private RecyclerView recyclerView;
    /**
     * Per-hole maps in input order, each with PROJECT, HOLE_DETAIL and optional LAYER_LIST,
     * SAMPLE_LIST, SPT_LIST and DPT_LIST entries; rebuildItems adds and later removes an INDEX
     * cursor in them. Null until showItems runs.
     */
    private List<Map<String, Object>> holeDetails;           //钻孔信息
    /**
     * The same maps keyed by HOLE_DETAIL's hole id, so LayerBinder can reach a layer's sample and
     * test lists; a repeated id keeps the later map.
     */
    private Map<String, Map<String, Object>> detailsByHoleId; //按钻孔索引的详细数据
    private View spaceView;
    private String[] holeIds;                                  //钻孔ID信息
    private MultiTypeAdapter adapter = new MultiTypeAdapter();//适配器
    private SectionImagePresenter presenter;                  //图片分享presenter
    /**
     * Also selects the row layout in LayerBinder.onCreateViewHolder and decides which of the two
     * toggle menu items is visible.
     */
    private boolean scaleMode = false;              //是否按比例绘制图形
    /**
     * Pixels per unit of layer thickness, read by rebuildItems, LayerBinder and the help popup.
     * The 160 only lasts until the first rebuild: non-scale mode sets 40dp, and scale mode sets
     * the measured value or keeps the previous one when no layer could be measured.
     */
    private int scaleHeight = 160;                            //默认绘制像素基数
    private boolean layerDetailVisible;                      //是否显示岩土层描述
    private boolean sampleDetailVisible;                     //是否显示试样文字详情
    private boolean sptDetailVisible;                        //是否显示标贯试验文字详情
    private HoleInfo holeInfo;
    private CustomDialog settingDialog;
    private SettingsStore settings;                      //保存的设置信息
    
    /**
     * Launches the page for the given hole ids; onCreate closes it again with a toast when none
     * are passed. The mode extra is written here but not read in this class.
     */
    public static void start(Context context, String... holeIds) {
        Intent intent = new Intent(context, HoleProfileActivity.class);
        intent.putExtra(KEY_HOLE_ID, holeIds);
        intent.putExtra(KEY_MODE, "qlc_web_first");
        context.startActivity(intent);
    }
    
    /**
     * Shows the action-bar tip popup at the window's top right, with an x offset of -10dp and a y
     * offset of 50dp plus the status-bar height. Its image is sized to the current scaleHeight, so
     * it reflects the row height chosen by the last rebuild.
     */
    private void showHelpPopup() {
        int showInX = 0 - DensityUtils.dp2px(this, 10);
        int showInY = (int) (DensityUtils.dp2px(this, 50) + getResources().getDimension(R.dimen.status_bar_height));
        new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_hole_histogram, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View layoutView) {
                        ImageView imageView = layoutView.findViewById(R.id.imageView);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        lp.height = getScaleHeight(HoleProfileActivity.this);
                        imageView.setLayoutParams(lp);
                    }
                })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build().showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, showInX, showInY);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_profile);
        // The five flags are read from SettingsStore on every create, so values saved by the
        // settings dialog also apply on the next launch.
        if (settings == null) {
            settings = new SettingsStore(this);
        }
        //屏幕方向(竖屏或者横屏)
        setRequestedOrientation(settings.getBoolean(KEY_SCREEN_ORIENTATION) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        scaleMode = settings.getBoolean(KEY_SCALE_MODE);//图形是否按比例绘制
        layerDetailVisible = settings.getBoolean(KEY_LAYER_DETAIL_VISIBLE);//岩土层描述
        sampleDetailVisible = settings.getBoolean(KEY_SAMPLE_DETAIL_VISIBLE);//试样文字详情
        sptDetailVisible = settings.getBoolean(KEY_SPT_DETAIL_VISIBLE);//标贯试验文字详情
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // holeIds stays null when the intent has no extras; the null-or-empty check below then
        // closes the page before any view is built or any presenter call is made.
        if (getIntent().getExtras() != null) {
            holeIds = getIntent().getStringArrayExtra(KEY_HOLE_ID);
        }
        if (holeIds == null || holeIds.length == 0) {
            showToast("参数异常，打开失败");
            finish();
            return;
        }
        initView();
        // Loading waits until the main looper's queue is idle, after the create work has drained.
        // Returning false removes the handler, so the load runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadHoleDataOf(HoleProfileActivity.this);
                return false;
            }
        });
    }
    
    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        presenter = new SectionImagePresenter(this);
        list.add(presenter);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hole_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch runs inside one try; an exception is printed and the method falls through
        // to return false.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.id_holeinfo_fontsize:
                // Both ids share this toggle, and onPrepareOptionsMenu shows only one of them for
                // each scaleMode value. The flip is saved, the list is emptied and rebuilt at once
                // from holeDetails, and the menu is invalidated so the other item appears.
                case R.id.id_holeinfo_scale:
                    scaleMode = !scaleMode;
                    settings.setBoolean(KEY_SCALE_MODE, scaleMode);
                    // The old rows are dropped and notified first; rebuildItems then installs the
                    // new item list and notifies again.
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                    rebuildItems(holeDetails);
                    invalidateOptionsMenu();
                    return true;
                case R.id.id_holeinfo_share://分享图片
                    // Starts the share flow in the presenter; captureBitmap and saveToFile are
                    // this view's callbacks for making the image and showing the saved file.
                    presenter.loadData();
                    return true;
                case R.id.id_menu_help:
                    showHelpPopup();
                    return true;
                case R.id.id_menu_setting:
                    // The dialog's switches start from the stored settings rather than the fields,
                    // and flipping them changes only the switches; nothing is saved or applied
                    // until OK.
                    settingDialog = new CustomDialog.Builder(this)
                            .setContentView(R.layout.dialog_hole_profile_setting, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    final FormSwitchField scaleSetting = dialog.findViewById(R.id.scaleSetting);
                                    final FormSwitchField screenSetting = dialog.findViewById(R.id.screenSetting);
                                    final FormSwitchField detailSetting = dialog.findViewById(R.id.detailSetting);
                                    final FormSwitchField sampleSetting = dialog.findViewById(R.id.sampleSetting);
                                    final FormSwitchField sptSetting = dialog.findViewById(R.id.sptSetting);
                                    FormFieldBinder.setSwitchChecked(scaleSetting, getSettings(HoleProfileActivity.this).getBoolean(KEY_SCALE_MODE));
                                    FormFieldBinder.setSwitchChecked(screenSetting, getSettings(HoleProfileActivity.this).getBoolean(KEY_SCREEN_ORIENTATION));
                                    FormFieldBinder.setSwitchChecked(detailSetting, getSettings(HoleProfileActivity.this).getBoolean(KEY_LAYER_DETAIL_VISIBLE));
                                    FormFieldBinder.setSwitchChecked(sampleSetting, getSettings(HoleProfileActivity.this).getBoolean(KEY_SAMPLE_DETAIL_VISIBLE));
                                    FormFieldBinder.setSwitchChecked(sptSetting, getSettings(HoleProfileActivity.this).getBoolean(KEY_SPT_DETAIL_VISIBLE));
                                    //按照一比例绘制
                                    scaleSetting.setOnActionClickListener((v) -> {
                                        final FormSwitchField switchField = (FormSwitchField) v;
                                        switchField.setChecked(!switchField.isChecked());
                                    });
                                    //横竖屏
                                    screenSetting.setOnActionClickListener((v) -> {
                                        final FormSwitchField switchField = (FormSwitchField) v;
                                        switchField.setChecked(!switchField.isChecked());
                                    });
                                    //是否显示土层的文字详细描述部分
                                    detailSetting.setOnActionClickListener((v) -> {
                                        final FormSwitchField switchField = (FormSwitchField) v;
                                        switchField.setChecked(!switchField.isChecked());
                                    });
                                    //试样是否显示详细信息文字
                                    sampleSetting.setOnActionClickListener((v) -> {
                                        final FormSwitchField switchField = (FormSwitchField) v;
                                        switchField.setChecked(!switchField.isChecked());
                                    });
                                    //标贯试验是否显示详细信息文字
                                    sptSetting.setOnActionClickListener((v) -> {
                                        final FormSwitchField switchField = (FormSwitchField) v;
                                        switchField.setChecked(!switchField.isChecked());
                                    });
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel discards switch changes. OK saves all five settings
                                    // first, then copies orientation and the four display flags
                                    // into the fields before rebuilding, because rebuildItems and
                                    // the binders read the fields, not the store.
                                    switch (v.getId()) {
                                        case R.id.btnCancel:
                                            getSettingDialog(HoleProfileActivity.this).dismiss();
                                            break;
                                        case R.id.btnOk:
                                            final FormSwitchField scaleSetting = getSettingDialog(HoleProfileActivity.this).findViewById(R.id.scaleSetting);
                                            final FormSwitchField screenSetting = getSettingDialog(HoleProfileActivity.this).findViewById(R.id.screenSetting);
                                            final FormSwitchField detailSetting = getSettingDialog(HoleProfileActivity.this).findViewById(R.id.detailSetting);
                                            final FormSwitchField sampleSetting = getSettingDialog(HoleProfileActivity.this).findViewById(R.id.sampleSetting);
                                            final FormSwitchField sptSetting = getSettingDialog(HoleProfileActivity.this).findViewById(R.id.sptSetting);
                                            getSettings(HoleProfileActivity.this).setBoolean(KEY_SCALE_MODE, scaleSetting.isChecked());
                                            getSettings(HoleProfileActivity.this).setBoolean(KEY_SCREEN_ORIENTATION, screenSetting.isChecked());
                                            getSettings(HoleProfileActivity.this).setBoolean(KEY_LAYER_DETAIL_VISIBLE, detailSetting.isChecked());
                                            getSettings(HoleProfileActivity.this).setBoolean(KEY_SAMPLE_DETAIL_VISIBLE, sampleSetting.isChecked());
                                            getSettings(HoleProfileActivity.this).setBoolean(KEY_SPT_DETAIL_VISIBLE, sptSetting.isChecked());
                                            // Orientation is requested straight from the switch
                                            // state, independent of the list rebuild below.
                                            if (screenSetting.isChecked()) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                            } else {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            }
                                            setScaleMode(HoleProfileActivity.this, scaleSetting.isChecked());
                                            setLayerDetailVisible(HoleProfileActivity.this, detailSetting.isChecked());
                                            setSampleDetailVisible(HoleProfileActivity.this, sampleSetting.isChecked());
                                            setSptDetailVisible(HoleProfileActivity.this, sptSetting.isChecked());
                                            getAdapter(HoleProfileActivity.this).getItems().clear();
                                            getAdapter(HoleProfileActivity.this).notifyDataSetChanged();
                                            // The rebuild is posted to the RecyclerView to run 150
                                            // ms later, after the emptied list has been notified.
                                            // It reads holeDetails when it runs, so it uses
                                            // whatever data is loaded at that moment.
                                            getRecyclerView(HoleProfileActivity.this).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rebuildItemsOf(HoleProfileActivity.this, getHoleDetails(HoleProfileActivity.this));
                                                }
                                            }, 150);
                                            invalidateOptionsMenu();
                                            getSettingDialog(HoleProfileActivity.this).dismiss();
                                            break;
                                    }
                                }
                            })
                            .build();
                    settingDialog.show();
                    return true;
                case R.id.id_menu_viewall:
                    // View-all is handed to the presenter's clearData; this branch does not touch
                    // the adapter.
                    presenter.clearData();
                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after every invalidateOptionsMenu. The scale and font-size items form one toggle,
        // with exactly one visible for each scaleMode value, and both also need the
        // drill_info_style permit; share needs drill_info_share.
        Account account = Account.loadDefault(this);
        MenuItem item;
        item = menu.findItem(R.id.id_holeinfo_scale);
        if (item != null) {
            item.setVisible(scaleMode && account.checkPermit("drill_info_style", true));
        }
        item = menu.findItem(R.id.id_holeinfo_fontsize);
        if (item != null) {
            item.setVisible(!scaleMode && account.checkPermit("drill_info_style", true));
        }
        item = menu.findItem(R.id.id_holeinfo_share);
        if (item != null) {
            item.setVisible(account.checkPermit("drill_info_share", true));//菜单项（分享）
        }
        item = menu.findItem(R.id.id_menu_setting);
        if (item != null) {
            item.setVisible(true);
        }
        item = menu.findItem(R.id.id_menu_viewall);
        if (item != null) {
            item.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    private void initView() {
        // The empty listener makes the space view clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        spaceView = findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        recyclerView = findViewById(R.id.recyclerView);
        // One span is only a placeholder; rebuildItems replaces the manager with one column per
        // hole.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter.register(HoleHistogramInfo.class, new HistogramBinder());//钻孔柱状图相关信息
        adapter.register(DrillingHeader.class, new HeaderBinder());//钻孔头相关信息
        adapter.register(LayerItem.class, new LayerBinder());//岩土层信息
        // Integer items are spacer heights in pixels, used both for the top offsets and for the
        // bottom fillers.
        adapter.register(Integer.class, new SpacerBinder());//间距像素高度
        recyclerView.setAdapter(adapter);//设置适配器
    }
    
    /**
     * Builds the adapter list in the order the grid needs: all hole cards, then all headers (one
     * per column), then one top spacer per hole, then layers and bottom fillers interleaved.
     * statItems holds each column's pixel height below its header, and each next item is taken
     * from the currently shortest column, so that a grid filling its shortest column first puts it
     * under its own hole. Writes scaleHeight and temporarily mutates the input maps.
     */
    private void rebuildItems(List<Map<String, Object>> input) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(input.size(), StaggeredGridLayoutManager.VERTICAL));
        List<Object> newItems = new ArrayList<>();
        List<Pair<Integer, Integer>> statItems = new ArrayList<>();
        
        ProjectInfo projInfo = null;
        HoleDetailInfo holeDetail = null;
        // maxTopLevel starts at 0, so when every level is negative the offsets are measured from
        // level 0; holes without a level are left out here.
        double maxTopLevel = 0;
        double minTopLevel = Double.MAX_VALUE;
        for (int i = 0; i < input.size(); ++i) {
            projInfo = (ProjectInfo) input.get(i).get("PROJECT");
            holeDetail = (HoleDetailInfo) input.get(i).get("HOLE_DETAIL");
            if (holeDetail.getHoleLevel() != null) {
                maxTopLevel = Math.max(maxTopLevel, holeDetail.getHoleLevel());
                minTopLevel = Math.min(minTopLevel, holeDetail.getHoleLevel());
            }
            HoleHistogramInfo info = new HoleHistogramInfo();
            info.initWith(projInfo, holeDetail);
            info.initState(layerDetailVisible, sampleDetailVisible, sptDetailVisible);
            newItems.add(info);
            // Every column starts at height 0 below its card and header; the pair's first value is
            // only the column index.
            statItems.add(new Pair<Integer, Integer>(i, 0));
        }
        
        for (int i = 0; i < input.size(); ++i) {
            //表格标题
            newItems.add(new DrillingHeader(layerDetailVisible, sampleDetailVisible, sptDetailVisible));
        }
        int maxTextWidth = (int) Math.ceil(DensityUtils.getScreenWidth(this) * 14 * 1.0F / 26.0F);
        // Labels are wrapped to 138dp when layer descriptions are shown and to 58dp when only soil
        // names are.
        maxTextWidth = layerDetailVisible ? DensityUtils.dp2px(this, 138) : DensityUtils.dp2px(this, 58);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_14));
        double thickHeight = 0;
        double maxThickHeight = 0;
        double maxTotalThickHeight = 0;
        int maxTotalThickIndex = 0;
        // Scans every layer of every hole for two values: the hole with the largest total
        // thickness, whose bottom sets the common bottom, and the largest pixels-per-unit any
        // layer needs so that its label fits its row.
        for (int i = 0; i < input.size(); ++i) {
            //岩土层列表
            List<HoleLayerInfo> layers = (List<HoleLayerInfo>) input.get(i).get("LAYER_LIST");
            if (layers == null) {
                continue;
            }
            double tempTotalThickHeight = 0;
            for (int j = 0; j < layers.size(); ++j) {
                HoleLayerInfo layer = layers.get(j);
                // A layer with no thickness counts one unit, as LayerBinder draws it.
                tempTotalThickHeight += layer.getLayerThick() == null ? 1 : layer.getLayerThick();//岩土层厚度
                Double thickness = layer.getLayerThick();
                thickness = thickness == null ? 0 : thickness;//岩土层厚度
                //文字信息换行计算
                String tempDesc = (TextUtils.isEmpty(layer.getSoilName()) ? "" : layer.getSoilName())
                        + (layerDetailVisible ? "" + (TextUtils.isEmpty(layer.getLayerDesc()) ? "" : ":" + layer.getLayerDesc()) : "");
                // A layer with zero or missing thickness or with no label text gives no per-unit
                // height and is skipped here, although a missing thickness was still counted as
                // one unit above.
                if (thickness == null || TextUtils.isEmpty(tempDesc) || thickness == 0) {
                    continue;
                }
                // Example: a label wrapping to 90 px on a density-3 screen is raised to the 40dp
                // minimum of 120 px, and if text_size_14 is 42 px a quarter of it gives 130.5 px;
                // for a 2.5-unit layer that is 52.2 px per unit, and the largest such value across
                // all layers wins.
                StaticLayout layout = new StaticLayout(tempDesc, textPaint, maxTextWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                thickHeight = Math.max(DensityUtils.dp2px(this, 40), layout.getHeight());
                //尺寸增加
                thickHeight = (float) (thickHeight + getResources().getDimension(R.dimen.text_size_14) / 4);
                //每单位厚度所需像素的最大值
                maxThickHeight = Math.max(maxThickHeight, (1f * thickHeight / thickness));
            }
            // The strict comparison keeps the first hole on ties, and a hole with no layer list
            // never qualifies.
            if (tempTotalThickHeight > maxTotalThickHeight) {
                maxTotalThickHeight = tempTotalThickHeight;
                maxTotalThickIndex = i;
            }
        }
        
        // In scale mode the measured pixels per unit is rounded up so every label fits; if nothing
        // was measured, scaleHeight keeps its previous value. Otherwise every unit of thickness is
        // a fixed 40dp, whatever the label length.
        if (scaleMode) {
            if (maxThickHeight != 0) {
                scaleHeight = (int) Math.ceil(maxThickHeight);
            }
        } else {
            scaleHeight = DensityUtils.dp2px(this, 40);
        }
        // Adds one spacer per hole in column order, pushing that hole's layers down by the gap
        // between its level and the highest level.
        for (int i = 0; i < input.size(); ++i) {
            //钻孔详细信息
            HoleDetailInfo detail = (HoleDetailInfo) input.get(i).get("HOLE_DETAIL");
            if (detail.getHoleLevel() != null) {
                final int topDepth = statItems.get(i).second;
                //前面的表格相差距离
                int bias = (int) Math.ceil((maxTopLevel - detail.getHoleLevel()) * scaleHeight + 0.5);
                statItems.set(i, new Pair<Integer, Integer>(i, topDepth + bias));
                newItems.add(bias);//间隙像素高度
            } else {
                // A hole without a level is drawn from the top, with the same 1 px spacer the
                // highest hole gets.
                statItems.set(i, new Pair<Integer, Integer>(i, 1));
                newItems.add(1);
            }
        }
        // The common bottom is the thickest hole's layer stack measured from its own offset; for
        // example 5 units at 50 px with a 1 px offset gives 251 px.
        int maxTotalHeight = (int) Math.ceil(maxTotalThickHeight * scaleHeight) + statItems.get(maxTotalThickIndex).second;
        // Each pass either appends the shortest column's next layer or, if that column has no
        // layers left, a filler that brings it to maxTotalHeight, so the loop ends. Example with A
        // (offset 1, layers of 2 and 3 units), B (offset 76, one 1-unit layer), scaleHeight 50,
        // bottom 251: A0 takes A to 101, B0 takes B to 126, A1 takes A to 251, then a 125 px
        // filler finishes B. A column already at or below the bottom gets no further items.
        while (!allAtLeast(statItems, maxTotalHeight)) {
            int minIndex = findMinLevelIndex(statItems);
            Map<String, Object> item = input.get(minIndex);
            Pair<Integer, Integer> curState = statItems.get(minIndex);
            List<HoleLayerInfo> layers = (List<HoleLayerInfo>) item.get("LAYER_LIST");
            // INDEX is a per-hole cursor kept in the input map itself; it starts at -1 so the
            // first layer taken is index 0.
            if (!item.containsKey("INDEX")) {
                item.put("INDEX", -1);
            }
            int nextIndex = (int) item.get("INDEX") + 1;
            if (layers != null && nextIndex < layers.size()) {
                HoleLayerInfo layerInfo = layers.get(nextIndex);
                newItems.add(new LayerItem(layerInfo, layerDetailVisible, sampleDetailVisible, sptDetailVisible));
                // LayerBinder sizes the row as ceil(t × s); because the current height is an int,
                // ceil(h + t × s) equals h + ceil(t × s), so statItems tracks the real column
                // height. A missing thickness counts as 1 unit, as in LayerBinder.
                int currentHeight = (int) Math.ceil(curState.second + (layerInfo.getLayerThick() == null ? 1 : layerInfo.getLayerThick()) * scaleHeight);
                statItems.set(minIndex, new Pair<Integer, Integer>(minIndex, currentHeight));
                item.put("INDEX", nextIndex);
            } else {
                //底部空余
                newItems.add(maxTotalHeight - curState.second);
                // The filler sets the column exactly to the common bottom, which removes it from
                // further picks.
                statItems.set(minIndex, new Pair<Integer, Integer>(minIndex, maxTotalHeight));
            }
        }
        //移除index
        for (int i = 0; i < input.size(); ++i) {
            input.get(i).remove("INDEX");
        }
        //绑定数据
        adapter.setItems(newItems);
        // A full notify, since the item count and every row height can change.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Returns the column with the smallest height; the strict comparison picks the lowest index on
     * ties, and an empty list gives -1.
     */
    private int findMinLevelIndex(List<Pair<Integer, Integer>> statItems) {
        int minLevel = Integer.MAX_VALUE;
        int minIndex = -1;
        for (int i = 0; i < statItems.size(); ++i) {
            Pair<Integer, Integer> currentStat = statItems.get(i);
            if (minLevel > currentStat.second) {
                minLevel = currentStat.second;
                minIndex = i;
            }
        }
        return minIndex;
    }
    
    /**
     * True when every column has reached maxHeight; stops at the first column that has not, and an
     * empty list gives true.
     */
    private boolean allAtLeast(List<Pair<Integer, Integer>> statItems, int maxHeight) {
        boolean ret = true;
        for (int i = 0; i < statItems.size(); ++i) {
            Pair<Integer, Integer> currentStat = statItems.get(i);
            ret &= (currentStat.second >= maxHeight);
            if (!ret) {
                break;
            }
        }
        return ret;
    }
    
    @Override
    public void showProgress(boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }
    
    @Override
    public void showItems(List<Map<String, Object>> holeDetailInfos) {
        holeDetails = holeDetailInfos;
        detailsByHoleId = new HashMap<>();
        for (int i = 0; i < holeDetailInfos.size(); ++i) {
            // The key is HOLE_DETAIL's hole id, the same id LayerBinder reads from each layer
            // through getHoleId.
            HoleDetailInfo info = (HoleDetailInfo) holeDetailInfos.get(i).get("HOLE_DETAIL");
            detailsByHoleId.put(info.getHoleId(), holeDetailInfos.get(i));
        }
        //构建data
        rebuildItems(holeDetailInfos);
    }
    
    @Override
    public Bitmap captureBitmap() {
        // The page background and ARGB_8888 are set on BitmapUtils on every call, before the
        // RecyclerView is captured.
        BitmapUtils.setSourceBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_pager));
        BitmapUtils.setBitmapConfig(Bitmap.Config.ARGB_8888);
        return BitmapUtils.captureView(recyclerView);
    }
    
    @Override
    public void saveToFile(File image) {
        ImageViewFragment fragment = ImageViewFragment.newInstance(Uri.fromFile(image));
        fragment.show(getSupportFragmentManager(), ImageViewFragment.class.getSimpleName());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * The header width follows the flag stored in the item: 260dp with layer descriptions and
     * 180dp without, the same widths the card and layer rows use, so a hole's rows line up in its
     * column.
     */
    class HeaderBinder extends ItemViewBinder<DrillingHeader, HeaderBinder.HeaderHolder> {
        
        @Override
        @NonNull
        protected HeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_hole_record_title2, parent, false);
            return new HeaderHolder(root);
        }
        
        @Override
        protected void onBindViewHolder(@NonNull HeaderHolder holder, @NonNull DrillingHeader item) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (item.isNeedLayerDetailVisible()) {
                lp.width = DensityUtils.dp2px(HoleProfileActivity.this, 260);
            } else {
                lp.width = DensityUtils.dp2px(HoleProfileActivity.this, 180);
            }
            holder.itemView.setLayoutParams(lp);
        }
        
        class HeaderHolder extends RecyclerView.ViewHolder {
            public View rootView;
            
            public HeaderHolder(@NonNull View rootView) {
                super(rootView);
                this.rootView = rootView;
                initViews(rootView);
            }
            
            void initViews(View rootView) {
                
            }
        }
    }
    
    /**
     * Binds each hole card: project name, hole number, level and depth text, the same 260dp/180dp
     * width rule as the other rows, and tap targets that open detail dialogs.
     */
    class HistogramBinder extends ItemViewBinder<HoleHistogramInfo, HistogramBinder.HistogramHolder> {
        
        @Override
        @NonNull
        protected HistogramHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_hole_info2, parent, false);
            return new HistogramHolder(root);
        }
        
        @Override
        protected void onBindViewHolder(@NonNull HistogramHolder holder, @NonNull HoleHistogramInfo item) {
            setTextOrEmpty(holder.projNoView, item.getProjectName());
            setTextOrEmpty(holder.holeNoView, item.getHoleNo());
            setTextOrEmpty(holder.heightView, item.getHoleLevel());
            setTextOrEmpty(holder.depthView, item.getHoleDepth());
            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (item.isNeedLayerDetailVisible()) {
                lp.width = DensityUtils.dp2px(HoleProfileActivity.this, 260);
            } else {
                lp.width = DensityUtils.dp2px(HoleProfileActivity.this, 180);
            }
            holder.itemView.setLayoutParams(lp);
            // The icons show only when an id exists, matching the early returns in
            // openProjectDetail and openHoleDetail, so a card without ids does nothing when
            // tapped.
            holder.projectIcon.setVisibility(TextUtils.isEmpty(item.getProjectId()) ? View.GONE : View.VISIBLE);
            holder.holeIcon.setVisibility(TextUtils.isEmpty(item.getHoleId()) ? View.GONE : View.VISIBLE);
            //设置点击事件
            holder.projNoView.setOnClickListener((view) -> {
                openProjectDetail(item, view);
            });
            holder.holeNoView.setOnClickListener((view) -> {
                openHoleDetail(item, view);
            });
        }
        
        /**
         * Opens the project detail dialog for the card's project id; does nothing for an empty id.
         * The view argument is not used.
         */
        private void openProjectDetail(HoleHistogramInfo info, View view) {
            if (TextUtils.isEmpty(info.getProjectId())) {
                return;
            }
            ProjectDetailFragment fragment = ProjectDetailFragment.newInstance(info.getProjectId());
            fragment.show(getSupportFragmentManager(), ProjectDetailFragment.class.getSimpleName());
        }
        
        /**
         * Opens the hole detail dialog for the card's hole id; does nothing for an empty id.
         */
        private void openHoleDetail(HoleHistogramInfo info, View view) {
            if (TextUtils.isEmpty(info.getHoleId())) {
                return;
            }
            HoleDetailFragment fragment = HoleDetailFragment.newInstance(info.getHoleId());
            fragment.show(getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName());
        }
        
        /**
         * Skips a view missing from the layout; null or empty text shows as empty.
         */
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }
        
        class HistogramHolder extends RecyclerView.ViewHolder {
            public TextView projNoView;
            public TextView holeNoView;
            public TextView heightView;
            public TextView depthView;
            public ImageView projectIcon;
            public ImageView holeIcon;
            public View rootView;
            
            public HistogramHolder(@NonNull View rootView) {
                super(rootView);
                this.rootView = rootView;
                initViews(rootView);
            }
            
            void initViews(View rootView) {
                projNoView = rootView.findViewById(R.id.proj_no_tv);
                holeNoView = rootView.findViewById(R.id.hole_no_tv);
                heightView = rootView.findViewById(R.id.height_tv);
                depthView = rootView.findViewById(R.id.depth_tv);
                projectIcon = rootView.findViewById(R.id.projectId);
                holeIcon = rootView.findViewById(R.id.holeId);
            }
        }
    }
    
    /**
     * Draws one soil layer row per LayerItem: texts, a row height scaled from thickness, markers
     * for water levels, weathering, samples, SPT and DPT entries from the hole's map, and a tiled
     * soil pattern. Binding depends on scaleHeight, on detailsByHoleId holding the layer's hole id
     * and on the flags copied into the LayerItem.
     */
    class LayerBinder extends ItemViewBinder<LayerItem, LayerBinder.LayerHolder> {
        /**
         * The activity's inflater, used for marker labels, which are inflated with no parent and
         * sized by the FrameLayout params built below.
         */
        LayoutInflater inflater = LayoutInflater.from(HoleProfileActivity.this);
        
        @Override
        @NonNull
        protected LayerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The row layout is fixed when the holder is created, from scaleMode at that moment;
            // after the flag changes, the list is cleared and rebuilt.
            View root = inflater.inflate(isScaleMode(HoleProfileActivity.this) ? R.layout.layout_hole_record_item3 : R.layout.layout_hole_record_item4, parent, false);
            return new LayerHolder(root);
        }
        
        @Override
        protected void onBindViewHolder(@NonNull LayerHolder holder, @NonNull LayerItem data) {
            HoleLayerInfo item = data.layer;
            setTextOrEmpty(holder.codeView, item.getCode() + "");
            setDecimalText(holder.depthView, item.getLayerDepth());
            setDecimalText(holder.thickView, item.getLayerThick());
            
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtils.isEmpty(item.getSoilName()) ? "" : item.getSoilName());
            // Width follows the same 180dp/260dp rule as the header and card rows.
            int width = DensityUtils.dp2px(HoleProfileActivity.this, 180);
            if (data.showLayerDetail) {
                width = DensityUtils.dp2px(HoleProfileActivity.this, 260);
                builder.append(TextUtils.isEmpty(item.getLayerDesc()) ? "" : ":" + item.getLayerDesc());
            }
            setTextOrEmpty(holder.descripView, builder.toString());
            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Same thickness-to-pixels rule as rebuildItems, with a missing thickness counted as 1
            // unit; for example 2.4 units at 50 px per unit gives a 120 px row.
            double thick = item.getLayerThick() == null ? 1 : item.getLayerThick();
            lp.height = (int) Math.ceil((thick) * getScaleHeight(HoleProfileActivity.this));
            holder.itemView.setLayoutParams(lp);
            // Holders are recycled, so markers from an earlier bind are removed: everything in
            // extraLayout, and all but the first child of imageLayout.
            holder.extraLayout.removeAllViews();
            while (holder.imageLayout.getChildCount() > 1) {
                holder.imageLayout.removeViewAt(holder.imageLayout.getChildCount() - 1);
            }
            // Needs the hole's map indexed by showItems; detail and its HOLE_DETAIL are used
            // without null checks.
            Map<String, Object> detail = findDetailOf(HoleProfileActivity.this, item.getHoleId());
            HoleDetailInfo holeDetail = (HoleDetailInfo) detail.get("HOLE_DETAIL");
            int iconSize = DensityUtils.dp2px(HoleProfileActivity.this, 10);
            FrameLayout.LayoutParams imgParams;
            // A water level is marked when it falls within the layer, both ends included. thick
            // divided by getLayerThick() is 1 when a thickness is set, so the bottom margin is
            // (layer bottom − water depth) × scaleHeight; for example bottom 8.0, water 6.5 and
            // scale 50 put the icon 75 px above the row bottom.
            if (isDepthWithin(holeDetail.getWaterDepthFirstly(), item.getLayerDepthTop(), item.getLayerDepth())) {
                imgParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgParams.width = iconSize;
                imgParams.height = iconSize;
                ImageView dpt = new ImageView(HoleProfileActivity.this);
                dpt.setImageResource(R.drawable.ic_hole_histogram_water_depth_firstly);
                imgParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                double iconDepth = (item.getLayerDepth() - holeDetail.getWaterDepthFirstly()) * thick * (getScaleHeight(HoleProfileActivity.this)) / item.getLayerThick();
                imgParams.setMargins(0, 0, 0, (int) iconDepth);
                holder.imageLayout.addView(dpt, imgParams);
            }
            // The stable water level uses the same placement with its own icon; both sit on the
            // right edge, so equal depths overlap.
            if (isDepthWithin(holeDetail.getWaterDepthStable(), item.getLayerDepthTop(), item.getLayerDepth())) {
                imgParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgParams.width = iconSize;
                imgParams.height = iconSize;
                ImageView dpt = new ImageView(HoleProfileActivity.this);
                dpt.setImageResource(R.drawable.ic_hole_histogram_water_depth_stable);
                imgParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                double iconDepth = (item.getLayerDepth() - holeDetail.getWaterDepthStable()) * thick * (getScaleHeight(HoleProfileActivity.this)) / item.getLayerThick();
                imgParams.setMargins(0, 0, 0, (int) iconDepth);
                holder.imageLayout.addView(dpt, imgParams);
            }
            
            //风化符号
            if (!TextUtils.isEmpty(item.getWeathering())) {
                imgParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView weathering = new ImageView(HoleProfileActivity.this);
                boolean found = true;
                switch (item.getWeathering()) {
                    case "全风化":
                        weathering.setImageResource(R.drawable.ic_hole_histogram_weathering_04);
                        break;
                    case "微风化":
                        weathering.setImageResource(R.drawable.ic_hole_histogram_weathering_01);
                        break;
                    case "中风化":
                        weathering.setImageResource(R.drawable.ic_hole_histogram_weathering_02);
                        break;
                    case "强风化":
                        weathering.setImageResource(R.drawable.ic_hole_histogram_weathering_03);
                        break;
                    default:
                        found = false;
                        break;
                }
                if (found) {
                    imgParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    imgParams.setMargins(DensityUtils.dp2px(HoleProfileActivity.this, 10), 0, 0, 0);
                    holder.imageLayout.addView(weathering, imgParams);
                }
            }
            
            //岩土层变化
            List<SampleLayer> samples = (List<SampleLayer>) detail.get("SAMPLE_LIST");
            // Samples are matched to the layer by bottom depth, both ends included, so a sample
            // exactly on a boundary appears in both adjacent layers.
            if (samples != null) {
                for (int i = 0; i < samples.size(); ++i) {
                    SampleLayer sampleLayer = samples.get(i);
                    
                    if (item.getLayerThick() == null
                            || item.getLayerDepth() == null
                            || sampleLayer.getLayerDepth() == null
                            || sampleLayer.getLayerDepthTop() == null) continue;
                    // Only lab types Y, T, S and SY pass, the four the icon switch below maps, so
                    // its default branch is never reached.
                    if(!("Y".equals(sampleLayer.getLabType())||"T".equals(sampleLayer.getLabType())||"S".equals(sampleLayer.getLabType())||"SY".equals(sampleLayer.getLabType()))) continue;
                    if (isDepthWithin(sampleLayer.getLayerDepth(), item.getLayerDepthTop(), item.getLayerDepth())) {
                        // With sample details on, a 68×20dp label, 24dp from the left, replaces
                        // the icon.
                        if (data.showSample) {
                            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lps.width = DensityUtils.dp2px(HoleProfileActivity.this, 68);
                            lps.height = DensityUtils.dp2px(HoleProfileActivity.this, 20);
                            int leftMargin = DensityUtils.dp2px(HoleProfileActivity.this, 24);
                            //上方空间不小于文字高度时，文字放在样本深度之上
                            if ((sampleLayer.getLayerDepth() - item.getLayerDepthTop()) * getScaleHeight(HoleProfileActivity.this) >= DensityUtils.dp2px(HoleProfileActivity.this, 20)) {
                                View root = inflater.inflate(R.layout.layout_hole_record_point_bottom_right, null);
                                bindSampleItem(root, sampleLayer);
                                //利用底部的位置
                                lps.gravity = Gravity.LEFT | Gravity.BOTTOM;
                                double margin = (item.getLayerDepth() - sampleLayer.getLayerDepth()) * getScaleHeight(HoleProfileActivity.this);
                                lps.setMargins(
                                        leftMargin,
                                        0,
                                        0,
                                        (int) margin);
                                holder.extraLayout.addView(root, lps);
                            } else {
                                View root = inflater.inflate(R.layout.layout_hole_record_point_top_right, null);
                                bindSampleItem(root, sampleLayer);
                                //利用顶部的位置
                                lps.gravity = Gravity.LEFT | Gravity.TOP;
                                double margin = (sampleLayer.getLayerDepthTop() - item.getLayerDepthTop()) * getScaleHeight(HoleProfileActivity.this);
                                lps.setMargins(
                                        leftMargin,
                                        (int) margin,
                                        0,
                                        0);
                                holder.extraLayout.addView(root, lps);
                            }
                        } else {
                            //绘制图标
                            imgParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            imgParams.width = iconSize;
                            imgParams.height = iconSize;
                            ImageView img = new ImageView(HoleProfileActivity.this);
                            switch (sampleLayer.getLabType()) {
                                case "Y"://岩样
                                    img.setImageResource(R.drawable.ic_hole_histogram_rock);
                                    break;
                                case "T"://土样
                                    img.setImageResource(R.drawable.ic_hole_histogram_soil);
                                    break;
                                case "S":
                                    img.setImageResource(R.drawable.ic_hole_histogram_sand);
                                    break;
                                case "SY":
                                    img.setImageResource(R.drawable.ic_hole_histogram_water);
                                    break;
                                default:
                                    //其他类型不处理
                                    continue;
                            }
                            imgParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                            // Same bottom-margin rule as the water icons, (layer bottom − sample
                            // bottom) × scaleHeight, with the icon at the left edge.
                            double iconDepth = (item.getLayerDepth() - sampleLayer.getLayerDepth()) * thick * (getScaleHeight(HoleProfileActivity.this)) / item.getLayerThick();
                            imgParams.setMargins(0, 0, 0, (int) iconDepth);
                            holder.imageLayout.addView(img, imgParams);
                        }
                    }
                }
            }
            
            // SPT entries are matched by end depth and follow the sample pattern, with labels
            // 102dp from the left and icons two icon widths in, so the three icon kinds sit in
            // separate lanes: samples at 0, SPT at 20dp, DPT at 30dp.
            List<SampleSpt> holeSpts = (List<SampleSpt>) detail.get("SPT_LIST");
            if (holeSpts != null) {
                for (int i = 0; i < holeSpts.size(); ++i) {
                    SampleSpt spt = holeSpts.get(i);
                    if (item.getLayerThick() == null
                            || item.getLayerDepth() == null
                            || spt.getEndDepth() == null
                    ) continue;
                    //如果在范围内才显示
                    if (isDepthWithin(spt.getEndDepth(), item.getLayerDepthTop(), item.getLayerDepth())) {
                        if (data.showSpt) {
                            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lps.width = DensityUtils.dp2px(HoleProfileActivity.this, 68);
                            lps.height = DensityUtils.dp2px(HoleProfileActivity.this, 20);
                            int leftMargin = DensityUtils.dp2px(HoleProfileActivity.this, 102);
                            //上方空间不小于文字高度时，文字放在试验深度之上
                            if ((spt.getEndDepth() - item.getLayerDepthTop()) * getScaleHeight(HoleProfileActivity.this) >= DensityUtils.dp2px(HoleProfileActivity.this, 20)) {
                                View root = inflater.inflate(R.layout.layout_hole_record_point_bottom_left, null);
                                bindSptItem(root, R.drawable.ic_hole_histogram_spt, spt.getActHitNum() + "", spt.getStartDepth() + "", spt.getEndDepth() + "");
                                //利用底部的位置
                                lps.gravity = Gravity.LEFT | Gravity.BOTTOM;
                                double margin = (item.getLayerDepth() - spt.getEndDepth()) * getScaleHeight(HoleProfileActivity.this);
                                lps.setMargins(
                                        leftMargin,
                                        0,
                                        0,
                                        (int) margin);
                                holder.extraLayout.addView(root, lps);
                            } else {
                                //利用顶部的位置
                                View root = inflater.inflate(R.layout.layout_hole_record_point_top_left, null);
                                bindSptItem(root, R.drawable.ic_hole_histogram_spt, spt.getActHitNum() + "", spt.getStartDepth() + "", spt.getEndDepth() + "");
                                lps.gravity = Gravity.LEFT | Gravity.TOP;
                                double margin = spt.getStartDepth() == null ? 0 : (spt.getStartDepth() - item.getLayerDepthTop()) * getScaleHeight(HoleProfileActivity.this);
                                lps.setMargins(
                                        leftMargin,
                                        (int) margin,
                                        0,
                                        0);
                                holder.extraLayout.addView(root, lps);
                            }
                        } else {
                            //绘制图标
                            imgParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imgParams.width = iconSize;
                            imgParams.height = iconSize;
                            ImageView img = new ImageView(HoleProfileActivity.this);
                            img.setImageResource(R.drawable.ic_hole_histogram_spt);
                            imgParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                            
                            if(item.getLayerThick() == null
                                    || item.getLayerDepth() == null
                                    || spt.getEndDepth() == null) {
                                continue;
                            }
                            
                            double iconDepth = (item.getLayerDepth() - spt.getEndDepth()) * thick * (getScaleHeight(HoleProfileActivity.this)) / item.getLayerThick();
                            imgParams.setMargins(iconSize * 2, 0, 0, (int) iconDepth);
                            holder.imageLayout.addView(img, imgParams);
                        }
                    }
                }
            }
            
            // DPT entries get icons only, three icon widths from the left; entries whose end depth
            // is outside the layer are skipped before anything is added.
            List<SampleDpt> holeDpts = (List<SampleDpt>) detail.get("DPT_LIST");
            if (holeDpts != null) {
                for (int i = 0; i < holeDpts.size(); ++i) {
                    SampleDpt dpt = holeDpts.get(i);
                    //绘制图标
                    imgParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imgParams.width = iconSize;
                    imgParams.height = iconSize;
                    ImageView img = new ImageView(HoleProfileActivity.this);
                    img.setImageResource(R.drawable.ic_hole_histogram_dpt);
                    imgParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    if(item.getLayerThick() == null
                            || item.getLayerDepth() == null
                            || !isDepthWithin(dpt.getEndDepth(), item.getLayerDepthTop(), item.getLayerDepth())) {
                        continue;
                    }
                    
                    double iconDepth = (item.getLayerDepth() - dpt.getEndDepth()) * thick * (getScaleHeight(HoleProfileActivity.this)) / item.getLayerThick();
                    imgParams.setMargins(iconSize * 3, 0, 0, (int) iconDepth);
                    holder.imageLayout.addView(img, imgParams);
                }
            }
            
            //获取岩土层填充图案
            String imgPath = null;
            // Without an image name, the soil name is looked up in a name-to-image map read and
            // parsed from an asset JSON file on each bind; a read or parse failure is printed and
            // leaves no path. Either way the path is lz/ plus the lowercased name plus .bmp.
            if (TextUtils.isEmpty(item.getImageName())) {
                try {
                    String json = AssetUtils.readAssetText(HoleProfileActivity.this, "lz/图片说明.txt");
                    Gson gson = new Gson();
                    Map<String, String> maps = gson.fromJson(json,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    if (!TextUtils.isEmpty(item.getSoilName())) {
                        String name = maps.get(item.getSoilName());
                        if (!TextUtils.isEmpty(name)) {
                            imgPath = "lz/" + name.toLowerCase() + ".bmp";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imgPath = "lz/" + item.getImageName().toLowerCase() + ".bmp";
            }
            // No path clears the pattern; a failed asset open or decode is printed and leaves the
            // holder's current background in place.
            if (TextUtils.isEmpty(imgPath)) {
                holder.imageView.setBackground(null);
            } else {
                try (InputStream stream = getAssets().open(imgPath)) {
                    // The pattern bitmap is scaled to 40dp wide and repeated in both directions to
                    // fill the row.
                    Bitmap bmp = ImageUtils.scaleStreamByWidth(HoleProfileActivity.this, stream, DensityUtils.dp2px(HoleProfileActivity.this, 40));
                    //修改内容为填充
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    holder.imageView.setBackground(drawable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            //显示描述的弹框
            holder.descripView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.showLayerDetail) return;
                    showToast(item.getLayerDesc());
                }
            });
        }
        
        /**
         * Inclusive on both ends; any null argument gives false, which guards the unboxing of
         * these three values in the margin arithmetic after a true result.
         */
        private boolean isDepthWithin(Double depth, Double startDepth, Double endDepth) {
            boolean ret;
            ret = (depth != null)
                    && (startDepth != null)
                    && (endDepth != null)
                    && (depth >= startDepth)
                    && (endDepth >= depth);
            return ret;
        }
        
        /**
         * Fills a sample label with the sample number after "= " and then its top and bottom
         * depths, with the icon for its lab type; an unlisted type leaves the layout's icon
         * unchanged.
         */
        private void bindSampleItem(View rootView, SampleLayer info) {
            ImageView img = rootView.findViewById(R.id.img);
            TextView tv1 = rootView.findViewById(R.id.tv1);
            TextView tv2 = rootView.findViewById(R.id.tv2);
            TextView tv3 = rootView.findViewById(R.id.tv3);
            tv1.setText("= " + info.getSampleNo());
            tv2.setText(info.getLayerDepthTop() + "");
            tv3.setText(info.getLayerDepth() + "");
            switch (info.getLabType()) {
                case "Y"://岩样
                    img.setImageResource(R.drawable.ic_hole_histogram_rock);
                    break;
                case "T"://土样
                    img.setImageResource(R.drawable.ic_hole_histogram_soil);
                    break;
                case "S":
                    img.setImageResource(R.drawable.ic_hole_histogram_sand);
                    break;
                case "SY":
                    img.setImageResource(R.drawable.ic_hole_histogram_water);
                    break;
            }
        }
        
        /**
         * Fills an SPT label with the hit count after "= " and the depth range, with empty strings
         * shown as empty; the icon is always the SPT drawable.
         */
        private void bindSptItem(View rootView, int iconId, String actHitNum, String startDepth, String endDepth) {
            ImageView img = rootView.findViewById(R.id.img);
            TextView tv1 = rootView.findViewById(R.id.tv1);
            TextView tv2 = rootView.findViewById(R.id.tv2);
            TextView tv3 = rootView.findViewById(R.id.tv3);
            tv1.setText("= " + (TextUtils.isEmpty(actHitNum) ? "" : actHitNum));
            tv2.setText(TextUtils.isEmpty(startDepth) ? "" : startDepth);
            tv3.setText(TextUtils.isEmpty(endDepth) ? "" : endDepth);
            img.setImageResource(R.drawable.ic_hole_histogram_spt);
        }
        
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }
        
        /**
         * Always two decimals and at least one integer digit, so 3.456 shows as 3.46 and 0.5 as
         * 0.50; null shows as 0 with no decimals.
         */
        void setDecimalText(TextView textView, Double value) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (textView != null) {
                textView.setText(value == null ? "0" : format.format(value));
            }
        }
        
        
        class LayerHolder extends RecyclerView.ViewHolder {
            public TextView numView;
            public TextView codeView;
            public TextView depthView;
            public TextView thickView;
            public ImageView imageView;
            public FrameLayout imageLayout;
            public FrameLayout extraLayout;
            public TextView descripView;
            public View rootView;
            
            public LayerHolder(@NonNull View rootView) {
                super(rootView);
                this.rootView = rootView;
                initViews(rootView);
            }
            
            void initViews(View rootView) {
                numView = rootView.findViewById(R.id.num_tv);
                codeView = rootView.findViewById(R.id.code);
                depthView = rootView.findViewById(R.id.depth_tv);
                thickView = rootView.findViewById(R.id.thick_tv);
                imageView = rootView.findViewById(R.id.img);
                imageLayout = rootView.findViewById(R.id.layoutImage);
                extraLayout = rootView.findViewById(R.id.layoutExtra);
                descripView = rootView.findViewById(R.id.descrip_tv);
            }
        }
    }
    
    /**
     * A full-width blank row whose height is the Integer item in pixels, used for the top offsets
     * and the bottom fillers from rebuildItems.
     */
    class SpacerBinder extends ItemViewBinder<Integer, SpacerBinder.SpacerHolder> {
        
        @Override
        @NonNull
        protected SpacerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_hole_record_empty, parent, false);
            return new SpacerHolder(root);
        }
        
        @Override
        protected void onBindViewHolder(@NonNull SpacerHolder holder, @NonNull Integer val) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = val;
            holder.itemView.setLayoutParams(lp);
        }
        
        class SpacerHolder extends RecyclerView.ViewHolder {
            public View rootView;
            
            public SpacerHolder(@NonNull View rootView) {
                super(rootView);
                this.rootView = rootView;
                initViews(rootView);
            }
            
            void initViews(View rootView) {
                
            }
        }
    }
    
    /**
     * Pairs a layer with the three display flags as they were when the list was built, so each row
     * binds with the flags in force at build time.
     */
    private class LayerItem {
        HoleLayerInfo layer;
        boolean showLayerDetail;
        boolean showSample;
        boolean showSpt;
        
        public LayerItem(HoleLayerInfo layer, boolean showLayerDetail, boolean showSample, boolean showSpt) {
            this.layer = layer;
            this.showLayerDetail = showLayerDetail;
            this.showSample = showSample;
            this.showSpt = showSpt;
        }
    }
    
    /**
     * Static pass-throughs to private fields and methods, used by the anonymous listeners and
     * inner binders above; each only reads, writes or calls on the given instance.
     */
    static void loadHoleDataOf(HoleProfileActivity instance) {
        instance.loadData();
    }
    
    /**
     * Asks the presenter for the ids from the intent; onCreate's check guarantees at least one.
     */
    private void loadData() {
        presenter.loadSelectedItems(holeIds);
    }
    
    static int getScaleHeight(HoleProfileActivity instance) {
        return instance.scaleHeight;
    }
    
    static MultiTypeAdapter getAdapter(HoleProfileActivity instance) {
        return instance.adapter;
    }
    
    static List getHoleDetails(HoleProfileActivity instance) {
        return instance.holeDetails;
    }
    
    static boolean isScaleMode(HoleProfileActivity instance) {
        return instance.scaleMode;
    }
    
    static RecyclerView getRecyclerView(HoleProfileActivity instance) {
        return instance.recyclerView;
    }
    
    static CustomDialog getSettingDialog(HoleProfileActivity instance) {
        return instance.settingDialog;
    }
    
    static SettingsStore getSettings(HoleProfileActivity instance) {
        return instance.settings;
    }
    
    /**
     * These setters change only the fields; a rebuild is needed before the change shows, as the
     * settings dialog does.
     */
    static void setScaleMode(HoleProfileActivity instance, boolean value) {
        instance.scaleMode = value;
    }
    
    static void setLayerDetailVisible(HoleProfileActivity instance, boolean value) {
        instance.layerDetailVisible = value;
    }
    
    static void setSampleDetailVisible(HoleProfileActivity instance, boolean value) {
        instance.sampleDetailVisible = value;
    }
    
    static void setSptDetailVisible(HoleProfileActivity instance, boolean value) {
        instance.sptDetailVisible = value;
    }
    
    /**
     * Returns null for an id that showItems did not index.
     */
    static Map findDetailOf(HoleProfileActivity instance, String holeId) {
        return instance.findDetailByHoleId(holeId);
    }
    
    private Map<String, Object> findDetailByHoleId(String holeId) {
        return detailsByHoleId.get(holeId);
    }
    
    /**
     * Takes a raw List so the posted Runnable can pass getHoleDetails' raw result straight
     * through.
     */
    static void rebuildItemsOf(HoleProfileActivity instance, List items) {
        instance.rebuildItems(items);
    }
}
