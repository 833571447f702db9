/*
 * Shows one borehole's details as a scrolling column: a card with the hole's fields, a title row,
 * and one row per drilling layer whose height follows the layer's thickness and whose image column
 * is tiled with a pattern bitmap from assets. onCreate checks the launch extras, and the first
 * load is requested on the main looper's first idle pass. The presenter answers through
 * showRefresh and showList; showList keeps the result and hands it to populateList. populateList
 * sets rowHeight, the pixels per unit of thickness, before the adapter binds rows, and the inner
 * binders read rowHeight and lessMode from the activity. getRecyclerView renders every item
 * off-screen into one tall bitmap.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.AssetUtils;
import com.kw.forminput.utils.DensityUtils;
import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DrillingData;
import com.synotia.suishenxing.beans.DrillingHeader;
import com.synotia.suishenxing.beans.HoleInfo;
import com.synotia.suishenxing.mvp.contract.HoleInfoContract;
import com.synotia.suishenxing.mvp.presenter.HoleInfoPresenter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.TypePool;

/**
 * The inner binder classes are non-static, so they read the activity's rowHeight and lessMode at
 * bind time; a change to either only shows after the rows are bound again.
 */
public class HoleInfoActivity extends BaseActivity implements HoleInfoContract.HoleInfoContractView {

    /**
     * Extra keys written by open and read back in onCreate; the two places must use the same
     * strings.
     */
    private static final String KEY_PROJECT_ID = "projectId";
    private static final String KEY_PROJECT_NAME = "projectName";
    private static final String KEY_HOLE_ID = "holeId";

    private View spaceView;

    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Pixels per unit of layer thickness, multiplied by each layer's thick value when a row is
     * bound; 160 holds only until populateList computes a value for a non-empty layer list.
     */
    private int rowHeight = 160;

    /**
     * One adapter holds mixed item types (HoleInfo, DrillingHeader, DrillingData), each routed to
     * the binder registered for its class in initViews.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Selects the compact row layout and the text-fitted row height; when false, rows use the
     * second layout and a fixed 80dp per thickness unit.
     */
    private boolean lessMode = false;

    private HoleInfoPresenter presenter;


    private String projectId;
    private String projectName;
    private String holeId;

    /**
     * Last non-null result from the presenter, kept so a mode toggle can rebuild the list without
     * a new request.
     */
    private HoleInfo holeInfo;

    /**
     * Starts this screen with the extras onCreate needs; proId and holeId must be non-empty or the
     * screen closes at once.
     */
    public static void open(Context packageContext, String proId, String proName, String holeId) {
        Intent i = new Intent(packageContext, HoleInfoActivity.class);
        i.putExtra(KEY_PROJECT_ID, proId);
        i.putExtra(KEY_PROJECT_NAME, proName);
        i.putExtra(KEY_HOLE_ID, holeId);
        packageContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getStringExtra returns null for an absent key, and TextUtils.isEmpty treats null as
        // empty, so a missing or blank project or hole id finishes the activity before any view or
        // request is set up; projectName is optional and only fills a blank name later.
        if (getIntent().getExtras() != null) {
            projectId = getIntent().getStringExtra(KEY_PROJECT_ID);
            projectName = getIntent().getStringExtra(KEY_PROJECT_NAME);
            holeId = getIntent().getStringExtra(KEY_HOLE_ID);
        }
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(holeId)) {
            showToast("参数异常，打开失败");
            finish();
            return;
        }
        initViews();

