/*
 * Shows the signed-in user's saved drafts (CacheBox records from the ObjectBox store) in a list
 * dialog, newest first, optionally narrowed to one draft type passed as the "KEY_CONTENT"
 * argument. onAttach reads that filter, then onCreateView builds the views and subscribes a live
 * query whose results replace the adapter's items on the main thread, and onDestroyView cancels
 * that subscription. The toolbar's delete action, after confirmation, removes every draft matching
 * the same user and type conditions, and the live query then delivers the shrunken result to the
 * list. Tapping a row parses the draft's stored JSON according to its type string and opens the
 * matching editor screen. onStart centres the dialog window and sizes it to 90% of the screen
 * width.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.dhzz.DhzzC10Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC11Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC12Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC13Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC14Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC1Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC2Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC3Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC4Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC5Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC6Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC7Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC8Activity;
import com.synotia.suishenxing.activity.dz.DisasterSurveyEditorActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.activity.earthquake.MainEarthQuakeEditorActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.wyt.MainEarthQuakeMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;

import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.kw.forminput.utils.TextFormatter;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.view.RxContract;

/**
 * 草稿箱
 */
public class CacheBoxDialogFragment extends BaseMvpFragment {
    private Toolbar toolbar;
    private View layoutSpace;

    private SwipeToLoadLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Collects the query subscription made in loadData so that onDestroyView can cancel it;
     * without that, the observer would keep pushing results into a list whose views are gone.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Draft type to show, read from "KEY_CONTENT" in onAttach; null or empty means all of the
     * current user's drafts.
     */
    private String typeFilter;

    /**
     * The adapter is created here so it already exists when initViews registers the row binder and
     * when query results arrive.
     */
    public CacheBoxDialogFragment() {
        adapter = new MultiTypeAdapter();
    }


