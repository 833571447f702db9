/*
 * Offers a search screen that returns its choice to the calling activity as an activity result.
 * What happens to typed text depends on the selected search type, which the user picks in a bottom
 * dialog and which is saved in SettingsStore. With the first type, each edit starts an
 * asynchronous AMap input-tips request for UserUtils.city, and only the newest reply fills the
 * list through TipAdapter. With any other type, the text goes into an encoded where clause for
 * MapPresenter.selectMapLayer, and point lists delivered to showHeatPoints fill the list through
 * ListItemAdapter. Tapping a row, or submitting the text, sets the result and finishes.
 */
package com.synotia.suishenxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.app.utils.SettingsStore;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapType;
import com.synotia.suishenxing.mvp.presenter.MapPresenter;
import com.synotia.suishenxing.util.ToastUtils;
import com.synotia.suishenxing.util.TipAdapter;
import com.synotia.suishenxing.util.UserUtils;
import com.synotia.suishenxing.view.BottomSearchDialog;
import com.mapbox.geojson.FeatureCollection;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.contract.MapContract;
import app.view.RxContract;

public class InputTipsActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        Inputtips.InputtipsListener, AdapterView.OnItemClickListener, View.OnClickListener, MapContract.View2 {
    /**
     * Preference key under which the chosen option's key is saved, so the type picked last is
     * restored on the next launch.
     */
    private static final String typeNameKey = InputTipsActivity.class.getSimpleName() + ".TYPE_NAME";
    /**
     * Picker entries. Index 0 is special: onQueryTextChange compares the label against its value
     * to decide between AMap tips and a layer query, and initViews falls back to it when nothing
     * is saved.
     */
    private static final List<KeyValue> typeOptions = new ArrayList<KeyValue>() {
        {
            add(new KeyValue("default", "默认"));
            add(new KeyValue("blockId", "图斑编号"));
            add(new KeyValue("Name", "名称"));
            add(new KeyValue("行政区域", "行政区域"));
        }
    };
    private SearchView keyWordView;
    private ListView tipList;
    private MapPresenter searchPresenter;
    private ImageView backButton;
    private LinearLayout layoutType;
    private TextView typeText;
    /**
     * Holds the tips request started by the latest text change, or null, so replies from older
     * requests can be recognised and dropped.
     */
    private Inputtips latestInputTips;
    /**
     * Layer that layer searches query; onCreate replaces it only when KEY_FORM_ID carries a
     * positive value.
     */
    MapType mapType = MapType.QSWXDXHZ;
    SettingsStore prefHelper;