        // The idle handler runs once the main queue has no pending messages, so the first load
        // starts after the views from initViews are set up.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // 请求生成孔柱状图
                requestHoleInfo();
                // Returning false removes the handler, so this request is made only once; later
                // loads come from pull-to-refresh.
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> basePresenters) {
        // Created here and added to the list the base activity supplies; requestHoleInfo and the
        // share action both depend on this field being set.
        presenter = new HoleInfoPresenter<>(this);
        basePresenters.add(presenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hole, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The account is loaded again each time the menu is prepared, which happens after every
        // invalidateOptionsMenu call made by a mode toggle.
        Account account = Account.loadDefault(this);
        MenuItem lessMenu = menu.findItem(R.id.id_holeinfo_less);
        if (lessMenu != null) {
            // Exactly one of the less and more items is visible, chosen by lessMode, and neither
            // shows without the style permit.
            lessMenu.setVisible(lessMode && account.checkPermit("drill_info_style", true));
        }
        MenuItem moreMenu = menu.findItem(R.id.id_holeinfo_more);
        if (moreMenu != null) {
            moreMenu.setVisible(!lessMode && account.checkPermit("drill_info_style", true));
        }
        MenuItem shareMenu = menu.findItem(R.id.id_holeinfo_share);
        if (shareMenu != null) {
            shareMenu.setVisible(account.checkPermit("drill_info_share", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.id_holeinfo_less:
                    // Both toggle items flip the same flag; which one is shown decides the
                    // direction.
                    lessMode = !lessMode;
                    // The old rows are cleared and the adapter set again because createItemHolder
                    // picks the row layout from lessMode when a holder is inflated, so holders
                    // built for the other mode must not be reused.
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                    // Uses the stored result; before the first showList holeInfo is null,
                    // populateList returns at once and the list stays empty until data arrives.
                    populateList(holeInfo);
                    invalidateOptionsMenu();
                    break;
                case R.id.id_holeinfo_more:
                    lessMode = !lessMode;
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                    populateList(holeInfo);
                    invalidateOptionsMenu();
                    break;
                case R.id.id_holeinfo_share:
                    presenter.shareHoleInfo();
                    break;
                default:
                    return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    ///////////////////
    /// private
    ///////////////////

    private void initViews() {

        spaceView = findViewById(R.id.layoutSpace);
        // Setting a listener makes the view clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });

        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh repeats the same request as the first load; the spinner is turned off
        // only through showRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHoleInfo();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each item class maps to one binder; an item of an unregistered class in the list would
        // have no binder to render it.
        adapter.register(DrillingData.class, new DrillingDataBinder());
        adapter.register(HoleInfo.class, new HoleInfoBinder());
        adapter.register(DrillingHeader.class, new HeaderBinder());
        recyclerView.setAdapter(adapter);
    }


    private void requestHoleInfo() {
        presenter.loadHoleInfo(projectId, holeId);
    }

    ///////////////////
    ///  HoleInfoContractView
    ///////////////////

    @Override
    public void showRefresh(boolean refresh) {
        // Calls setRefreshing only when the state actually changes, so repeated calls with the
        // same value do nothing.
        if (refreshLayout.isRefreshing()!=refresh) {
            refreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void showList(final HoleInfo info) {
        // A null result keeps the current list and the previously stored holeInfo.
        if (info == null) {
            return;
        }
        holeInfo = info;
        // 填充
        populateList(info);
    }

    /**
     * Builds the item list in order: the info card, then the title row and every layer only when
     * layers exist. For a non-empty layer list it also sets rowHeight before notifying the
     * adapter, so every bound row sees the new value.
     */
    private void populateList(HoleInfo info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getProjectName())) {
            // Fills a blank project name from the launch extra; this writes into the info object
            // itself, which is also the stored holeInfo.
            info.setProjectName(projectName);
        }
        // Left untyped because it holds items of three different classes.
        List items = new ArrayList();
        items.add(info);
        List<DrillingData> datas = info.getDrillingDatas();
        // With no layers only the info card is shown and rowHeight keeps its previous value.
        if (datas == null || datas.isEmpty()) {
        } else {
            items.add(new DrillingHeader());
            items.addAll(datas);
            // 计算高度系数
            if (lessMode) {
                TextPaint textPain = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPain.setTextSize(getResources().getDimension(R.dimen.text_size_14));
                double max = 0;
                // The description column is taken as 14/26 of the screen width for measuring; on a
                // 1080 px screen that is ceil(14 × 1080 / 26) = ceil(581.5) = 582 px.
                int descripWidth = (int) Math.ceil(14 * DensityUtils.getScreenWidth(this) * 1.0f / 26.0f);
                for (int i = 0; i < datas.size(); i++) {
                    String thick = datas.get(i).getThick();
                    String descrip = datas.get(i).getDescrip();
                    // Layers without a thickness or a description are left out of the height
                    // calculation.
                    if (TextUtils.isEmpty(thick) || TextUtils.isEmpty(descrip)) {
                        continue;
                    }
                    // An unparsable thickness stays 0 and is skipped below, which also keeps
                    // division by zero out of the calculation.
                    double thickNumber = 0.0f;
                    try {
                        thickNumber = Double.parseDouble(thick);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (thickNumber != 0.0f) {
                        int descripHei = new StaticLayout(descrip, textPain, descripWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false).getHeight();
                        // Pixels each thickness unit needs so this layer's wrapped description
                        // fits, plus a quarter of the text size as padding. With 14sp at 42 px: a
                        // 57 px description on a 0.5 thick layer gives (57 + 10.5) / 0.5 = 135,
                        // while 120 px on 2.5 gives 52.2; the maximum, 135, wins.
                        double v = (descripHei + getResources().getDimension(R.dimen.text_size_14) / 4) * 1.0f / thickNumber;
                        if (v > max) {
                            max = v;
                        }
                    }
                }
                // If no layer produced a value, rowHeight keeps whatever it held before rather
                // than becoming zero.
                if (max != 0) {
                    rowHeight = (int) Math.ceil(max);
                }
            } else {
                // In the full layout every thickness unit is a fixed 80dp, whatever the text
                // length.
                rowHeight = DensityUtils.dp2px(this, 80f);
            }
        }
        // The list is replaced as a whole, so a full notifyDataSetChanged is used.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Bitmap getRecyclerView() {
        RecyclerView view = recyclerView;
        MultiTypeAdapter adapter = (MultiTypeAdapter) view.getAdapter();
        Bitmap bigBitmap = null;
        if (adapter != null) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            // The per-row bitmaps are kept here, keyed by position, until the second loop composes
            // them.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            LruCache<String, Bitmap> lruCache = new LruCache<>(cacheSize);
            for (int i = 0; i < size; i++) {
                Bitmap bitmap;
                RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                if (holder instanceof DrillingDataBinder.DrillingDataViewHolder) {
                    TypePool typePool = adapter.getTypePool();
                    // The binder instance is fetched from the adapter's type pool so the same
                    // registered DrillingDataBinder renders the snapshot rows.
                    int index = typePool.firstIndexOf(DrillingData.class);
                    DrillingDataBinder viewBinder = (DrillingDataBinder) adapter.getTypePool().getItemViewBinder(index);
                    if (viewBinder != null) {
                        viewBinder.bindItemImage((DrillingDataBinder.DrillingDataViewHolder) holder, (DrillingData) adapter.getItems().get(i));
                    }
                } else {
                    adapter.onBindViewHolder(holder, i);
                }
                // Width is fixed to the list's width; an UNSPECIFIED height lets each row take the
                // height of its content, which for layer rows includes the pattern bitmap sized by
                // thickness.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                bitmap = Bitmap.createBitmap(holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Each row is drawn over white so the final RGB_565 image, which has no alpha,
                // gets no undefined background.
                canvas.drawColor(ContextCompat.getColor(this, android.R.color.white));
                holder.itemView.draw(canvas);
                if (bitmap != null) {
                    lruCache.put(String.valueOf(i), bitmap);
                }
                // The summed row heights give the height of the composed bitmap.
                height += holder.itemView.getMeasuredHeight();
            }
            bigBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.RGB_565);
            Canvas bigCanvas = new Canvas(bigBitmap);
            int iHeight = 0;
            for (int i = 0; i < size; i++) {
                Bitmap bitmap = lruCache.get(String.valueOf(i));
                // Rows are drawn in position order, each starting where the previous one ended.
                bigCanvas.drawBitmap(bitmap, 0, iHeight, paint);
                iHeight += bitmap.getHeight();
            }
        }
        return bigBitmap;
    }

    /**
     * Binds the card with the hole's project name, project id, hole id, height and depth; blank
     * values show as empty text.
     */
    class HoleInfoBinder extends ItemViewBinder {

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            bindInfo((HoleInfoViewHolder) holder, (HoleInfo) item);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createInfoHolder(inflater, parent);
        }


        protected HoleInfoViewHolder createInfoHolder(LayoutInflater inflater, ViewGroup parent) {
            return new HoleInfoViewHolder(inflater.inflate(R.layout.layout_hole_info, parent, false));
        }

        protected void bindInfo(HoleInfoViewHolder holder, HoleInfo item) {
            setTextOrEmpty(holder.proNameView, item.getProjectName());
            setTextOrEmpty(holder.projNoView, item.getProjectId());
            setTextOrEmpty(holder.holeNoView, item.getHoleId());
            setTextOrEmpty(holder.heightView, item.getHeight());
            setTextOrEmpty(holder.depthView, item.getDepth());
        }


        /**
         * A view id absent from the inflated layout gives a null view, which is skipped instead of
         * failing.
         */
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        class HoleInfoViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public TextView proNameView;
            public TextView projNoView;
            public TextView holeNoView;
            public TextView heightView;
            public TextView depthView;
            public TextView xyView;

            public HoleInfoViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                findViews(itemView);
            }

            void findViews(View itemView) {
                proNameView = (TextView) itemView.findViewById(R.id.pro_name_tv);
                projNoView = (TextView) itemView.findViewById(R.id.proj_no_tv);
                holeNoView = (TextView) itemView.findViewById(R.id.hole_no_tv);
                heightView = (TextView) itemView.findViewById(R.id.height_tv);
                depthView = (TextView) itemView.findViewById(R.id.depth_tv);
                xyView = (TextView) itemView.findViewById(R.id.xy_tv);
            }
        }


    }


    /**
     * Binds the static title row; DrillingHeader carries no data and only marks where the title
     * goes in the list.
     */
    class HeaderBinder extends ItemViewBinder {

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            bindHeader((HeaderViewHolder) holder, (DrillingHeader) item);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createHeaderHolder(inflater, parent);
        }


        protected HeaderViewHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
            return new HeaderViewHolder(inflater.inflate(R.layout.layout_hole_record_title, parent, false));
        }

        protected void bindHeader(HeaderViewHolder holder, DrillingHeader item) {

        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                findViews(itemView);
            }

            void findViews(View itemView) {
            }
        }


    }


    /**
     * Binds one drilling layer: its texts, a row height of rowHeight × thickness, and a pattern
     * image chosen from the layer's path name or, failing that, from a lookup by its description.
     */
    class DrillingDataBinder extends ItemViewBinder {

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            bindItem((DrillingDataViewHolder) holder, (DrillingData) item);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createItemHolder(inflater, parent);
        }


        /**
         * The layout is fixed when the holder is inflated, which is why a mode toggle must rebuild
         * the holders.
         */
        protected DrillingDataViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
            return new DrillingDataViewHolder(inflater.inflate(lessMode ? R.layout.layout_hole_record_item : R.layout.layout_hole_record_item2, parent, false));
        }

        protected void bindItem(final DrillingDataViewHolder holder, DrillingData item) {
            setTextOrEmpty(holder.indexView, item.getIndex());
            setTextOrEmpty(holder.depthView, item.getDepth());
            setTextOrEmpty(holder.thickView, item.getThick());
            setTextOrEmpty(holder.descripView, item.getDescrip());
            // 设置高度
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A null, empty or unparsable thickness throws in parseDouble and falls back to 1.0,
            // giving exactly one rowHeight. With rowHeight 135 and thick 2.5 the row is (int)
            // 337.5 = 337 px.
            double thickNumber = 1.0f;
            try {
                thickNumber = Double.parseDouble(item.getThick());
            } catch (Exception e) {
                e.printStackTrace();
            }
            lp.height = (int) (rowHeight * thickNumber);
            holder.itemView.setLayoutParams(lp);

            String assertName = null;
            // Without a path name, the asset name is looked up in a text asset holding a JSON map
            // from description key to pattern name.
            if (TextUtils.isEmpty(item.getPathName())) {
                // 获取图片名称
                try {
                    String json = AssetUtils.readAssetText(HoleInfoActivity.this, "lz/图片说明.txt");
                    Map<String, String> gsonMap = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // The greedy pattern takes the longest leading text that stops just before a
                    // colon (ASCII or full-width). Because the bracket group in the lookahead is
                    // optional, a bracket part before the colon stays in the key: "Clay (Q4):
                    // soft" gives "Clay (Q4)". A null description throws here and the catch leaves
                    // no image.
                    Pattern p = Pattern.compile("^[\\w\\W].*(?=([\\(（].*[\\)）])?[:：])");
                    Matcher m = p.matcher(item.getDescrip());
                    String key = null;
                    if (m.find()) {
                        key = m.group();
                        String value = gsonMap.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            // The mapped name is lowercased and read from the lz asset folder as a
                            // .bmp file.
                            assertName = "lz/" + value.toLowerCase() + ".bmp";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                assertName = "lz/" + item.getPathName().toLowerCase() + ".bmp";
            }


            // 设置图片背景
            if (TextUtils.isEmpty(assertName)) {
                // Clears the image so a reused holder does not keep a previous layer's pattern.
                holder.imageView.setImageDrawable(null);
            } else {
                final String assetPath = assertName;
                        // Posted so the image is built after the ImageView has been laid out and
                        // has a measured size.
                        holder.imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    InputStream in = getAssets().open(assetPath);
                                    Bitmap rawBitmap;
                                    try {
                                        rawBitmap = BitmapFactory.decodeStream(in);
                                    } finally {
                                        in.close();
                                    }
                                    int width = holder.imageView.getMeasuredWidth();
                                    int height = holder.imageView.getMeasuredHeight();
                                    int rawWidth = rawBitmap.getWidth();
                                    int rawHeight = rawBitmap.getHeight();

                                    // A zero size means the view has not been measured; nothing is
                                    // drawn then.
                                    if (height <= 0 || width <= 0) {
                                        return;
                                    }
                                    // The pattern is scaled to the view's width with its aspect
                                    // ratio kept: a 64×32 bitmap in a 120 px wide view becomes
                                    // 120×60. A result of 0 height makes createScaledBitmap throw,
                                    // which the catch prints.
                                    int newHeight = (int) (rawHeight * (width * 1.0f / rawWidth));
                                    Bitmap rawStretchBitmap = Bitmap.createScaledBitmap(rawBitmap, width, newHeight, false);
                                    Bitmap backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(backBitmap);
                                    // Enough copies are stacked to cover the whole height: 337 /
                                    // 60 gives ceil(5.6) = 6 tiles, the last cut off by the
                                    // bitmap's edge.
                                    int rowCount = (int) Math.ceil(height * 1.0f / newHeight);
                                    for (int i = 0; i < rowCount; i++) {
                                        canvas.drawBitmap(rawStretchBitmap, 0, i * newHeight, null);
                                    }
                                    canvas.save();
                                    // The scaled copy has been drawn into backBitmap and is not
                                    // used again, so it is recycled here.
                                    rawStretchBitmap.recycle();
                                    holder.imageView.setImageBitmap(backBitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }


        /**
         * Synchronous variant of bindItem for the off-screen snapshot: it sizes the image from the
         * screen width and thickness instead of the view's measured size, and draws it at once. It
         * reads only the layer's path name; with none, the image column gets a plain white bitmap
         * of the row's size.
         */
        public void bindItemImage(final DrillingDataViewHolder holder, DrillingData item) {
            setTextOrEmpty(holder.indexView, item.getIndex());
            setTextOrEmpty(holder.depthView, item.getDepth());
            setTextOrEmpty(holder.thickView, item.getThick());
            setTextOrEmpty(holder.descripView, item.getDescrip());
            // 设置高度
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            double thickNumber = 1.0f;
            try {
                thickNumber = Double.parseDouble(item.getThick());
            } catch (Exception e) {
                e.printStackTrace();
            }
            lp.height = (int) (rowHeight * thickNumber);
            holder.itemView.setLayoutParams(lp);
            // 设置图片背景
            int maxWidth = (int) (DensityUtils.getScreenWidth(HoleInfoActivity.this) * 4.0f / 26.0f);
            int maxHeight = (int) (thickNumber * rowHeight);
            if (TextUtils.isEmpty(item.getPathName())) {
                // A zero or negative thickness gives a non-positive height, and then no bitmap is
                // created.
                if (maxHeight > 0 && maxWidth > 0) {
                    Bitmap backBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(backBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.save();
                    holder.imageView.setImageBitmap(backBitmap);
                }
            } else {
                try {
                    InputStream in = getAssets().open("lz/" + item.getPathName().toLowerCase() + ".bmp");
                    Bitmap rawBitmap;
                    try {
                        rawBitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    int width = maxWidth;
                    int height = maxHeight;
                    int rawWidth = rawBitmap.getWidth();
                    int rawHeight = rawBitmap.getHeight();

                    if (height <= 0 || width <= 0) {
                        return;
                    }
                    // Same scaling and vertical tiling as in bindItem, but to the computed width
                    // and height.
                    int newHeight = (int) (rawHeight * (width * 1.0f / rawWidth));
                    Bitmap rawStretchBitmap = Bitmap.createScaledBitmap(rawBitmap, width, newHeight, false);
                    Bitmap backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(backBitmap);
                    int rowCount = (int) Math.ceil(height * 1.0f / newHeight);
                    for (int i = 0; i < rowCount; i++) {
                        canvas.drawBitmap(rawStretchBitmap, 0, i * newHeight, null);
                    }
                    canvas.save();
                    rawStretchBitmap.recycle();
                    holder.imageView.setImageBitmap(backBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same null-safe setter as in HoleInfoBinder, since the two row layouts may not contain
         * every text view.
         */
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * Holds the views of either row layout; any id a layout lacks is left null.
         */
        class DrillingDataViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public TextView indexView;
            public TextView depthView;
            public TextView thickView;
            public ImageView imageView;
            public TextView descripView;

            public DrillingDataViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                findViews(itemView);
            }

            void findViews(View itemView) {
                indexView = ((TextView) itemView.findViewById(R.id.num_tv));
                depthView = ((TextView) itemView.findViewById(R.id.depth_tv));
                thickView = ((TextView) itemView.findViewById(R.id.thick_tv));
                imageView = ((ImageView) itemView.findViewById(R.id.img));
                descripView = ((TextView) itemView.findViewById(R.id.descrip_tv));

            }
        }

    }


}
