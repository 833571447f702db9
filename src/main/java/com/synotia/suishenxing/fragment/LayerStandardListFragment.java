/*
 * Lists stored layer standards (status 1, ordered by name) and lets a permitted user export one
 * standard's detail rows to an Excel file. loadStandards subscribes an ObjectBox query through a
 * shared DataSubscriptionList. Each delivery on the main thread replaces the adapter items. The
 * inner binder draws each row and wires its download button to exportStandard. That method runs an
 * Rx chain: storage permission request, detail query and spreadsheet write on the io scheduler,
 * then a main-thread confirm dialog that offers to open the written file. The loading and confirm
 * dialogs come from the base fragment.
 */
package com.synotia.suishenxing.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ExceptionManager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.layer.LayerStandard;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail_;
import com.synotia.suishenxing.beans.layer.LayerStandard_;
import com.synotia.suishenxing.util.ExcelUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class LayerStandardListFragment extends BaseMvpFragment2 {
    private Toolbar toolbar;

    private SwipeMenuRecyclerView recyclerView;


    /**
     * Holds a single item type, LayerStandard, registered in onCreateView before the adapter is
     * attached.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Collects the live query subscription. Cancelling it in loadStandards and onDestroy stops
     * results from arriving at a dead view.
     */
    private final DataSubscriptionList disposables = new DataSubscriptionList();


    private final Box<LayerStandard> standardBox = MyApplication.layerStandardBox();
    private CustomDialog loadingDialog4;

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {

    }

    public LayerStandardListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_standard_list, container, false);
        setHasOptionsMenu(false);
        toolbar = view.findViewById(R.id.toolbar);

        // The toolbar becomes the activity's action bar so that the home-as-up arrow sends
        // android.R.id.home to onOptionsItemSelected. This needs the host to be an
        // AppCompatActivity, or the cast throws.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("标准地层");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = view.findViewById(R.id.listView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        adapter.register(LayerStandard.class, new LayerStandardBinder(getActivity()));
        recyclerView.setAdapter(adapter);
        // Loading starts after the adapter is set, so the first query result has a list to fill.
        loadStandards();
        return view;
    }


    private void loadStandards() {
        // Cancelling first means a repeat call replaces the earlier subscription instead of adding
        // a second observer.
        disposables.cancel();
        LayerStandardListFragment layerStandardListFragment = this;
        // ObjectBox delivers the current result on subscribe, and again whenever the box changes,
        // so the list follows later edits to stored standards. Errors are only printed, and the
        // list stays as it was.
        standardBox
                .query()
                .equal(LayerStandard_.status, 1L)
                .order(LayerStandard_.standardName)
                .build()
                .subscribe(disposables)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .observer(layerStandardListFragment::onStandardsLoaded);
    }

    private void onStandardsLoaded(List<LayerStandard> standards) {
        showList(standards);
    }


    private void showList(List<LayerStandard> standardList) {
        // A null or empty result clears the adapter with a fresh empty list instead of keeping
        // stale rows.
        if (standardList == null || standardList.isEmpty()) {
            adapter.setItems(new ArrayList<>());
            adapter.notifyDataSetChanged();
            return;
        }
        adapter.setItems(standardList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.cancel();
    }


    public static LayerStandardListFragment newInstance() {
        return new LayerStandardListFragment();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back button. Other items go to the default
            // handling.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads layout sizes and the export permission once, when the binder is built, so a login or
     * permission change shows up only after the fragment builds a new binder.
     */
    private class LayerStandardBinder extends ItemViewBinder<LayerStandard, LayerStandardBinder.LayerStandardViewHolder> {
        private final int itemMarginPx;
        private final int iconSizePx;
        private final boolean exportAllowed;

        public LayerStandardBinder(Context context) {
            itemMarginPx = (int) context.getResources().getDimension(R.dimen.layout_Margin_10);
            iconSizePx = DensityUtils.dp2px(context, 72F);
            Account account = Account.loadDefault(context);
            // Export is allowed only for a logged-in account that holds the
            // oss_qlc_standard_export permit, with true passed as the second argument.
            exportAllowed = Account.isLogin(account) && account.checkPermit("oss_qlc_standard_export", true);
        }

        @Override
        protected void onBindViewHolder(@NonNull LayerStandardViewHolder holder, @NonNull final LayerStandard item) {
            holder.bind(item);
            // The click listener is set on every bind because holders are recycled and must
            // capture the current item.
            holder.downloadButton.setOnClickListener(view -> exportStandard(item, view));
        }

        @Override
        @NonNull
        protected LayerStandardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_layer_stardard_content, parent, false);
            return new LayerStandardViewHolder(root);
        }

        class LayerStandardViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            private TextView standardNameView;
            private TextView remarksView;
            private TextView createUserView;
            private TextView createTimeView;
            private TextView lastUpdateUserView;
            private TextView lastUpdateTimeView;
            private View downloadButton;

            public LayerStandardViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            public void bind(LayerStandard standard) {
                setTextOrDefault(standardNameView, standard.getStandardName(), "暂无名称");
                setTextOrDefault(remarksView, standard.getRemarks(), "暂无备注");
                setTextOrDefault(createTimeView, standard.getCreateTime(), "暂无创建时间");
                setTextOrDefault(lastUpdateTimeView, standard.getLastUpdateTime(), "暂无更新时间");
                setTextOrDefault(createUserView, standard.getCreateUserName(), "暂无创建人员");
                setTextOrDefault(lastUpdateUserView, standard.getLastUpdateUserName(), "暂无更新人员");
                // Rows hide the download button entirely when export is not allowed, so
                // exportStandard is reachable only for permitted accounts.
                downloadButton.setVisibility(exportAllowed ? View.VISIBLE : View.GONE);
            }

            void bindViews(View itemView) {
                standardNameView = itemView.findViewById(R.id.standardName);
                remarksView = itemView.findViewById(R.id.remarks);
                createUserView = itemView.findViewById(R.id.createUserName);
                createTimeView = itemView.findViewById(R.id.createTime);
                lastUpdateUserView = itemView.findViewById(R.id.lastUpdateUserName);
                lastUpdateTimeView = itemView.findViewById(R.id.lastUpdateTime);
                downloadButton = itemView.findViewById(R.id.btnDownload);
            }

            /**
             * An empty or null value shows the given placeholder, for example 暂无备注 when remarks
             * are missing.
             */
            void setTextOrDefault(TextView textView, String text, String defText) {
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? defText : text);
                }
            }
        }

        /**
         * RxPermissions emits true only when both storage permissions are granted. The chain is
         * subscribed on the main thread, so the permission request and the loading dialog start
         * there. The query and the file write run on io, and every callback comes back on the main
         * thread.
         */
        private void exportStandard(LayerStandard item, View view) {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .doOnSubscribe(this::onPermissionGranted)
                    .observeOn(Schedulers.io())
                    .flatMap(aBoolean -> {
                        if (aBoolean) {
                            // Selects every detail row whose standardId matches this standard
                            // exactly, comparing case-sensitively.
                            List<LayerStandardDetail> layerStandardDetails = MyApplication.layerStandardDetailBox().query().equal(LayerStandardDetail_.standardId, item.getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
                            if (layerStandardDetails != null && !layerStandardDetails.isEmpty()) {
                                // Headers and column keys pair by position, 20 each, so adding a
                                // column means inserting into both arrays at the same index.
                                final String[] excelHeaderArr = {"完整编号", "主地层编号", "亚地层编号", "次亚层编号", "地质时代", "成因", "岩土类名", "岩土名称", "颜色", "密实度", "湿度", "可塑性", "浑圆度", "均匀性", "风化程度", "包含物", "气味", "坚硬程度", "节理发育", "地层描述"};
                                final String[] excelColArr = {"code", "primaryCode", "secondaryCode", "thirdCode", "age", "cause", "soilType", "soilName", "color", "density", "humidity", "plasticity", "roundness", "uniformity", "weathering", "inclusion", "odor", "hardDegree", "jointDevelopment", "layerDesc"};

                                StringBuilder fileNameBuilder = new StringBuilder();
                                // The base name is the standard name, or the standard id when the
                                // name is empty.
                                fileNameBuilder.append(TextUtils.isEmpty(item.getStandardName()) ? item.getStandardId() : item.getStandardName());
                                // The update time is preferred and the creation time is the
                                // fallback. A time that cannot be parsed is logged and leaves the
                                // name without a suffix.
                                String lastUpdateTime = TextUtils.isEmpty(item.getLastUpdateTime()) ? item.getCreateTime() : item.getLastUpdateTime();
                                if (!TextUtils.isEmpty(lastUpdateTime)) {
                                    try {
                                        // A parsed time is added as _yyyyMMddHHmmss, so a name N
                                        // becomes N_ followed by 14 digits.
                                        String timeStr = DateUtils.formatDate("yyyyMMddHHmmss", DateUtils.parseDate(lastUpdateTime));
                                        fileNameBuilder.append("_").append(timeStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Map<String, String>>>() {
                                }.getType();
                                // Gson serializes the details and reads them back as one string
                                // map per row, which gives the writer generic rows keyed by
                                // property name.
                                List<Map<String, String>> dataList = gson.fromJson(gson.toJson(layerStandardDetails), type);
                                // Whatever writeExcelWithHeader returns becomes the emitted string
                                // that confirmOpenFile shows as the file path.
                                return Observable.just(ExcelUtil.writeExcelWithHeader(getActivity(), fileNameBuilder.toString(), "模板内容", Arrays.asList(excelHeaderArr), Arrays.asList(excelColArr), dataList));
                            }
                            showToast("模板内容为空，无法生成预览文件");
                            // An empty detail list ends the chain with an error code "1007" after
                            // the toast, so onExportError closes the loading dialog.
                            return Observable.error(new ApiException("1007", "模板内容为空，无法生成预览文件"));
                        }
                        // A denied permission is reported through the same error path, with a
                        // message pointing to the settings.
                        return Observable.error(new ApiException("1007", "生成文件需要读写存储权限, 但是该权限被禁止, 您可以到设置中更改"));
                    })
                    .onErrorResumeNext((Throwable e) -> Observable.error(ExceptionManager.toApiException(e)))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::confirmOpenFile, this::onExportError, this::onExportComplete);
        }

        private void onExportComplete() throws Exception {
        }

        private void onPermissionGranted(Disposable disposable) throws Exception {

            LayerStandardListFragment.this.showLoadingDialog();
        }

        /**
         * Closes the loading dialog before showing the error, so the spinner never stays behind
         * the message.
         */
        private void onExportError(Object error) throws Exception {
            dismissLoadingDialog();
            showApiError((ApiException) error);
        }

        /**
         * Only a successful write reaches this method. The loading dialog is closed before the
         * confirm dialog shows the path.
         */
        private void confirmOpenFile(String path) throws Exception {
            dismissLoadingDialog();
            // Both choices run dismissConfirmDialog; only "打开" opens the file.
            showConfirmDialog(false, "提示", "文件路径：" + path + "," + "\n是否打开？", 3, "打开", "取消", view -> openFile(path, view), this::onCancelOpen, null);
        }

        /**
         * Closes the confirm dialog first, so a failed open still leaves the dialog dismissed, and
         * only a toast follows.
         */
        private void openFile(String path, View view) {
            LayerStandardListFragment.this.dismissConfirmDialog();
            try {
                FileUtils.openFile(getActivity(), path);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("无法打开文件");
            }
        }

        private void onCancelOpen(View view) {
            LayerStandardListFragment.this.dismissConfirmDialog();
        }

    }


}
