/*
 * Shows the attributes of one resource survey point, read-only, as a vertical RecyclerView list.
 * The launcher passes a key in the intent, and onCreate hands it to the presenter, which later
 * calls showPoint with the loaded DcPointInfo. showPoint builds a list holding the point itself,
 * followed by at most one type-specific child object chosen by the point's type code. The
 * MultiTypeAdapter then routes each item to the inner binder registered for its class. Binders
 * with a photo field wire clicks back to the activity's removePhoto and showImageViewer, which act
 * on the item's local photo list.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dz.dc.DcCgDustBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgGtspringBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgGtwellBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgLakeBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgLandBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgMineBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgRemainsBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgRiverBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgSpringBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgWellBPO;
import com.synotia.suishenxing.beans.dz.dc.DcCgWsBPO;
import com.synotia.suishenxing.beans.dz.dc.DcFactory;
import com.synotia.suishenxing.beans.dz.dc.DcPointInfo;
import com.synotia.suishenxing.mvp.presenter.DcPointPresenter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.contract.DcPointContract;
import option.PhotoPickCallback;
import app.view.RxContract;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 查询资源调查点属性详情
 */
public class ResourceSurveyPointsActivity extends BaseActivity implements DcPointContract.DcPointView {

    /**
     * Key of the point to display, read from the KEY_CONTENT extra in onCreate. It is the only
     * argument given to presenter.loadPoint, and a missing extra ends the activity before any load
     * starts.
     */
    private String contentKey;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * Created with the field, so it exists before initView runs. After showPoint it holds the
     * DcPointInfo summary first and, for a recognised type code, exactly one child object after
     * it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Assigned only inside addPresenters, which also adds it to the list passed in. onCreate calls
     * loadPoint on it, so that hook must have run by then.
     */
    private DcPointPresenter presenter;
    /**
     * Built in onCreate, even when the key turns out to be missing. onActivityResult forwards
     * every result to it whenever it is non-null, including results from the image viewer launched
     * with REQUEST_CODE_VIEWER.
     */
    private ImagePickHelper imagePickHelper;


    /**
     * Starts this screen with the given key stored under KEY_CONTENT, the same extra name onCreate
     * reads, so the two names must stay in step.
     */
    public static void open(Context context, String key) {
        Intent intent = new Intent(context, ResourceSurveyPointsActivity.class);
        // A null key leaves the extra out entirely. getStringExtra then returns null in onCreate,
        // and the screen shows its error toast and closes at once.
        if (key != null) {
            intent.putExtra("KEY_CONTENT", key);
        }
        context.startActivity(intent);
    }


    /**
     * Finds the list views in the inflated layout and tells the adapter every item class it may
     * meet. It must run after setContentView, otherwise findViewById has no layout to search and
     * returns null.
     */
    private void initView() {
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is switched off, so the list changes only when showPoint is called.
        // There is no user-driven reload path on this screen.
        swipeLayout.setRefreshEnabled(false);
        // SwipeToLoadLayout locates its scrolling child by the swipe_target id, so this
        // RecyclerView must keep that id in the layout.
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Each register call ties one item class to one binder, and every binder gets the activity
        // as its context. showPoint only adds objects of classes registered here; an item whose
        // class had no binder could not be shown.
        adapter.register(DcPointInfo.class, new DetailInfoBinder(this));
        adapter.register(DcCgWellBPO.class, new WellBinder(this));
        adapter.register(DcCgDustBPO.class, new DustBinder(this));
        adapter.register(DcCgLakeBPO.class, new LakeBinder(this));
        adapter.register(DcCgLandBPO.class, new LandBinder(this));
        adapter.register(DcCgMineBPO.class, new MineBinder(this));
        adapter.register(DcCgRemainsBPO.class, new RemainsBinder(this));
        adapter.register(DcCgRiverBPO.class, new RiverBinder(this));
        adapter.register(DcCgWsBPO.class, new WsBinder(this));
        adapter.register(DcCgGtspringBPO.class, new GtspringBinder(this));
        adapter.register(DcCgGtwellBPO.class, new GtwellBinder(this));
        adapter.register(DcCgSpringBPO.class, new SpringBinder(this));

        // Attached after all registrations, so the first layout pass already knows every binder.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Request code for ImageViewerActivity; 0x8800 is 34816, which fits in 16 bits. Results
     * carrying this code arrive in onActivityResult, where they are passed to imagePickHelper
     * rather than handled by this class.
     */
    private static final int REQUEST_CODE_VIEWER = 0x8800;

    /**
     * 从图片列表中删除一个图片
     *
     * @param field 图片字段
     * @param data  数据列表
     * @param url   要删除的图片源
     */
    private void removePhoto(FormImageField field, List<String> data, String url) {
        // A null or empty list is left alone and the field is not refreshed, so deleting from an
        // empty gallery does nothing.
        if (data != null && !data.isEmpty()) {
            // Removal goes through the iterator because removing from a list while a for-each loop
            // walks it throws ConcurrentModificationException. The loop does not stop at the first
            // hit: with data [a, b, a] and url a, both copies go and the list ends as [b]. The
            // list is changed in place, so its owner sees the shorter list.
            Iterator<String> i = data.iterator();
            while (i.hasNext()) {
                if (i.next().equals(url)) {
                    i.remove();
                }
            }
            // Pushes the trimmed list back into the field so its thumbnails match the data again.
            field.setImageData(data);
        }
    }

    /**
     * 显示图片查看器
     *
     * @param field 图片字段
     * @param data  数据列表
     * @param url   要查看的图片
     */
    private void showImageViewer(FormImageField field, List<String> data, String url) {
        // With no photos there is nothing to view, so no activity is started.
        if (data != null && !data.isEmpty()) {
            List<Uri> uris = new ArrayList<>();
            // Start position in the viewer. It stays 0 when url matches no entry, so the viewer
            // then opens on the first photo.
            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                String temp = data.get(i);
                // Entries that are file URLs, or paths of files that exist, become file Uris.
                // Anything else, such as an http address or a content Uri string, goes through
                // Uri.parse. For example, the path of a photo still on disk becomes a file Uri,
                // while the same path after the file was deleted is parsed as a plain Uri string.
                if (URLUtil.isFileUrl(temp) || (new File(temp)).exists()) {
                    uris.add(Uri.fromFile(new File(temp)));
                } else {
                    uris.add(Uri.parse(temp));
                }

                // The comparison is an exact string match, so the url must be written the same way
                // as the stored entry. If the url occurs more than once, the last position wins.
                // For example, data [a, b, c] with url c gives index 2.
                if (temp.equals(url)) {
                    index = i;
                }
            }
            // Passes the whole list so the viewer can page through every photo. The viewer is
            // titled with the field's label and opened at index. The two boolean arguments are the
            // same for every call from this screen.
            ImageViewerActivity.launchForResult(this, uris, field.getLabel(), index, false, true, REQUEST_CODE_VIEWER);
        }
    }