    /**
     * Wires the toolbar menu, the list and its adapter; onCreateView calls it before loadData so
     * the CacheBox binder is registered before any items can be bound.
     */
    private void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("草稿箱");
        toolbar.inflateMenu(R.menu.menu_dialog);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.id_menu_close) {
                    dismiss();
                    return true;
                } else if (itemId == R.id.id_menu_delete) {
                    // Deletion happens only through the confirm callback; the close button just
                    // dismisses the prompt.
                    showDualDialog(true, "删除提示", "请注意!!继续操作将清空草稿箱,是否继续?",
                            "继续", "关闭", view -> onConfirmClick(view), view -> onCloseClick(view));
                    return true;
                }
                return false;
            }
            // Rebuilds the same user and optional type conditions as loadData, without ordering,
            // so the delete removes exactly the drafts the list can show; remove() deletes all
            // matches in one call.
            private void onConfirmClick(View view) {
                QueryBuilder<CacheBox> queryBuilder = MyApplication.cacheBoxBox().query()
                        .equal(CacheBox_.updateUser, Account.getDefaultUserId(getActivity()), QueryBuilder.StringOrder.CASE_SENSITIVE);
                if (!TextUtils.isEmpty(typeFilter)) {
                    queryBuilder.equal(CacheBox_.type, typeFilter, QueryBuilder.StringOrder.CASE_SENSITIVE);
                }
                queryBuilder.build()
                        .remove();
                dismissConfirmDialog();
            }
            private void onCloseClick(View view) {
                dismissConfirmDialog();
            }
        });

        layoutSpace = view.findViewById(R.id.layoutSpace);
        layoutSpace.setOnClickListener(v -> onLayoutSpaceClick(v));

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off because the live subscription keeps the list current.
        swipeRefreshLayout.setRefreshEnabled(false);

        recyclerView = view.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Only CacheBox items have a binder, so the adapter's items must all be CacheBox objects.
        adapter.register(CacheBox.class, new CacheBoxViewBinder(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The given content becomes typeFilter in onAttach; pass null or "" to list every draft type.
     */
    public static CacheBoxDialogFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT", content);
        CacheBoxDialogFragment dialogFragment = new CacheBoxDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }
    private static void onLayoutSpaceClick(View view) {
    }
    /**
     * The subscription delivers the current result once and again whenever the CacheBox box
     * changes, so a deletion or a newly saved draft refreshes the list without another call to
     * this method.
     */
    private void loadData() {
        QueryBuilder<CacheBox> queryBuilder = MyApplication.cacheBoxBox().query()
                .equal(CacheBox_.updateUser, Account.getDefaultUserId(getActivity()), QueryBuilder.StringOrder.CASE_SENSITIVE);
        if (!TextUtils.isEmpty(typeFilter)) {
            queryBuilder.equal(CacheBox_.type, typeFilter, QueryBuilder.StringOrder.CASE_SENSITIVE);
        }
        Query<CacheBox> query = queryBuilder.orderDesc(CacheBox_.updateTime).build();
        // Results are delivered on the Android main thread because the observer modifies the
        // adapter and notifies the RecyclerView.
        query.subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are only printed, so the list keeps whatever it showed last.
                        throwable.printStackTrace();
                    }
                })
                .observer(cacheBoxes -> {
                    onDataLoaded(cacheBoxes);
                });
    }
    private void onDataLoaded(List<CacheBox> cacheBoxes) {
        showCacheBoxes(cacheBoxes);

    }


    /**
     * A null or empty result clears the current items instead of setting them; for example, after
     * the last draft is deleted the list becomes empty. In both cases the whole list is redrawn.
     */
    public void showCacheBoxes(List<CacheBox> cacheBoxes) {
        if (cacheBoxes != null && !cacheBoxes.isEmpty()) {
            adapter.setItems(cacheBoxes);
        } else {
            adapter.getItems().clear();
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void createPresenters(List<RxContract.RxView> views) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The filter is read here, before onCreateView runs loadData, so the first query already
        // uses it.
        Bundle arg = getArguments();
        if(arg != null){
            typeFilter = arg.getString("KEY_CONTENT");
        }
    }

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_with_toolbar, container, false);
        initViews(view);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops delivery before the view hierarchy is torn down.
        subscriptions.cancel();
        super.onDestroyView();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog becomes visible, so the centring and width are applied after
        // the window exists; for example, a 1080 px wide display gives a width of (int) (1080 *
        // 0.9) = 972 px, with the height wrapping the content.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window dialogWindow1 = getDialog().getWindow();
        dialogWindow1.setLayout((int) (dm.widthPixels * 0.9D), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds each draft to a row showing its title, type name and update time, and opens the draft
     * in an editor when the row is tapped.
     */
    class CacheBoxViewBinder extends ItemViewBinder<CacheBox, CacheBoxViewBinder.CacheBoxViewHolder> {

        private View.OnClickListener itemClickListener;
        Context context;

        public CacheBoxViewBinder(Context context) {
            // A single listener is shared by all rows; the tapped draft is recovered from the
            // view's tag, not captured per row.
            itemClickListener = view -> onItemClick(view);
            this.context = context;
        }

        /**
         * The draft's type string is compared with DTO simple class names, and the first match
         * decides both the class its JSON is parsed into and the screen that is opened with that
         * object. A type that matches none of the branches does nothing, as does a view with no
         * tag.
         */
        private void onItemClick(View view) {
            CacheBox cacheBox = (CacheBox)view.getTag(R.id.btnOpen);
            if(cacheBox == null)
                return;
            // For example, a draft whose type is "DzDisasterSurveyDTO" is parsed into
            // DzDisasterSurveyDTO and opened with DisasterSurveyEditorActivity.openForResult.
            if(MainRockMassDTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                MainRockMassDTO item = gson.fromJson(cacheBox.getData(), new TypeToken<MainRockMassDTO>(){}.getType());
                MainRockMassEditorActivity.startEditForm(getActivity(), 61454, item);
            }else if(MainEarthQuakeMassDTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                MainRockMassDTO item = gson.fromJson(cacheBox.getData(), new TypeToken<MainRockMassDTO>(){}.getType());
                MainEarthQuakeEditorActivity.startEditForm(getActivity(), 61454, item);
            }else if(DzDisasterSurveyDTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DzDisasterSurveyDTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DzDisasterSurveyDTO>(){}.getType());
                DisasterSurveyEditorActivity.openForResult(getActivity(), 61443, item);
            }else if(RiskPointDTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                RiskPointDTO item = gson.fromJson(cacheBox.getData(), new TypeToken<RiskPointDTO>(){}.getType());
                RiskDetailActivity.openForResult(getActivity(), 61444, item);
            }else if(DhzzC1DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC1DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC1DTO>(){}.getType());
                DhzzC1Activity.startReadOnly(getActivity(), 61461, item);
            }else if(DhzzC2DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC2DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC2DTO>(){}.getType());
                DhzzC2Activity.startEditDefault(getActivity(), 61461, item);
            }else if(DhzzC3DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC3DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC3DTO>(){}.getType());
                DhzzC3Activity.startEdit(getActivity(), 61461, item);
            }else if(DhzzC4DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC4DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC4DTO>(){}.getType());
                DhzzC4Activity.startEditForm(getActivity(), 61462, item);
            }else if(DhzzC5DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC5DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC5DTO>(){}.getType());
                DhzzC5Activity.startEdit(getActivity(), 61463, item);
            }else if(DhzzC6DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC6DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC6DTO>(){}.getType());
                DhzzC6Activity.startEdit(getActivity(), 61464, item);
            }else if(DhzzC7DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC7DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC7DTO>(){}.getType());
                DhzzC7Activity.startFormDefault(getActivity(), 61465, item);
            }else if(DhzzC8DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC8DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC8DTO>(){}.getType());
                DhzzC8Activity.startEditForm(getActivity(), 61466, item);
            }else if(DhzzC10DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC10DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC10DTO>(){}.getType());
                DhzzC10Activity.startEditForResult(getActivity(), 61467, item);
            }else if(DhzzC11DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC11DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC11DTO>(){}.getType());
                DhzzC11Activity.openForEditDefault(getActivity(), 61468, item);
            }else if(DhzzC12DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC12DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC12DTO>(){}.getType());
                DhzzC12Activity.startEditDefault(getActivity(), 61469, item);
            }else if(DhzzC13DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC13DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC13DTO>(){}.getType());
                DhzzC13Activity.startForEdit(getActivity(), 61470, item);
            }else if(DhzzC14DTO.class.getSimpleName().equals(cacheBox.getType())){
                Gson gson = new Gson();
                DhzzC14DTO item = gson.fromJson(cacheBox.getData(), new TypeToken<DhzzC14DTO>(){}.getType());
                DhzzC14Activity.startEdit(getActivity(), 61471, item);
            }
        }

        @Override
        @NonNull
        protected CacheBoxViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_cache_item, parent, false);
            return new CacheBoxViewHolder(root);
        }

        /**
         * A null title view skips the title entirely, and an empty title is shown as blank text.
         */
        @Override
        protected void onBindViewHolder(@NonNull CacheBoxViewHolder holder, @NonNull CacheBox item) {
            if (CacheBoxViewHolder.getTitleView(holder) != null) {
                if (TextUtils.isEmpty(item.getTitle())) {
                    CacheBoxViewHolder.getTitleView(holder).setText("");
                }else{
                    String text = item.getTitle();
                    // Matches from the start of the title up to, but not including, the last ASCII
                    // or full-width colon on the first line, because .* is greedy; for example,
                    // "a:b:c" gives the prefix "a:b".
                    String regex1_1 = "^.*(?=[:：])";//":"或者"："前面的
                    Pattern pattern1_1 = Pattern.compile(regex1_1);
                    Matcher matcher1_1 = pattern1_1.matcher(text);
                    if(matcher1_1.find()){
                        String titlePre = matcher1_1.group();
                        SpannableString spannableString = new SpannableString(text);

                        // Because the pattern is anchored with ^, this is 0, so offsets inside the
                        // prefix map directly onto the full title.
                        int groupStart = matcher1_1.start();

                        String regex2_1 = "[\\S]+";
                        Pattern pattern2_1 = Pattern.compile(regex2_1);
                        Matcher matcher2_1 = pattern2_1.matcher(titlePre);
                        // Each whitespace-free run in the prefix gets white text on a blue
                        // background. For example, with the title "Site A: slope", the runs "Site"
                        // (0 to 4) and "A" (5 to 6) are highlighted, while the space, the colon
                        // and the text after it stay plain.
                        while(matcher2_1.find()){
                            final ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.white));
                            final BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(ContextCompat.getColor(getActivity(), R.color.blue));
                            spannableString.setSpan(foregroundSpan, groupStart + matcher2_1.start(), groupStart + matcher2_1.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(backgroundSpan, groupStart + matcher2_1.start(), groupStart + matcher2_1.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        CacheBoxViewHolder.getTitleView(holder).setText(spannableString);

                    }else{
                        // A title without a colon is shown unstyled.
                        CacheBoxViewHolder.getTitleView(holder).setText(item.getTitle());
                    }
                }
            }
            TextFormatter.setStringText(CacheBoxViewHolder.getTypeView(holder), item.getTypeName());
            TextFormatter.setStringText(CacheBoxViewHolder.getUpdateTimeView(holder), item.getUpdateTime());

            // Each bind overwrites the tag, so a recycled row always opens the draft it currently
            // shows.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(itemClickListener);
        }


        /**
         * Caches the row's child views, looked up once when the holder is created.
         */
        class CacheBoxViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            private LinearLayout contentLayout;
            private TextView typeView;
            private TextView titleView;
            private TextView updateTimeView;

            public CacheBoxViewHolder(@NonNull View itemView) {
                super(itemView);
                // Holds the same root view that is passed to the superclass constructor.
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root){
                contentLayout = root.findViewById(R.id.layoutContent);
                typeView = root.findViewById(R.id.type);
                titleView = root.findViewById(R.id.title);
                updateTimeView = root.findViewById(R.id.updateTime);
            }

            /**
             * These accessors let onBindViewHolder read the cached views.
             */
            static TextView getTypeView(CacheBoxViewHolder holder){
                return holder.typeView;
            }
            static TextView getTitleView(CacheBoxViewHolder holder){
                return holder.titleView;
            }
            static TextView getUpdateTimeView(CacheBoxViewHolder holder){
                return holder.updateTimeView;
            }


        }
    }
}
