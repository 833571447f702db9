/*
 * Shows each GeoJSON Feature as a swipeable card. The card holds a grid of the feature's CJK-named
 * properties and a numbered header, and in full mode a hidden action grid whose entries depend on
 * the feature id and the logged-in account's permits. onBindViewHolder fills the property list,
 * sizes the card for compact or full mode, builds the menu and asks the FeatureMatcher for the row
 * number. Both inner adapters are created on a holder's first bind and reused afterwards, with
 * only their items replaced. Menu taps go back through the FeatureMatcher with the feature stored
 * on the grid's tag and the chosen entry's numeric id.
 */
package com.synotia.suishenxing.beans.binders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.view.MyGridView;
import com.synotia.suishenxing.view.UniversalItemDecoration;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.MyRecyclerView;
import com.mapbox.geojson.Feature;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import app.editor.FeatureMatcher;
import app.editor.KeyValuePredicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class FeatureBinder extends ItemViewBinder<Feature, FeatureBinder.FeatureHolder> {
    /**
     * Supplies row positions, property matching and menu handling. Every use is guarded, so it may
     * be null.
     */
    FeatureMatcher listener;
    Context context;
    /**
     * When true, cards are shrunk and the swipe menu is disabled. The two-argument constructor
     * leaves it false.
     */
    boolean compact;

    public FeatureBinder(Context context, boolean compact, FeatureMatcher listener) {
        this.context = context;
        this.compact = compact;
        this.listener = listener;
    }

    public FeatureBinder(Context context, FeatureMatcher listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected FeatureHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.recycle_item_properties, viewGroup, false);
        return new FeatureHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FeatureHolder holder, @NonNull Feature item) {
        bindProperties(holder.propertyList, item);
        // Compact cards get 20dp and 30dp minimum heights, no swipe and no menu button. Full cards
        // get 60dp and 70dp, swipe enabled and a rebuilt menu. The menu is built only in full
        // mode, so compact rows never read account permits.
        if (compact) {
            // 压缩到极小，不显示菜单
            holder.propertyList.setMinimumHeight(DensityUtils.dp2px(context, 20.0F));
            holder.itemView.setMinimumHeight(DensityUtils.dp2px(context, 30.0F));
            holder.swipeLayout.setSwipeEnable(false);
            holder.menuButton.setVisibility(View.GONE);
        } else {
            holder.propertyList.setMinimumHeight(DensityUtils.dp2px(context, 60.0F));
            holder.itemView.setMinimumHeight(DensityUtils.dp2px(context, 70.0F));
            holder.swipeLayout.setSwipeEnable(true);
            holder.menuButton.setVisibility(View.VISIBLE);
            bindMenu(holder.gridMenu, item);
        }
        if (listener != null) {
            // indexOf gives a zero-based position. A result of -1 shows "#"; any other result is
            // shown one-based, because index + 1 is added before the string concatenation, e.g.
            // index 0 shows "1".
            int index = listener.indexOf(item);
            TextFormatter.setStringText(holder.numberView, index == -1 ? "#" : index + 1 + "");
            // The menu button only closes an open swipe menu, and it is wired only when a listener
            // exists.
            holder.menuButton.setOnClickListener(view -> closeMenu(holder, view));
        }
    }

    private static void closeMenu(FeatureHolder holder, View view) {
        holder.swipeLayout.closeMenu();
    }

    @SuppressWarnings("unchecked")
    private void bindMenu(MyGridView myGridView, Feature item) {
        Account loadedAccount = Account.loadDefault(context);
        List<Map<String, Object>> data = new ArrayList<>();
        // IDs of this form are split on the 类别 property: an exact match of the compared label
        // builds the first menu, and any other value builds the risk-area menu.
        if (item.id().matches("hpgkq-gd.[\\d]+")) {// 根据 ID 判断是否是隐患点或风险区
            if ("在册隐患点".equals(item.properties().get("类别").getAsString())) {
                // The outer menu permit gates the whole group, and each entry then needs its own
                // permit, so a user may see any subset of the eight entries. When the user is not
                // logged in or lacks the gate, no entries are added and a no-permission toast is
                // raised from the bind itself, so it appears each time such a row is bound.
                if (Account.isLogin(loadedAccount) && loadedAccount.checkPermit("mappoint_menu_hidden", true)) {//判断隐患点菜单权限
                    // 检查隐患详情权限
                    if (loadedAccount.checkPermit("hidden_dialog_info", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 0);
                            put("title", "基本情况");
                            put("icon", R.drawable.dialog_grid_menu_2);
                        }});
                    }
                    // 检查隐患巡查权限
                    if (loadedAccount.checkPermit("hidden_dialog_patrol", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 1);
                            put("title", "巡查记录");
                            put("icon", R.drawable.dialog_grid_menu_1);
                        }});
                    }
                    // 检查隐患灾情权限
                    if (loadedAccount.checkPermit("hidden_dialog_disaster_record", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 2);
                            put("title", "发灾记录");
                            put("icon", R.drawable.dialog_grid_menu_4);
                        }});
                    }
                    if (loadedAccount.checkPermit("hidden_dialog_contact", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 3);
                            put("title", "群测群防");
                            put("icon", R.drawable.dialog_grid_menu_3);
                        }});
                    }
                    if (loadedAccount.checkPermit("hidden_dialog_survey", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 4);
                            put("title", "调查函");
                            put("icon", R.drawable.dialog_grid_menu_5);
                        }});
                    }
                    if (loadedAccount.checkPermit("hidden_dialog_manager", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 5);
                            put("title", "日常管理");
                            put("icon", R.drawable.dialog_grid_menu_6);
                        }});
                    }
                    if (loadedAccount.checkPermit("hidden_dialog_device_list", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 6);
                            put("title", "设备列表");
                            put("icon", R.drawable.dialog_grid_menu_6);
                        }});
                    }
                    if (loadedAccount.checkPermit("hidden_dialog_3d", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 7);
                            put("title", "三维展示");
                            put("icon", R.drawable.dialog_grid_menu_6);
                        }});
                    }
                } else {
                    ToastUtils.showToast(context, "暂无权限操作，请联系管理员");
                }
            } else {//风险区
                // The same two-level check applies to the risk-area group, which offers three
                // entries with ids 8, 9 and 10.
                if (Account.isLogin(loadedAccount) && loadedAccount.checkPermit("mappoint_menu_risk", true)) {//判断风险区菜单权限
                    // 检查风险区详情权限
                    if (loadedAccount.checkPermit("risk_dialog_info", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 8);
                            put("title", "基本情况");
                            put("icon", R.drawable.dialog_grid_menu_2);
                        }});
                    }
                    // 检查风险区巡查权限
                    if (loadedAccount.checkPermit("risk_dialog_patrol", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 9);
                            put("title", "巡查记录");
                            put("icon", R.drawable.dialog_grid_menu_1);
                        }});
                    }
                    // 检查风险区灾情权限
                    if (loadedAccount.checkPermit("risk_dialog_disaster_record", true)) {
                        data.add(new HashMap<String, Object>() {{
                            put("id", 10);
                            put("title", "发灾记录");
                            put("icon", R.drawable.dialog_grid_menu_4);
                        }});
                    }
                } else {
                    ToastUtils.showToast(context, "暂无权限操作，请联系管理员");
                }
            }
        } else if (item.id().matches("hpfkq-gd.[\\d]+")) {// 根据 ID 判断是否是防控区
            // The single patrol entry is offered only when mapid is neither "-" nor empty and the
            // account holds its permit.
            if (!"-".equals(item.properties().get("mapid").getAsString()) && !TextUtils.isEmpty(item.properties().get("mapid").getAsString())) {
                if (loadedAccount.checkPermit("dz_fkq_patrol", true)) {
                    data.add(new HashMap<String, Object>() {{
                        put("id", 11);
                        put("title", "巡查记录");
                        put("icon", R.drawable.dialog_grid_menu_1);
                    }});
                }
            }
        }
        // 记录当前绑定的要素，点击菜单时读取
        myGridView.setTag(R.id.open, item);
        ListItemAdapter gridAdapter = myGridView.getAdapter() == null ? null : (ListItemAdapter) myGridView.getAdapter();
        if (gridAdapter == null) {
            // Defines the row layout and binding for one menu cell. title must be a String and
            // icon an Integer drawable id, matching the maps built above.
            ListItemAdapter.ItemCallback<Map<String, Object>> itemCallback = new ListItemAdapter.ItemCallback<Map<String, Object>>() {
                @Override
                public int getLayoutId() {
                    return R.layout.grid_item_disaster_point_menu;
                }

                @Override
                public void bindView(ListItemAdapter.ViewHolder holder, Map<String, Object> item, int position) {
                    TextView menuItem = holder.view.findViewById(R.id.label);
                    ImageView iv = holder.view.findViewById(R.id.icon);
                    menuItem.setText((String) item.get("title"));
                    iv.setImageResource((Integer) item.get("icon"));
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, Map<String, Object> item, int position, long id) {
                    // A null tag means nothing was bound to this grid. The user is told no
                    // information was found, and no callback is made.
                    Feature open = (Feature) parent.getTag(R.id.open);
                    if (open == null) {
                        ToastUtils.showToast(context, "查无相关信息");
                        return;
                    }
                    // The entry's numeric id chooses the action, e.g. tapping the risk-area patrol
                    // entry passes 9.
                    int phmid = (int) item.get("id");
                    if (listener != null) {
                        listener.bindFeature(open, phmid);
                    }
                }
            };
            gridAdapter = new ListItemAdapter(context, null, itemCallback);
            myGridView.setAdapter(gridAdapter);
            // Forwards grid clicks to the callback with the clicked position's map, which the
            // unchecked cast assumes the item to be.
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListItemAdapter adapter = (ListItemAdapter) parent.getAdapter();
                    itemCallback.onItemClick(parent, view, (Map<String, Object>) adapter.getItem(position), position, id);
                }
            });
        }
        // Replacing the items on every bind keeps a recycled grid from showing the previous
        // feature's entries. An empty list clears it.
        gridAdapter.setItems(data);
        gridAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void bindProperties(MyRecyclerView rvPropertyList, Feature item) {
        if (rvPropertyList != null) {
            JsonObject properties = item.properties();

            // 遍历当前点上名称含中文的属性，添加到属性列表
            List<KeyValue> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : properties.entrySet()) {
                String key = entry.getKey();
                // find() accepts a key with at least one character in U+4E00 to U+9FA5 at any
                // position. For example, "类别" and "mapid名" pass, while "mapid" is dropped.
                String pattern = "[\\u4e00-\\u9fa5]+";
                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(key);
                if (m.find()) {
                    // Primitive values become their string form and JSON null becomes an empty
                    // string. Objects and arrays are skipped, so nested data never appears in the
                    // list.
                    if (entry.getValue() instanceof JsonPrimitive) {
                        list.add(new KeyValue(key, ((JsonPrimitive) entry.getValue()).getAsString()));
                    } else if (entry.getValue() instanceof JsonNull) {
                        list.add(new KeyValue(key, ""));
                    }
                }
            }
            // 创建一个适配器保存属性数据
            MultiTypeAdapter adapter = rvPropertyList.getAdapter() == null ? null : (MultiTypeAdapter) rvPropertyList.getAdapter();
            if (adapter == null) {
                adapter = new MultiTypeAdapter();
                // The row predicate defers to the listener's matches and returns false when no
                // listener is set.
                adapter.register(KeyValue.class, new KeyValueBinder(context, new KeyValuePredicate() {
                    @Override
                    public boolean matches(KeyValue keyValue) {
                        return listener != null && listener.matches(keyValue);
                    }
                }));
                int dp = DensityUtils.px2dp(context, DensityUtils.getScreenWidth(context));
                // 屏幕宽度大于 500dp 且不小于 7.8 英寸时分两列显示
                int columns = list.size() > 1 && dp > 500 && DensityUtils.getScreenInches(context) >= 7.8 ? 2 : 1;
                GridLayoutManager gl = new GridLayoutManager(context, columns);
                rvPropertyList.addItemDecoration(new UniversalItemDecoration() {
                    @Override
                    public Divider createDivider(int position, int itemCount) {
                        // Sets right and bottom lines to 1 or 0. Every cell but the last column
                        // gets a right line, and every row but the last gets a bottom line. With 2
                        // columns and 5 items there are rows 0, 1 and 2: positions 0 to 3 get a
                        // bottom line, position 4 gets none, and even positions get a right line.
                        // The first row is tested first, so a grid with only one row still gets
                        // bottom lines.
                        ColorDivider divider = new ColorDivider();
                        int c = position % columns;
                        int r = position / columns;
                        if (r == 0) {//第一行
                            divider.top = 0;
                            divider.left = 0;
                            if (c == columns - 1) {//在最后一列
                                divider.bottom = 1;
                                divider.right = 0;
                            } else {//不是最后一列
                                divider.bottom = 1;
                                divider.right = 1;
                            }
                        } else if (r == (itemCount - 1) / columns) {//最后一行
                            divider.top = 0;
                            divider.left = 0;
                            divider.bottom = 0;
                            if (c == columns - 1) {//在最后一列
                                divider.right = 0;
                            } else {//不是最后一列
                                divider.right = 1;
                            }
                        } else {//中间行
                            divider.top = 0;
                            divider.left = 0;
                            divider.bottom = 1;
                            if (c == columns - 1) {//在最后一列
                                divider.right = 0;
                            } else {//不是最后一列
                                divider.right = 1;
                            }
                        }
                        divider.color = ContextCompat.getColor(context, R.color.line_color);
                        return divider;
                    }
                });
                rvPropertyList.setLayoutManager(gl);
                rvPropertyList.setAdapter(adapter);
            }
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the card's views. Its itemView field holds the same view as the base ViewHolder's.
     */
    class FeatureHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private MyRecyclerView propertyList;
        private TextView numberView;
        private TextView menuButton;
        private MyGridView gridMenu;
        private SwipeHorizontalMenuLayout swipeLayout;

        public FeatureHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        void bindViews(View itemView) {
            this.propertyList = itemView.findViewById(R.id.listView);
            this.numberView = itemView.findViewById(R.id.number);
            this.menuButton = itemView.findViewById(R.id.btnMenu);
            this.swipeLayout = itemView.findViewById(R.id.sml);
            this.gridMenu = itemView.findViewById(R.id.gridViewMenu);
        }
    }
}