    /**
     * The list may hold either adapter type, depending on which search filled it last, so each
     * type is emptied in its own way. It does nothing before tipList is assigned.
     */
    private void clearTipList() {
        if (tipList != null) {
            ListAdapter adapter = tipList.getAdapter();
            if (adapter instanceof TipAdapter) {
                ((TipAdapter) adapter).clearTips();
            } else if (adapter instanceof ListItemAdapter) {
                ListItemAdapter itemAdapter = (ListItemAdapter) adapter;
                itemAdapter.getItems().clear();
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Must run after prefHelper is created, because it reads the saved type.
     */
    private void initViews() {
        keyWordView = findViewById(R.id.keyWord);
        keyWordView.setOnQueryTextListener(this);
        layoutType = findViewById(R.id.layoutType);
        typeText = findViewById(R.id.type);
        String typeName = prefHelper.getString(typeNameKey);
        if (!TextUtils.isEmpty(typeName)) {
            // The loop does not stop at the first match. If the saved key matches no option, the
            // label and tag keep their layout values, so the tag is null and onQueryTextChange
            // skips layer queries.
            for (int i = 0; i < typeOptions.size(); i++) {
                if (typeOptions.get(i).key.equals(typeName)) {
                    typeText.setText(typeOptions.get(i).value);
                    typeText.setTag(typeOptions.get(i));
                }
            }
        } else {
            typeText.setText(typeOptions.get(0).value);
            typeText.setTag(typeOptions.get(0));
        }
        // Expands the search field and then removes focus, so the screen opens showing the field
        // without it grabbing focus.
        keyWordView.setIconified(false);
        keyWordView.clearFocus();
        keyWordView.setIconifiedByDefault(true);
        keyWordView.setSubmitButtonEnabled(false);
        layoutType.setOnClickListener(view -> showTypePicker(view));
    }

    private void showTypePicker(View view) {
        // Despite the name, this holds the current label (the option's value, not its key), and
        // the dialog receives it as the current selection.
        String previouslySelectedId = typeText.getText().toString();
        new BottomSearchDialog.Builder<KeyValue>(getSupportFragmentManager())
                .initWithSearch(
                        previouslySelectedId,
                        typeOptions,
                        new BottomSearchDialog.ItemProvider<KeyValue>() {
                            @Override
                            public void bindItem(final BottomSearchDialog.SelectorItemBinder.ViewHolder holder, final KeyValue item, boolean a) {
                                TextView textView = holder.itemView.findViewById(R.id.text_title);
                                TextView subtitleView = holder.itemView.findViewById(R.id.text_title_sub);
                                ImageView img2 = holder.itemView.findViewById(R.id.content_icon);
                                // Rows show the label as the title and the key beneath it. The
                                // same getSearchableText value is also what the dialog searches.
                                textView.setText(getSearchableText(item));
                                subtitleView.setText(getKey(item));
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.recycle_item_search_result2;
                            }

                            @Override
                            public Class<KeyValue> getItemClass() {
                                return KeyValue.class;
                            }

                            @Override
                            public String getKey(KeyValue item) {
                                return item.key;
                            }

                            @Override
                            public String getSearchableText(KeyValue item) {
                                return item.value;
                            }
                        })
                .setSelectionListener(new BottomSearchDialog.OnSelectionListener<KeyValue>() {
                    @Override
                    public void onSelectionChanged(BottomSearchDialog<KeyValue> dialog, List<KeyValue> selectedItems) {
                        // Uses only the first selected item. The label, the tag that
                        // onQueryTextChange reads and the persisted key are updated together, so
                        // they stay in step.
                        typeText.setText(selectedItems.get(0).value);
                        typeText.setTag(selectedItems.get(0));
                        prefHelper.setString(typeNameKey, selectedItems.get(0).key);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Keeps a reference to the presenter so that onQueryTextChange can issue layer queries
        // through it.
        presenters.add(searchPresenter = new MapPresenter(this));
    }

    /**
     * Shows layer points as rows of id, then name or "name:address". A null or empty list clears
     * the list, and nothing happens before tipList exists.
     */
    @Override
    public void showHeatPoints(List<MapPointInfo> pointInfos) {
        if (tipList == null) {
            return;
        }
        if (pointInfos == null || pointInfos.isEmpty()) {
            clearTipList();
            return;
        }
        ListItemAdapter<MapPointInfo> tipAdapter = new ListItemAdapter<MapPointInfo>(this, pointInfos, new ListItemAdapter.ItemCallback<MapPointInfo>() {
            @Override
            public void bindView(ListItemAdapter.ViewHolder holder, MapPointInfo item, int position) {
                TextView nameTxt = holder.view.findViewById(R.id.name);
                TextView addressTxt = holder.view.findViewById(R.id.adress);
                nameTxt.setText(item.id);
                String location = item.address;
                addressTxt.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(location)) {
                    addressTxt.setText(item.name);
                } else {
                    addressTxt.setText(item.name + ":" + location);
                }
            }

            @Override
            public int getLayoutId() {
                return R.layout.adapter_inputtips;
            }

            // Left empty because the activity's own onItemClick, registered in onCreate, handles
            // taps on these rows.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, MapPointInfo item, int position, long id) {

            }
        });
        tipList.setAdapter(tipAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_tips);
        // Without a positive KEY_FORM_ID extra, mapType keeps its QSWXDXHZ default.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_FORM_ID")) {
                int formId = getIntent().getExtras().getInt("KEY_FORM_ID");
                if (formId > 0) {
                    mapType = MapType.fromValue(formId);
                }
            }
        }
        // Created before initViews, which reads the saved type from it.
        prefHelper = new SettingsStore(this);
        initViews();
        // tipList is looked up only after initViews, so clearTipList and showHeatPoints check it
        // for null.
        tipList = findViewById(R.id.inputtip_list);
        tipList.setOnItemClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }


    /**
     * 输入提示回调，成功时用提示列表刷新listview
     *
     * @param list     提示列表
     * @param rCode    结果码
     */
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Only code 1000 fills the list, with each Tip as a row. Any other code is passed to
        // ToastUtils.showError, and the current rows stay.
        if (rCode == 1000) {
            List<String> listString = new ArrayList<String>();
            for (Tip tip : list) {
                listString.add(tip.getName());
            }
            TipAdapter aAdapter = new TipAdapter(
                    getApplicationContext(), list);
            tipList.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();

        } else {
            ToastUtils.showError(this, rCode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Result codes are RESULT_CODE_TIP with ExtraTip for an AMap tip, RESULT_CODE_MAP_POINT with
        // KEY_CONTENT for a layer point, and RESULT_CODE_KEYWORD with KeyWord from submit. Other item
        // types are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Tip) {
            Tip tip = (Tip) item;
            Intent intent = new Intent();
            intent.putExtra("ExtraTip", tip);
            setResult(MainActivity.RESULT_CODE_TIP, intent);
            finish();
        } else if (item instanceof MapPointInfo) {
            Intent intent = new Intent();
            // The point is sent as a Serializable extra, so MapInfo must be Serializable here or
            // the cast fails.
            intent.putExtra("KEY_CONTENT", (Serializable) item);
            setResult(MainActivity.RESULT_CODE_MAP_POINT, intent);
            finish();
        }
    }

    /**
     * 输入提示更新
     *
     * @param newTex 输入的文字
     */
    @Override
    public boolean onQueryTextChange(String newTex) {
        // Only the reply to the most recent tips request is shown.
        latestInputTips = null;
        if (isBlank(newTex)) {
            clearTipList();
        } else {
            // If the label matches the first option, AMap input tips are requested. Otherwise the
            // saved option's key names the field searched in the layer.
            if (typeOptions.get(0).value.equals(typeText.getText())) {
                InputtipsQuery inputquery = new InputtipsQuery(newTex, UserUtils.city);
                Inputtips inputTips = new Inputtips(getApplicationContext(),
                        inputquery);
                latestInputTips = inputTips;
                // The listener compares identities. A slower earlier request, or one overtaken by
                // blank input or a layer search, finds latestInputTips changed, and its reply is
                // dropped.
                inputTips.setInputtipsListener((list, rCode) -> {
                    if (inputTips == latestInputTips) {
                        onGetInputtips(list, rCode);
                    }
                });
                inputTips.requestInputtipsAsyn();
            } else {
                try {
                    // A null tag (see initViews) means no query is sent for this text.
                    KeyValue tag = (KeyValue) typeText.getTag();
                    if (tag != null) {
                        // escape single quotes so the input stays inside the string literal
                        String escaped = newTex.replace("'", "''");
                        // Keys without characters in the CJK range U+4E00–U+9FA5 are left bare and
                        // joined with "+like+", and only the pattern is encoded. For key blockId
                        // and input a'b, the clause is blockId+like+%27%25a%27%27b%25%27.
                        if (tag.key.matches("[^\\u4e00-\\u9fa5]+")) {
                            String whereClause =
                                    tag.key + "+like+"
                                            + URLEncoder.encode("'%" + escaped + "%'", "utf-8");
                            searchPresenter.selectMapLayer(mapType, whereClause);
                        } else {
                            // Keys containing such characters, like 行政区域, are wrapped in double
                            // quotes, and the whole clause is URL-encoded together with the key,
                            // so spaces become "+".
                            String whereClause =
                                    URLEncoder.encode("\"" + tag.key + "\" like '%" + escaped + "%'", "utf-8");
                            searchPresenter.selectMapLayer(mapType, whereClause);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * 当用户提交查询时，会调用此方法。
     *
     * @param newTex 输入的文字
     */
    @Override
    public boolean onQueryTextSubmit(String newTex) {
        // Returns the raw typed text to the caller whatever type is selected.
        Intent intent = new Intent();
        intent.putExtra("KeyWord", newTex);
        setResult(MainActivity.RESULT_CODE_KEYWORD, intent);
        finish();
        return false;
    }

    /**
     * True for null, empty or whitespace-only text. For example, "  " trims to length 0, so the
     * list is cleared and no request is sent.
     */
    public static boolean isBlank(final String inputString) {
        return !(inputString != null && inputString.trim().length() != 0);
    }

    /**
     * The remaining MapContract.View2 callbacks have no effect on this screen. Only showHeatPoints
     * changes the list.
     */
    @Override
    public void showPointList(List<MapPointInfo> pointInfos) {

    }

    @Override
    public void showLayerPoints(MapType mapType, List<MapPointInfo> pointList) {

    }

    @Override
    public void showTrackPoints(List<MapPointInfo> pointInfos) {

    }

    @Override
    public void showLayerMarkers(MapType mapType, List<MarkerOptions> markers) {

    }

    @Override
    public void showSearchMarkers(MapType mapType, List<MarkerOptions> markers) {

    }

    @Override
    public void showMarkers(MapType mapType, List<MarkerOptions> markers) {

    }


    @Override
    public void showGeoJson(MapType mapType, LatLng point, FeatureCollection geoJson) {

    }

    @Override
    public void showClusterMarkers(MapType mapType, List<MarkerOptions> markers) {

    }

    @Override
    public void showClusterPoints(List<MapPointInfo> pointInfos) {

    }

    @Override
    public void showMapPoints(MapType mapType, List<MapPointInfo> pointInfos) {

    }


    @Override
    public void showDisasterPoints(List<MapPointInfo> pointInfos) {

    }

    @Override
    public void showSearchResults(List<MapPointInfo> results) {

    }

    @Override
    public void showPointContact(DisasterPointContact disasterPointInfo) {

    }
}