    @Override
    public void showPoint(DcPointInfo pointInfo) {
        // A fresh list is built on every call, so a second load replaces what is shown rather than
        // appending to it.
        List<Object> items = new ArrayList<>();
        // A null point changes nothing: the adapter keeps whatever it showed before.
        if (pointInfo != null) {
            items.add(pointInfo);
            // The type code picks which DcFactory converter turns the child detail into a typed
            // object. getSwbaa must not return null, since a switch on a String dereferences it. A
            // code not listed here adds no child, so only the summary card is shown. For example,
            // code 028 yields [pointInfo, DcCgRiverBPO]. These codes must match those in
            // DetailInfoHolder.bindData.
            switch (pointInfo.getSwbaa()) {
                case "020"://机民井
                    items.add(DcFactory.toDcCgWellBPO(pointInfo.getChildDetail()));
                    break;
                case "022"://泉点
                    items.add(DcFactory.toDcCgSpringBPO(pointInfo.getChildDetail()));
                    break;
                case "026"://老矿
                    items.add(DcFactory.toDcCgMineBPO(pointInfo.getChildDetail()));
                    break;
                case "028"://河流
                    items.add(DcFactory.toDcCgRiverBPO(pointInfo.getChildDetail()));
                    break;
                case "029"://湖泊水库
                    items.add(DcFactory.toDcCgLakeBPO(pointInfo.getChildDetail()));
                    break;
                case "030"://水源地
                    items.add(DcFactory.toDcCgWsBPO(pointInfo.getChildDetail()));
                    break;
                case "068"://固体废弃物
                    items.add(DcFactory.toDcCgDustBPO(pointInfo.getChildDetail()));
                    break;
                case "084"://地质遗迹
                    items.add(DcFactory.toDcCgRemainsBPO(pointInfo.getChildDetail()));
                    break;
                case "142"://土壤
                    items.add(DcFactory.toDcCgLandBPO(pointInfo.getChildDetail()));
                    break;
            }
            // setItems only swaps the backing list. notifyDataSetChanged is what makes the
            // RecyclerView rebind every row with the new items.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> mRxViewList) {
        // Creates the presenter with this activity as its view and registers it in one expression.
        // This is the only place the presenter field gets a value.
        mRxViewList.add(presenter = new DcPointPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The super call comes first so the base class sees every result, then the helper receives
        // the same three arguments unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers any result delivered before onCreate has assigned the helper.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls look inside it.
        setContentView(R.layout.activity_resource_survey_points);
        ActionBar bar = getSupportActionBar();
        // Shows the up arrow. Its click arrives as android.R.id.home in onOptionsItemSelected,
        // which closes the screen. getSupportActionBar returns null when the theme has no action
        // bar, so the theme must supply one for this line to work.
        bar.setDisplayHomeAsUpEnabled(true);

        // This is null when the screen was started without the extra, for example through open
        // with a null key.
        contentKey = getIntent().getStringExtra("KEY_CONTENT");
        imagePickHelper = new ImagePickHelper(this);
        // Without a key there is nothing to load, so the screen reports bad arguments and closes.
        // The return keeps loadPoint and initView from running on an activity that is already
        // finishing.
        if (contentKey == null) {
            showToast("参数有误");
            finish();
            return;
        }

        // The load is requested before initView runs. Whether showPoint arrives before or after
        // initView, the items land in the same adapter object, which the RecyclerView renders once
        // it is attached.
        presenter.loadPoint(contentKey);
        initView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other menu item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Renders the DcPointInfo summary card, which heads the list for every point type. All field
     * writing goes through the holder's bindData and the helper methods below; the holder is an
     * inner class, so it can call them directly.
     */
    private class DetailInfoBinder extends ItemViewBinder<DcPointInfo, DetailInfoBinder.DetailInfoHolder> {

        Context context;

        public DetailInfoBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected DetailInfoHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row itself. parent is passed
            // only so the layout's size parameters are resolved against it.
            View root = inflater.inflate(R.layout.layout_dc_detail_info, parent, false);
            return new DetailInfoHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DetailInfoHolder holder,
                                        @NonNull DcPointInfo item) {
            // All field filling lives in the holder; this binder adds no click handling.
            holder.bindData(item);
        }

        /**
         * Null and empty strings both become empty text, so a recycled row never keeps the
         * previous point's value in this field. A null field, such as one whose id is missing from
         * the layout, is skipped instead of failing.
         */
        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        /**
         * Shortcut for values in metres: 4 shows as 4.00m, and null shows as empty text.
         */
        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            // The pattern forces at least one integer digit and exactly two fraction digits,
            // rounding half-even: 3.14159 shows as 3.14, 0.5 as 0.50 and 0.125 as 0.12. The #
            // signs do not cap the integer part, so 12345678.9 becomes 12345678.90. The decimal
            // separator follows the device locale.
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                // A null value shows as empty text with no unit. Otherwise the unit is appended
                // with no space, so 2.5 with unit m becomes 2.50m.
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        /**
         * Holds the summary card's fields. They are looked up once when the holder is created and
         * reused for every point the row later shows.
         */
        class DetailInfoHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField gceabcField;
            public FormInputField swibbaField;
            public FormInputField gcjcbjField;
            public FormInputField ddadcField;
            /**
             * 调查点类型
             */
            public FormInputField swbaaField;
            public FormInputField qdaeField;
            public FormInputField swbbnbField;
            public FormInputField jjdacField;
            public FormInputField pkigkField;
            public FormInputField swbbkField;

            /**
             * Every view lookup happens here, once per holder, so bindData only has to write text.
             */
            public DetailInfoHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            private void bindViews(View rootView) {
                gceabcField = rootView.findViewById(R.id.gceabc);
                swibbaField = rootView.findViewById(R.id.swibba);
                gcjcbjField = rootView.findViewById(R.id.gcjcbj);
                ddadcField = rootView.findViewById(R.id.ddadc);
                swbaaField = rootView.findViewById(R.id.swbaa);
                qdaeField = rootView.findViewById(R.id.qdae);
                swbbnbField = rootView.findViewById(R.id.swbbnb);
                jjdacField = rootView.findViewById(R.id.jjdac);
                pkigkField = rootView.findViewById(R.id.pkigk);
                swbbkField = rootView.findViewById(R.id.swbbk);
            }

            /**
             * A null item leaves the row as it was. The remaining fields are copied as text, apart
             * from one value shown in metres.
             */
            public void bindData(DcPointInfo item) {
                if (item == null) {
                    return;
                }
                setTextValue(gceabcField, item.getGceabc());
                setTextValue(swibbaField, item.getSwibba());
                // gcjcbj is the only value on this card that goes through the two-decimal format;
                // 1200.5 shows as 1200.50m.
                setMeterValue(gcjcbjField, item.getGcjcbj());
                setTextValue(ddadcField, item.getDdadc());
                setTextValue(qdaeField, item.getQdae());
                setTextValue(swbbnbField, item.getSwbbnb());
                setTextValue(jjdacField, item.getJjdac());
                setTextValue(pkigkField, item.getPkigk());
                setTextValue(swbbkField, item.getSwbbk());

                // The stored code is replaced by a readable label for the point type. A code
                // outside these nine leaves swbaaField as it was. getSwbaa must not be null here
                // either.
                switch (item.getSwbaa()) {
                    case "020"://机民井
                        setTextValue(swbaaField, "机民井调查点");
                        break;
                    case "022"://泉点
                        setTextValue(swbaaField, "泉点调查");
                        break;
                    case "026"://老矿
                        setTextValue(swbaaField, "矿坑(老窑)调查点");
                        break;
                    case "028"://河流
                        setTextValue(swbaaField, "河流调查点");
                        break;
                    case "029"://湖泊水库
                        setTextValue(swbaaField, "湖泊水库调查点");
                        break;
                    case "030"://水源地
                        setTextValue(swbaaField, "水源地调查点");
                        break;
                    case "068"://固体废弃物
                        setTextValue(swbaaField, "固体废弃物堆放场点");
                        break;
                    case "084"://地质遗迹
                        setTextValue(swbaaField, "地质遗迹调查点");
                        break;
                    case "142"://土壤
                        setTextValue(swbaaField, "土壤样品采集点");
                        break;
                }
            }
        }
    }


    /**
     * Renders the well detail rows and the well's photo gallery. Besides filling text,
     * onBindViewHolder connects the gallery's clicks to the activity's viewer and removal methods
     * for the item being bound.
     */
    private class WellBinder extends ItemViewBinder<DcCgWellBPO, WellBinder.WellHolder> {

        Context context;

        public WellBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected WellHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
            // The text helpers skip a null field, but photosField is used without a check, so the
            // dc_cg_well_photos id must exist in this layout.
            View root = inflater.inflate(R.layout.layout_dc_cg_well, parent, false);
            return new WellHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull WellHolder holder,
                                        @NonNull DcCgWellBPO item) {
            // Text is filled first, then the listener is installed. Both steps must happen on
            // every bind.
            holder.bindData(item);

            // The listener is set again on each bind because holders are recycled. The new
            // anonymous callback captures the current item and holder, so a click on a reused row
            // acts on the photos of the point now shown, not the one shown before.
            holder.photosField.setOnImageClickListener(new PhotoPickCallback() {
                @Override
                public void onImageClick(String url) {//开始查看
                    // Opens the viewer on the item's whole local photo list, starting at the
                    // clicked url.
                    showImageViewer(holder.photosField, item.getLocalePhotos(), url);
                }

                @Override
                public boolean onImageDelete(String url) {//删除图片
                    // Shows the item's string form in a toast. It then removes every entry equal
                    // to url from the list returned by getLocalePhotos and refreshes the field.
                    showToast("删除图片:" + String.valueOf(item));
                    removePhoto(holder.photosField, item.getLocalePhotos(), url);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    // The file's absolute path serves as the url. The viewer starts at that photo
                    // only if the list stores exactly that path string; otherwise it starts at the
                    // first photo.
                    showImageViewer(holder.photosField, item.getLocalePhotos(), file.getAbsolutePath());
                }
            });
        }

        /**
         * Same helper as in DetailInfoBinder. Each binder keeps its own copy, so a formatting
         * change has to be repeated in every binder.
         */
        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        /**
         * Holds the well form's input fields and photo field. All their ids carry the dc_cg_well_
         * prefix of this layout.
         */
        class WellHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField swccfField;
            public FormInputField swbdbhField;
            public FormInputField swbdbjField;
            public FormInputField swegabField;
            public FormInputField gcjcblField;
            public FormInputField swbdbkField;
            public FormInputField swibeqField;
            public FormInputField swcchField;
            public FormInputField tkalfField;
            public FormInputField swibdrField;
            public FormInputField swibduField;
            public FormInputField swbfkaField;
            public FormInputField swafField;
            public FormInputField swbfcField;
            public FormInputField swadbbField;
            public FormInputField swadetField;
            public FormInputField swfhaField;
            public FormInputField swfhkField;
            public FormInputField dwhabxField;
            public FormInputField swfheeField;
            public FormInputField kwaajgField;
            public FormInputField swfadField;
            public FormInputField swfaeField;
            public FormInputField swfafField;
            public FormInputField pkjfpField;
            public FormInputField pkjfqField;
            /**
             * 井点照片
             */
            public FormImageField photosField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public WellHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_well);
                swccfField = rootView.findViewById(R.id.dc_cg_well_swccf);
                swbdbhField = rootView.findViewById(R.id.dc_cg_well_swbdbh);
                swbdbjField = rootView.findViewById(R.id.dc_cg_well_swbdbj);
                swegabField = rootView.findViewById(R.id.dc_cg_well_swegab);
                gcjcblField = rootView.findViewById(R.id.dc_cg_well_gcjcbl);
                swbdbkField = rootView.findViewById(R.id.dc_cg_well_swbdbk);
                swibeqField = rootView.findViewById(R.id.dc_cg_well_swibeq);
                swcchField = rootView.findViewById(R.id.dc_cg_well_swcch);
                tkalfField = rootView.findViewById(R.id.dc_cg_well_tkalf);
                swibdrField = rootView.findViewById(R.id.dc_cg_well_swibdr);
                swibduField = rootView.findViewById(R.id.dc_cg_well_swibdu);
                swbfkaField = rootView.findViewById(R.id.dc_cg_well_swbfka);
                swafField = rootView.findViewById(R.id.dc_cg_well_swaf);
                swbfcField = rootView.findViewById(R.id.dc_cg_well_swbfc);
                swadbbField = rootView.findViewById(R.id.dc_cg_well_swadbb);
                swadetField = rootView.findViewById(R.id.dc_cg_well_swadet);
                swfhaField = rootView.findViewById(R.id.dc_cg_well_swfha);
                swfhkField = rootView.findViewById(R.id.dc_cg_well_swfhk);
                dwhabxField = rootView.findViewById(R.id.dc_cg_well_dwhabx);
                swfheeField = rootView.findViewById(R.id.dc_cg_well_swfhee);
                kwaajgField = rootView.findViewById(R.id.dc_cg_well_kwaajg);
                swfadField = rootView.findViewById(R.id.dc_cg_well_swfad);
                swfaeField = rootView.findViewById(R.id.dc_cg_well_swfae);
                swfafField = rootView.findViewById(R.id.dc_cg_well_swfaf);
                pkjfpField = rootView.findViewById(R.id.dc_cg_well_pkjfp);
                pkjfqField = rootView.findViewById(R.id.dc_cg_well_pkjfq);
                photosField = rootView.findViewById(R.id.dc_cg_well_photos);
            }

            /**
             * Numeric values are formatted with two decimals and a unit: mm for the first two, °C
             * for the two temperatures, and mg/L, μs/cm and mV for the others. For example, a
             * getSwfhk value of 0.8 shows as 0.80mg/L.
             */
            public void bindData(DcCgWellBPO item) {
                if (item == null) {
                    return;
                }
                setTextValue(swccfField, item.getSwccf());
                setFormattedValue(swbdbhField, item.getSwbdbh(), "mm");
                setFormattedValue(swbdbjField, item.getSwbdbj(), "mm");
                setTextValue(swegabField, item.getSwegab());
                setTextValue(gcjcblField, item.getGcjcbl());
                setTextValue(swbdbkField, item.getSwbdbk());
                setTextValue(swibeqField, item.getSwibeq());
                setTextValue(swcchField, item.getSwcch());
                setTextValue(tkalfField, item.getTkalf());
                setTextValue(swibdrField, item.getSwibdr());
                setTextValue(swibduField, item.getSwibdu());
                setTextValue(swbfkaField, item.getSwbfka());
                setTextValue(swafField, item.getSwaf());
                setTextValue(swbfcField, item.getSwbfc());
                setFormattedValue(swadbbField, item.getSwadbb(), "°C");
                setFormattedValue(swadetField, item.getSwadet(), "°C");
                // An empty unit leaves the bare number, so 7.2 shows as 7.20.
                setFormattedValue(swfhaField, item.getSwfha(), "");
                setFormattedValue(swfhkField, item.getSwfhk(), "mg/L");
                setFormattedValue(dwhabxField, item.getDwhabx(), "μs/cm");
                setFormattedValue(swfheeField, item.getSwfhee(), "mg/L");
                setFormattedValue(kwaajgField, item.getKwaajg(), "mV");
                setTextValue(swfadField, item.getSwfad());
                setTextValue(swfaeField, item.getSwfae());
                setTextValue(swfafField, item.getSwfaf());
                setTextValue(pkjfpField, item.getPkjfp());
                setTextValue(pkjfqField, item.getPkjfq());

                // The field receives the list returned by getLocalePhotos. removePhoto and
                // showImageViewer take their list from that same getter when a photo is clicked.
                photosField.setImageData(item.getLocalePhotos());
            }
        }
    }

    /**
     * Renders the solid-waste detail card, which has two alternative groups of fields in one
     * layout. Which group is visible depends on the item's hjofhr value. No photo field is wired
     * here.
     */
    private class DustBinder extends ItemViewBinder<DcCgDustBPO, DustBinder.DustHolder> {

        Context context;

        public DustBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected DustHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_dust, parent, false);
            return new DustHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DustHolder holder,
                                        @NonNull DcCgDustBPO item) {
            holder.bindData(item);

        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        /**
         * containerLayout wraps the group used when hjofhr equals the construction-waste value.
         * elseLayout wraps the organisation and certificate group used otherwise.
         */
        class DustHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField hjofhrField;
            public FormInputField hjofhcField;
            public FormInputField hjofhdField;
            public FormInputField swfmdgField;
            public FormInputField hjofhuField;
            public FormInputField hjofhtField;
            public FormInputField gckcpeField;
            public FormInputField hjofhhField;
            public FormInputField gckkcField;
            public FormInputField gcgggaField;
            public FormInputField swfmdmField;
            public FormInputField swggaaField;
            public FormInputField swgaField;
            public FormInputField hjofhkField;
            public FormInputField swfmpField;
            public FormInputField swfmbField;
            public FormInputField swaiaField;
            public FormInputField swfmasField;
            public FormInputField swakafField;
            public FormInputField swfmaxField;
            public FormInputField gckluField;
            /**
             * 堆场地形地貌
             */
            public FormInputField terrainField;
            public FormInputField transportField;
            /**
             * 建筑垃圾容器
             */
            public LinearLayout containerLayout;
            /**
             * 单位名称
             */
            public FormInputField orgNameField;
            /**
             * 核准文件编号
             */
            public FormInputField certNoField;
            /**
             * 核准文件有效期
             */
            public FormInputField certExpireField;
            /**
             * 核准设计容量(万吨/年)
             */
            public FormInputField designCapacityField;
            public FormInputField processMethodField;
            /**
             * 其它容器
             */
            public LinearLayout elseLayout;

            public DustHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * Both groups are looked up every time, even though only one is shown, because a
             * recycled holder may later bind an item that needs the other group.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_dust);
                hjofhrField = rootView.findViewById(R.id.dc_cg_dust_hjofhr);
                hjofhcField = rootView.findViewById(R.id.dc_cg_dust_hjofhc);
                hjofhdField = rootView.findViewById(R.id.dc_cg_dust_hjofhd);
                swfmdgField = rootView.findViewById(R.id.dc_cg_dust_swfmdg);
                hjofhuField = rootView.findViewById(R.id.dc_cg_dust_hjofhu);
                hjofhtField = rootView.findViewById(R.id.dc_cg_dust_hjofht);
                gckcpeField = rootView.findViewById(R.id.dc_cg_dust_gckcpe);
                hjofhhField = rootView.findViewById(R.id.dc_cg_dust_hjofhh);
                gckkcField = rootView.findViewById(R.id.dc_cg_dust_gckkc);
                gcgggaField = rootView.findViewById(R.id.dc_cg_dust_gcggga);
                swfmdmField = rootView.findViewById(R.id.dc_cg_dust_swfmdm);
                swggaaField = rootView.findViewById(R.id.dc_cg_dust_swggaa);
                swgaField = rootView.findViewById(R.id.dc_cg_dust_swga);
                hjofhkField = rootView.findViewById(R.id.dc_cg_dust_hjofhk);
                swfmpField = rootView.findViewById(R.id.dc_cg_dust_swfmp);
                swfmbField = rootView.findViewById(R.id.dc_cg_dust_swfmb);
                swaiaField = rootView.findViewById(R.id.dc_cg_dust_swaia);
                swfmasField = rootView.findViewById(R.id.dc_cg_dust_swfmas);
                swakafField = rootView.findViewById(R.id.dc_cg_dust_swakaf);
                swfmaxField = rootView.findViewById(R.id.dc_cg_dust_swfmax);
                gckluField = rootView.findViewById(R.id.dc_cg_dust_gcklu);
                terrainField = rootView.findViewById(R.id.dc_cg_dust_terrain);
                transportField = rootView.findViewById(R.id.dc_cg_dust_transport);

                // The second group's container and fields come from ids with the dc_cg_else
                // prefix.
                elseLayout = rootView.findViewById(R.id.dc_cg_else);
                orgNameField = rootView.findViewById(R.id.dc_cg_else_org_name);
                certNoField = rootView.findViewById(R.id.dc_cg_else_cert_no);
                certExpireField = rootView.findViewById(R.id.dc_cg_else_cert_expire);
                designCapacityField = rootView.findViewById(R.id.dc_cg_else_design_capacity);
                processMethodField = rootView.findViewById(R.id.dc_cg_else_process_method);
            }

            public void bindData(DcCgDustBPO item) {
                if (item == null) {
                    return;
                }

                // equals is called on the literal, so a null hjofhr simply takes the else branch.
                // Both visibilities are set in each branch because a recycled holder may still
                // show the other group from its previous item. For example, hjofhr 建筑垃圾 shows
                // containerLayout and hides elseLayout; any other value, or null, does the
                // reverse.
                if ("建筑垃圾".equals(item.getHjofhr())) {
                    containerLayout.setVisibility(View.VISIBLE);
                    elseLayout.setVisibility(View.GONE);

                    setTextValue(hjofhrField, item.getHjofhr());
                    setTextValue(hjofhcField, item.getHjofhc());
                    // The numeric fields in this group carry the units m2, m and m3; a value of
                    // 12.3 for hjofhd shows as 12.30m2.
                    setFormattedValue(hjofhdField, item.getHjofhd(), "m2");
                    setTextValue(swfmdgField, item.getSwfmdg());
                    setMeterValue(hjofhuField, item.getHjofhu());
                    setFormattedValue(hjofhtField, item.getHjofht(), "m3");
                    setTextValue(gckcpeField, item.getGckcpe());
                    setTextValue(hjofhhField, item.getHjofhh());
                    setTextValue(gckkcField, item.getGckkc());
                    setTextValue(gcgggaField, item.getGcggga());
                    setTextValue(swfmdmField, item.getSwfmdm());
                    setTextValue(swggaaField, item.getSwggaa());
                    setTextValue(swgaField, item.getSwga());
                    setTextValue(hjofhkField, item.getHjofhk());
                    setTextValue(swfmpField, item.getSwfmp());
                    setTextValue(swfmbField, item.getSwfmb());
                    setTextValue(swaiaField, item.getSwaia());
                    setTextValue(swfmasField, item.getSwfmas());
                    setTextValue(swakafField, item.getSwakaf());
                    setTextValue(swfmaxField, item.getSwfmax());
                    setTextValue(gckluField, item.getGcklu());
                    setTextValue(terrainField, item.getTerrain());
                    setTextValue(transportField, item.getTransport());
                } else {
                    containerLayout.setVisibility(View.GONE);
                    elseLayout.setVisibility(View.VISIBLE);

                    // Only the visible group is refreshed. The hidden group's fields keep whatever
                    // text they last held, out of sight.
                    setTextValue(orgNameField, item.getOrgName());
                    setTextValue(certNoField, item.getCertNo());
                    setTextValue(certExpireField, item.getCertExpire());
                    // A null capacity shows as empty text rather than 0.00.
                    setFormattedValue(designCapacityField, item.getDesignCapacity(), "万吨/年");
                    setTextValue(processMethodField, item.getProcessMethod());
                }

            }
        }
    }

    /**
     * Renders the lake and reservoir detail card. It writes text only and has no click handling.
     */
    private class LakeBinder extends ItemViewBinder<DcCgLakeBPO, LakeBinder.LakeHolder> {

        Context context;

        public LakeBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected LakeHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_lake, parent, false);
            return new LakeHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull LakeHolder holder,
                                        @NonNull DcCgLakeBPO item) {
            holder.bindData(item);

        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class LakeHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField swncabField;
            public FormInputField swacacField;
            public FormInputField swadbuField;
            public FormInputField swegaaField;
            public FormInputField swiehhField;
            public FormInputField swiehmField;
            public FormInputField swfmdoField;
            public FormInputField swadetField;
            public FormInputField swadbbField;
            public FormInputField swfaeField;
            public FormInputField swfadField;
            public FormInputField swfafField;
            public FormInputField pkjfqField;
            public FormInputField swfhaField;
            public FormInputField swfheeField;
            public FormInputField swfhkField;
            public FormInputField dwhabxField;
            public FormInputField kwaajgField;
            public FormInputField pkjfpField;
            public FormInputField swbgaxField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public LakeHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * All lookups use ids prefixed dc_cg_lake_, so they resolve only inside
             * layout_dc_cg_lake.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_lake);
                swncabField = rootView.findViewById(R.id.dc_cg_lake_swncab);
                swacacField = rootView.findViewById(R.id.dc_cg_lake_swacac);
                swadbuField = rootView.findViewById(R.id.dc_cg_lake_swadbu);
                swegaaField = rootView.findViewById(R.id.dc_cg_lake_swegaa);
                swiehhField = rootView.findViewById(R.id.dc_cg_lake_swiehh);
                swiehmField = rootView.findViewById(R.id.dc_cg_lake_swiehm);
                swfmdoField = rootView.findViewById(R.id.dc_cg_lake_swfmdo);
                swadetField = rootView.findViewById(R.id.dc_cg_lake_swadet);
                swadbbField = rootView.findViewById(R.id.dc_cg_lake_swadbb);
                swfaeField = rootView.findViewById(R.id.dc_cg_lake_swfae);
                swfadField = rootView.findViewById(R.id.dc_cg_lake_swfad);
                swfafField = rootView.findViewById(R.id.dc_cg_lake_swfaf);
                pkjfqField = rootView.findViewById(R.id.dc_cg_lake_pkjfq);
                swfhaField = rootView.findViewById(R.id.dc_cg_lake_swfha);
                swfheeField = rootView.findViewById(R.id.dc_cg_lake_swfhee);
                swfhkField = rootView.findViewById(R.id.dc_cg_lake_swfhk);
                dwhabxField = rootView.findViewById(R.id.dc_cg_lake_dwhabx);
                kwaajgField = rootView.findViewById(R.id.dc_cg_lake_kwaajg);
                pkjfpField = rootView.findViewById(R.id.dc_cg_lake_pkjfp);
                swbgaxField = rootView.findViewById(R.id.dc_cg_lake_swbgax);
            }

            /**
             * Temperatures are shown in °C, chemistry values with mg/L, μs/cm and mV, and swfha as
             * a bare two-decimal number. Everything else is copied as text, with null shown as
             * empty.
             */
            public void bindData(DcCgLakeBPO item) {
                if (item == null) {
                    return;
                }

                setTextValue(swncabField, item.getSwncab());
                setTextValue(swacacField, item.getSwacac());
                setTextValue(swadbuField, item.getSwadbu());
                setTextValue(swegaaField, item.getSwegaa());
                setTextValue(swiehhField, item.getSwiehh());
                setTextValue(swiehmField, item.getSwiehm());
                setTextValue(swfmdoField, item.getSwfmdo());
                setFormattedValue(swadetField, item.getSwadet(), "°C");
                setFormattedValue(swadbbField, item.getSwadbb(), "°C");
                setTextValue(swfaeField, item.getSwfae());
                setTextValue(swfadField, item.getSwfad());
                setTextValue(swfafField, item.getSwfaf());
                setTextValue(pkjfqField, item.getPkjfq());
                setFormattedValue(swfhaField, item.getSwfha(), "");
                setFormattedValue(swfheeField, item.getSwfhee(), "mg/L");
                setFormattedValue(swfhkField, item.getSwfhk(), "mg/L");
                setFormattedValue(dwhabxField, item.getDwhabx(), "μs/cm");
                setFormattedValue(kwaajgField, item.getKwaajg(), "mV");
                setTextValue(pkjfpField, item.getPkjfp());
                setTextValue(swbgaxField, item.getSwbgax());
            }
        }
    }

    /**
     * Renders the soil sample detail card. Unlike the other binders, it uses setTextOrEmpty and
     * setTextOrZero instead of setTextValue, so some fields fall back to 0 rather than to empty
     * text.
     */
    private class LandBinder extends ItemViewBinder<DcCgLandBPO, LandBinder.LandHolder> {

        Context context;

        public LandBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected LandHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_land, parent, false);
            return new LandHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull LandHolder holder,
                                        @NonNull DcCgLandBPO item) {
            holder.bindData(item);

        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        /**
         * Empty or null text becomes 0. Callers pass String.valueOf of a getter, so the zero
         * appears only when that converted text is empty.
         */
        void setTextOrZero(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "0" : val);
            }
        }

        /**
         * Behaves the same as setTextValue in the other binders.
         */
        void setTextOrEmpty(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        class LandHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField yggddbField;
            public FormInputField swfolbField;
            public FormInputField swegabField;
            public FormInputField swfolcField;
            public FormInputField swfoldField;
            public FormInputField gchbanField;
            public FormInputField swadabField;
            public FormInputField swfolgField;
            public FormInputField swfolhField;
            public FormInputField swfoliField;
            public FormInputField swfoljField;
            public FormInputField swfolkField;
            public FormInputField swfollField;
            public FormInputField swfolmField;
            public FormInputField swfolnField;
            public FormInputField swfoloField;
            public FormInputField gciaeField;
            public FormInputField swfadField;
            public FormInputField swfolqField;
            public FormInputField swfolsField;
            public FormInputField swfoltField;
            public FormInputField gceabgField;
            public FormInputField swfoluField;
            public FormInputField swfomwField;
            public FormInputField gceabjField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public LandHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_land);
                yggddbField = rootView.findViewById(R.id.dc_cg_land_yggddb);
                swfolbField = rootView.findViewById(R.id.dc_cg_land_swfolb);
                swegabField = rootView.findViewById(R.id.dc_cg_land_swegab);
                swfolcField = rootView.findViewById(R.id.dc_cg_land_swfolc);
                swfoldField = rootView.findViewById(R.id.dc_cg_land_swfold);
                gchbanField = rootView.findViewById(R.id.dc_cg_land_gchban);
                swadabField = rootView.findViewById(R.id.dc_cg_land_swadab);
                swfolgField = rootView.findViewById(R.id.dc_cg_land_swfolg);
                swfolhField = rootView.findViewById(R.id.dc_cg_land_swfolh);
                swfoliField = rootView.findViewById(R.id.dc_cg_land_swfoli);
                swfoljField = rootView.findViewById(R.id.dc_cg_land_swfolj);
                swfolkField = rootView.findViewById(R.id.dc_cg_land_swfolk);
                swfollField = rootView.findViewById(R.id.dc_cg_land_swfoll);
                swfolmField = rootView.findViewById(R.id.dc_cg_land_swfolm);
                swfolnField = rootView.findViewById(R.id.dc_cg_land_swfoln);
                swfoloField = rootView.findViewById(R.id.dc_cg_land_swfolo);
                gciaeField = rootView.findViewById(R.id.dc_cg_land_gciae);
                swfadField = rootView.findViewById(R.id.dc_cg_land_swfad);
                swfolqField = rootView.findViewById(R.id.dc_cg_land_swfolq);
                swfolsField = rootView.findViewById(R.id.dc_cg_land_swfols);
                swfoltField = rootView.findViewById(R.id.dc_cg_land_swfolt);
                gceabgField = rootView.findViewById(R.id.dc_cg_land_gceabg);
                swfoluField = rootView.findViewById(R.id.dc_cg_land_swfolu);
                swfomwField = rootView.findViewById(R.id.dc_cg_land_swfomw);
                gceabjField = rootView.findViewById(R.id.dc_cg_land_gceabj);
            }

            public void bindData(DcCgLandBPO item) {
                if (item == null) {
                    return;
                }
                setTextOrEmpty(yggddbField, item.getYggddb());
                setTextOrEmpty(swfolbField, item.getSwfolb());
                setTextOrEmpty(swegabField, item.getSwegab());
                // These four values go through String.valueOf before setTextOrZero, so they appear
                // in their plain string form, without rounding or a unit.
                setTextOrZero(swfolcField, String.valueOf(item.getSwfolc()));
                setTextOrZero(swfoldField, String.valueOf(item.getSwfold()));
                setTextOrZero(gchbanField, String.valueOf(item.getGchban()));
                // Two-decimal millimetres; 15 shows as 15.00mm.
                setFormattedValue(swadabField, item.getSwadab(), "mm");
                setTextOrZero(swfolgField, String.valueOf(item.getSwfolg()));
                setTextOrEmpty(swfolhField, item.getSwfolh());
                setTextOrEmpty(swfoliField, item.getSwfoli());
                setTextOrEmpty(swfoljField, item.getSwfolj());
                setTextOrEmpty(swfolkField, item.getSwfolk());
                setTextOrEmpty(swfollField, item.getSwfoll());
                setTextOrEmpty(swfolmField, item.getSwfolm());
                setTextOrEmpty(swfolnField, item.getSwfoln());
                setTextOrEmpty(swfoloField, item.getSwfolo());
                setTextOrEmpty(gciaeField, item.getGciae());
                setTextOrEmpty(swfadField, item.getSwfad());
                setTextOrEmpty(swfolqField, item.getSwfolq());
                setTextOrEmpty(swfolsField, item.getSwfols());
                // Two-decimal centimetres; 20.25 shows as 20.25cm.
                setFormattedValue(swfoltField, item.getSwfolt(), "cm");
                setTextOrEmpty(gceabgField, item.getGceabg());
                setTextOrEmpty(swfoluField, item.getSwfolu());
                setTextOrEmpty(swfomwField, item.getSwfomw());
                setTextOrEmpty(gceabjField, item.getGceabj());
            }
        }
    }

    /**
     * Renders the old mine card: three fields plus a photo gallery. The gallery's clicks reach the
     * activity's viewer and removal methods, re-wired on each bind as in WellBinder.
     */
    private class MineBinder extends ItemViewBinder<DcCgMineBPO, MineBinder.MineHolder> {

        Context context;

        public MineBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected MineHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_mine, parent, false);
            return new MineHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull MineHolder holder,
                                        @NonNull DcCgMineBPO item) {
            holder.bindData(item);
            // A fresh callback per bind ties clicks on this recycled row to the mine item now
            // shown.
            holder.photosField.setOnImageClickListener(new PhotoPickCallback() {
                @Override
                public void onImageClick(String url) {//开始查看
                    showImageViewer(holder.photosField, item.getLocalePhotos(), url);
                }

                @Override
                public boolean onImageDelete(String url) {//删除图片
                    showToast("删除图片:" + String.valueOf(item));
                    removePhoto(holder.photosField, item.getLocalePhotos(), url);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    // As in WellBinder, the absolute path must equal a stored entry for the viewer
                    // to start at this photo.
                    showImageViewer(holder.photosField, item.getLocalePhotos(), file.getAbsolutePath());
                }
            });
        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class MineHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField pkacaField;
            public FormInputField kslafField;
            public FormInputField kslaoField;
            /**
             * 照片
             */
            public FormImageField photosField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public MineHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * The text helpers tolerate a missing id, but bindData calls photosField directly, so
             * dc_cg_mine_photos must exist in the layout.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_mine);
                pkacaField = rootView.findViewById(R.id.dc_cg_mine_pkaca);
                kslafField = rootView.findViewById(R.id.dc_cg_mine_kslaf);
                kslaoField = rootView.findViewById(R.id.dc_cg_mine_kslao);
                photosField = rootView.findViewById(R.id.dc_cg_mine_photos);
            }

            public void bindData(DcCgMineBPO item) {
                if (item == null) {
                    return;
                }
                setTextValue(pkacaField, item.getPkaca());
                setTextValue(kslafField, item.getKslaf());
                // Shown with two decimals and the 公顷 unit; 1.5 becomes 1.50公顷.
                setFormattedValue(kslaoField, item.getKslao(), "公顷");
                photosField.setImageData(item.getLocalePhotos());
            }
        }
    }

    /**
     * Renders the geological remains card with eight fields and a gallery. All eight values are
     * text, so no number formatting is applied.
     */
    private class RemainsBinder extends ItemViewBinder<DcCgRemainsBPO, RemainsBinder.RemainsHolder> {

        Context context;

        public RemainsBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected RemainsHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                   @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_remain, parent, false);
            return new RemainsHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull RemainsHolder holder,
                                        @NonNull DcCgRemainsBPO item) {
            holder.bindData(item);
            // Re-installed on every bind so that a recycled row's gallery acts on the remains item
            // currently bound.
            holder.photosField.setOnImageClickListener(new PhotoPickCallback() {
                @Override
                public void onImageClick(String url) {//开始查看
                    showImageViewer(holder.photosField, item.getLocalePhotos(), url);
                }

                // Unlike the other gallery binders, deleting here shows no toast before removing
                // the photo.
                @Override
                public boolean onImageDelete(String url) {//删除图片
                    removePhoto(holder.photosField, item.getLocalePhotos(), url);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    // Uses the absolute path as the start url; a list holding a differently
                    // written path makes the viewer open at the first photo.
                    showImageViewer(holder.photosField, item.getLocalePhotos(), file.getAbsolutePath());
                }
            });
        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class RemainsHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField hjzdbField;
            public FormInputField hjzdmField;
            public FormInputField hjzdcField;
            public FormInputField hjzdeField;
            public FormInputField hjzdfField;
            public FormInputField hjzdgField;
            public FormInputField hjzdnField;
            public FormInputField hjzdhField;
            /**
             * 照片
             */
            public FormImageField photosField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public RemainsHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * Ids use the dc_cg_remains_ prefix. The photo field is looked up last, but bindData
             * depends on it being found.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_remains);
                hjzdbField = rootView.findViewById(R.id.dc_cg_remains_hjzdb);
                hjzdmField = rootView.findViewById(R.id.dc_cg_remains_hjzdm);
                hjzdcField = rootView.findViewById(R.id.dc_cg_remains_hjzdc);
                hjzdeField = rootView.findViewById(R.id.dc_cg_remains_hjzde);
                hjzdfField = rootView.findViewById(R.id.dc_cg_remains_hjzdf);
                hjzdgField = rootView.findViewById(R.id.dc_cg_remains_hjzdg);
                hjzdnField = rootView.findViewById(R.id.dc_cg_remains_hjzdn);
                hjzdhField = rootView.findViewById(R.id.dc_cg_remains_hjzdh);
                photosField = rootView.findViewById(R.id.dc_cg_remains_photos);
            }

            public void bindData(DcCgRemainsBPO item) {
                if (item == null) {
                    return;
                }
                setTextValue(hjzdbField, item.getHjzdb());
                setTextValue(hjzdmField, item.getHjzdm());
                setTextValue(hjzdcField, item.getHjzdc());
                setTextValue(hjzdeField, item.getHjzde());
                setTextValue(hjzdfField, item.getHjzdf());
                setTextValue(hjzdgField, item.getHjzdg());
                setTextValue(hjzdnField, item.getHjzdn());
                setTextValue(hjzdhField, item.getHjzdh());
                photosField.setImageData(item.getLocalePhotos());
            }
        }
    }

    /**
     * Renders the river card and its gallery. Clicks are wired per bind to the activity's viewer
     * and removal methods, the same way as for wells.
     */
    private class RiverBinder extends ItemViewBinder<DcCgRiverBPO, RiverBinder.RiverHolder> {

        Context context;

        public RiverBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected RiverHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_river, parent, false);
            return new RiverHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull RiverHolder holder,
                                        @NonNull DcCgRiverBPO item) {
            holder.bindData(item);
            // A new callback per bind keeps clicks on a reused row tied to the river item it now
            // shows.
            holder.photosField.setOnImageClickListener(new PhotoPickCallback() {
                @Override
                public void onImageClick(String url) {//开始查看
                    showImageViewer(holder.photosField, item.getLocalePhotos(), url);
                }

                @Override
                public boolean onImageDelete(String url) {//删除图片
                    showToast("删除图片:" + String.valueOf(item));
                    removePhoto(holder.photosField, item.getLocalePhotos(), url);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    // The file's absolute path stands in as the url, so the start index depends on
                    // the list storing that exact string.
                    showImageViewer(holder.photosField, item.getLocalePhotos(), file.getAbsolutePath());
                }
            });
        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class RiverHolder extends RecyclerView.ViewHolder {
            public View rootView;
            /**
             * 河道类型
             */
            public FormInputField typeField;
            public FormInputField swncacField;
            public FormInputField sectionBedWidthField;
            public FormInputField sectionWaterWidthField;
            public FormInputField swadbuField;
            public FormInputField wdaccgField;
            public FormInputField wdaccField;
            public FormInputField sedimentTypeField;
            public FormInputField linerTypeField;
            public FormInputField directionField;
            public FormInputField swadetField;
            public FormInputField swadbbField;
            public FormInputField swfaeField;
            public FormInputField swfadField;
            public FormInputField swfafField;
            public FormInputField pkjfqField;
            public FormInputField swfhaField;
            public FormInputField swfheeField;
            public FormInputField swfhkField;
            public FormInputField dwhabxField;
            public FormInputField kwaajgField;
            public FormInputField pkjfpField;
            public FormInputField swaccField;
            /**
             * 照片
             */
            public FormImageField photosField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public RiverHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * Ids combine the dc_cg_river_ prefix with the field name, including camel-case names
             * such as sectionBedWidth.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_river);
                typeField = rootView.findViewById(R.id.dc_cg_river_type);
                swncacField = rootView.findViewById(R.id.dc_cg_river_swncac);
                sectionBedWidthField = rootView.findViewById(R.id.dc_cg_river_sectionBedWidth);
                sectionWaterWidthField = rootView.findViewById(R.id.dc_cg_river_sectionWaterWidth);
                swadbuField = rootView.findViewById(R.id.dc_cg_river_swadbu);
                wdaccgField = rootView.findViewById(R.id.dc_cg_river_wdaccg);
                wdaccField = rootView.findViewById(R.id.dc_cg_river_wdacc);
                sedimentTypeField = rootView.findViewById(R.id.dc_cg_river_sedimentType);
                linerTypeField = rootView.findViewById(R.id.dc_cg_river_linerType);
                directionField = rootView.findViewById(R.id.dc_cg_river_direction);
                swadetField = rootView.findViewById(R.id.dc_cg_river_swadet);
                swadbbField = rootView.findViewById(R.id.dc_cg_river_swadbb);
                swfaeField = rootView.findViewById(R.id.dc_cg_river_swfae);
                swfadField = rootView.findViewById(R.id.dc_cg_river_swfad);
                swfafField = rootView.findViewById(R.id.dc_cg_river_swfaf);
                pkjfqField = rootView.findViewById(R.id.dc_cg_river_pkjfq);
                swfhaField = rootView.findViewById(R.id.dc_cg_river_swfha);
                swfheeField = rootView.findViewById(R.id.dc_cg_river_swfhee);
                swfhkField = rootView.findViewById(R.id.dc_cg_river_swfhk);
                dwhabxField = rootView.findViewById(R.id.dc_cg_river_dwhabx);
                kwaajgField = rootView.findViewById(R.id.dc_cg_river_kwaajg);
                pkjfpField = rootView.findViewById(R.id.dc_cg_river_pkjfp);
                swaccField = rootView.findViewById(R.id.dc_cg_river_swacc);
                photosField = rootView.findViewById(R.id.dc_cg_river_photos);
            }

            public void bindData(DcCgRiverBPO item) {
                if (item == null) {
                    return;
                }

                setTextValue(typeField, item.getType());
                setTextValue(swncacField, item.getSwncac());
                // Both width values are strings and go through setTextValue, so they appear
                // exactly as stored, without the two-decimal format the temperatures get.
                setTextValue(sectionBedWidthField, item.getSectionBedWidth());
                setTextValue(sectionWaterWidthField, item.getSectionWaterWidth());
                setTextValue(swadbuField, item.getSwadbu());
                setTextValue(wdaccgField, item.getWdaccg());
                setTextValue(wdaccField, item.getWdacc());
                setTextValue(sedimentTypeField, item.getSedimentType());
                setTextValue(linerTypeField, item.getLinerType());
                setTextValue(directionField, item.getDirection());
                setFormattedValue(swadetField, item.getSwadet(), "°C");
                setFormattedValue(swadbbField, item.getSwadbb(), "°C");
                setTextValue(swfaeField, item.getSwfae());
                setTextValue(swfadField, item.getSwfad());
                setTextValue(swfafField, item.getSwfaf());
                setTextValue(pkjfqField, item.getPkjfq());
                setFormattedValue(swfhaField, item.getSwfha(), "");
                setFormattedValue(swfheeField, item.getSwfhee(), "mg/L");
                setFormattedValue(swfhkField, item.getSwfhk(), "mg/L");
                setFormattedValue(dwhabxField, item.getDwhabx(), "μs/cm");
                setFormattedValue(kwaajgField, item.getKwaajg(), "mV");
                setTextValue(pkjfpField, item.getPkjfp());
                setTextValue(swaccField, item.getSwacc());

                photosField.setImageData(item.getLocalePhotos());
            }
        }
    }

    /**
     * Renders the water source card: one temperature, one value in metres, one yearly volume and
     * two text fields. There is no gallery.
     */
    private class WsBinder extends ItemViewBinder<DcCgWsBPO, WsBinder.WsHolder> {

        Context context;

        public WsBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected WsHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_ws, parent, false);
            return new WsHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull WsHolder holder,
                                        @NonNull DcCgWsBPO item) {
            holder.bindData(item);
        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class WsHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField swadbbField;
            public FormInputField swibdField;
            public FormInputField swibdtField;
            public FormInputField swibfxField;
            public FormInputField swnedcField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public WsHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_ws);
                swadbbField = rootView.findViewById(R.id.dc_cg_ws_swadbb);
                swibdField = rootView.findViewById(R.id.dc_cg_ws_swibd);
                swibdtField = rootView.findViewById(R.id.dc_cg_ws_swibdt);
                swibfxField = rootView.findViewById(R.id.dc_cg_ws_swibfx);
                swnedcField = rootView.findViewById(R.id.dc_cg_ws_swnedc);
            }

            public void bindData(DcCgWsBPO item) {
                if (item == null) {
                    return;
                }

                // A null temperature shows as empty text, not 0.00°C.
                setFormattedValue(swadbbField, item.getSwadbb(), "°C");
                setMeterValue(swibdField, item.getSwibd());
                setTextValue(swibdtField, item.getSwibdt());
                // Two decimals followed by 万m3/a; 3 shows as 3.00万m3/a.
                setFormattedValue(swibfxField, item.getSwibfx(), "万m3/a");
                setTextValue(swnedcField, item.getSwnedc());
            }
        }
    }

    /**
     * Renders the card for DcCgGtwellBPO as registered in initView: two formatted values and three
     * text fields, with no gallery.
     */
    private class GtwellBinder extends ItemViewBinder<DcCgGtwellBPO, GtwellBinder.GtwellHolder> {

        Context context;

        public GtwellBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected GtwellHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_gtwell, parent, false);
            return new GtwellHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull GtwellHolder holder,
                                        @NonNull DcCgGtwellBPO item) {
            holder.bindData(item);
        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class GtwellHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField tkcbfbField;
            public FormInputField swibfvField;
            public FormInputField drcflhField;
            public FormInputField swibhField;
            public FormInputField remarkField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public GtwellHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * Ids use the dc_cg_gtwell_ prefix, so they resolve only inside layout_dc_cg_gtwell.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_gtwell);
                tkcbfbField = rootView.findViewById(R.id.dc_cg_gtwell_tkcbfb);
                swibfvField = rootView.findViewById(R.id.dc_cg_gtwell_swibfv);
                drcflhField = rootView.findViewById(R.id.dc_cg_gtwell_drcflh);
                swibhField = rootView.findViewById(R.id.dc_cg_gtwell_swibh);
                remarkField = rootView.findViewById(R.id.dc_cg_gtwell_remark);
            }

            public void bindData(DcCgGtwellBPO item) {
                if (item == null) {
                    return;
                }

                setFormattedValue(tkcbfbField, item.getTkcbfb(), "°C");
                // Two decimals and m3/d; 120 shows as 120.00m3/d.
                setFormattedValue(swibfvField, item.getSwibfv(), "m3/d");
                setTextValue(drcflhField, item.getDrcflh());
                setTextValue(swibhField, item.getSwibh());
                setTextValue(remarkField, item.getRemark());
            }
        }
    }

    /**
     * Renders the DcCgGtspringBPO card: one temperature and two text fields, with no click
     * handling.
     */
    private class GtspringBinder extends ItemViewBinder<DcCgGtspringBPO, GtspringBinder.GtspringHolder> {

        Context context;

        public GtspringBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected GtspringHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_gtspring, parent, false);
            return new GtspringHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull GtspringHolder holder,
                                        @NonNull DcCgGtspringBPO item) {
            holder.bindData(item);
        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class GtspringHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField swbgaoField;
            public FormInputField swibhField;
            public FormInputField remarkField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public GtspringHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * Ids use the dc_cg_gtspring_ prefix. A missing one leaves its field null, which the
             * text helpers skip.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_gtspring);
                swbgaoField = rootView.findViewById(R.id.dc_cg_gtspring_swbgao);
                swibhField = rootView.findViewById(R.id.dc_cg_gtspring_swibh);
                remarkField = rootView.findViewById(R.id.dc_cg_gtspring_remark);
            }

            public void bindData(DcCgGtspringBPO item) {
                if (item == null) {
                    return;
                }

                // A null value shows as empty text; 18 shows as 18.00°C.
                setFormattedValue(swbgaoField, item.getSwbgao(), "°C");
                setTextValue(swibhField, item.getSwibh());
                setTextValue(remarkField, item.getRemark());
            }
        }
    }

    /**
     * Renders the spring card, which showPoint produces for type code 022. Its gallery is wired
     * like WellBinder's, and every bind installs a fresh listener for the current item.
     */
    private class SpringBinder extends ItemViewBinder<DcCgSpringBPO, SpringBinder.SpringHolder> {

        Context context;

        public SpringBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected SpringHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_dc_cg_spring, parent, false);
            return new SpringHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull SpringHolder holder,
                                        @NonNull DcCgSpringBPO item) {
            holder.bindData(item);

            // A new callback is attached on each bind so a recycled row's gallery reads the photo
            // list of the spring now shown.
            holder.photosField.setOnImageClickListener(new PhotoPickCallback() {
                @Override
                public void onImageClick(String url) {//开始查看
                    showImageViewer(holder.photosField, item.getLocalePhotos(), url);
                }

                @Override
                public boolean onImageDelete(String url) {//删除图片
                    showToast("删除图片:" + String.valueOf(item));
                    removePhoto(holder.photosField, item.getLocalePhotos(), url);
                    return false;
                }

                @Override
                public void onImageFileClick(File file) {
                    // The viewer starts at this file only if its absolute path equals a stored
                    // entry; otherwise it opens at index 0.
                    showImageViewer(holder.photosField, item.getLocalePhotos(), file.getAbsolutePath());
                }
            });
        }

        void setTextValue(FormInputField field, String val) {
            if (field != null) {
                field.setText(TextUtils.isEmpty(val) ? "" : val);
            }
        }

        void setMeterValue(FormInputField field, Double val) {
            setFormattedValue(field, val, "m");
        }

        void setFormattedValue(FormInputField field, Double val, String unit) {
            DecimalFormat format = new DecimalFormat("######0.00");
            if (field != null) {
                String temp = val == null ? "" : format.format(val) + unit;
                field.setText(temp);
            }
        }

        class SpringHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public FormInputField drcflaField;
            public FormInputField swbgadField;
            public FormInputField arrayTypeField;
            public FormInputField swadbbField;
            public FormInputField swbiaoField;
            public FormInputField swbgaxField;
            public FormInputField wdaccgField;
            public FormInputField swbgafField;
            public FormInputField swbgaoField;
            public FormInputField swfadField;
            public FormInputField swfafField;
            public FormInputField pkjfqField;
            public FormInputField swfhaField;
            public FormInputField swfheeField;
            public FormInputField swfhkField;
            public FormInputField dwhabxField;
            public FormInputField kwaajgField;
            public FormInputField pkjfpField;
            public FormInputField swbgbsField;
            public FormInputField surroundingsField;
            /**
             * 照片
             */
            public FormImageField photosField;
            /**
             * 容器
             */
            public LinearLayout containerLayout;

            public SpringHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(rootView);
            }

            /**
             * Lookups mix short codes with camel-case ids such as arrayType and surroundings, all
             * under the dc_cg_spring_ prefix.
             */
            private void bindViews(View rootView) {
                containerLayout = rootView.findViewById(R.id.dc_cg_spring);
                drcflaField = rootView.findViewById(R.id.dc_cg_spring_drcfla);
                swbgadField = rootView.findViewById(R.id.dc_cg_spring_swbgad);
                arrayTypeField = rootView.findViewById(R.id.dc_cg_spring_arrayType);
                swadbbField = rootView.findViewById(R.id.dc_cg_spring_swadbb);
                swbiaoField = rootView.findViewById(R.id.dc_cg_spring_swbiao);
                swbgaxField = rootView.findViewById(R.id.dc_cg_spring_swbgax);
                wdaccgField = rootView.findViewById(R.id.dc_cg_spring_wdaccg);
                swbgafField = rootView.findViewById(R.id.dc_cg_spring_swbgaf);
                swbgaoField = rootView.findViewById(R.id.dc_cg_spring_swbgao);
                swfadField = rootView.findViewById(R.id.dc_cg_spring_swfad);
                swfafField = rootView.findViewById(R.id.dc_cg_spring_swfaf);
                pkjfqField = rootView.findViewById(R.id.dc_cg_spring_pkjfq);
                swfhaField = rootView.findViewById(R.id.dc_cg_spring_swfha);
                swfheeField = rootView.findViewById(R.id.dc_cg_spring_swfhee);
                swfhkField = rootView.findViewById(R.id.dc_cg_spring_swfhk);
                dwhabxField = rootView.findViewById(R.id.dc_cg_spring_dwhabx);
                kwaajgField = rootView.findViewById(R.id.dc_cg_spring_kwaajg);
                pkjfpField = rootView.findViewById(R.id.dc_cg_spring_pkjfp);
                swbgbsField = rootView.findViewById(R.id.dc_cg_spring_swbgbs);
                surroundingsField = rootView.findViewById(R.id.dc_cg_spring_surroundings);
                photosField = rootView.findViewById(R.id.dc_cg_spring_photos);
            }

            /**
             * Mixes text and formatted values: two temperatures in °C, swbgaf in L/s, and the
             * chemistry values in mg/L, μs/cm and mV. For example, a swbgaf of 0.4 shows as
             * 0.40L/s.
             */
            public void bindData(DcCgSpringBPO item) {
                if (item == null) {
                    return;
                }
                setTextValue(drcflaField, item.getDrcfla());
                setTextValue(swbgadField, item.getSwbgad());
                setTextValue(arrayTypeField, item.getArrayType());
                setFormattedValue(swadbbField, item.getSwadbb(), "°C");
                setTextValue(swbiaoField, item.getSwbiao());
                setTextValue(swbgaxField, item.getSwbgax());
                setTextValue(wdaccgField, item.getWdaccg());
                setFormattedValue(swbgafField, item.getSwbgaf(), "L/s");
                setFormattedValue(swbgaoField, item.getSwbgao(), "°C");
                setTextValue(swfadField, item.getSwfad());
                setTextValue(swfafField, item.getSwfaf());
                setTextValue(pkjfqField, item.getPkjfq());
                setFormattedValue(swfhaField, item.getSwfha(), "");
                setFormattedValue(swfheeField, item.getSwfhee(), "mg/L");
                setFormattedValue(swfhkField, item.getSwfhk(), "mg/L");
                setFormattedValue(dwhabxField, item.getDwhabx(), "μs/cm");
                setFormattedValue(kwaajgField, item.getKwaajg(), "mV");
                setTextValue(pkjfpField, item.getPkjfp());
                setTextValue(swbgbsField, item.getSwbgbs());
                setTextValue(surroundingsField, item.getSurroundings());

                // Photos are set last, after every text field. The field receives the list
                // returned by getLocalePhotos, the same getter the click callbacks read.
                photosField.setImageData(item.getLocalePhotos());
            }
        }
    }
}
