/*
 * Shows a project's checklist of survey-rule checks as a vertical list, one row per check.
 * newInstance packs a ProjectInfo into the arguments and onCreate reads it back. onCreateView sets
 * up the adapter and, for phases "0" to "3", asks the presenter to query by project id. The
 * statistics then arrive through showStatistics, the contract's view callback, which rebuilds
 * every row from the returned counts and ratios according to the same phase.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.ProjectCheckPoint;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectStatisticsStandard;
import com.synotia.suishenxing.beans.WarningLayer;
import com.synotia.suishenxing.mvp.presenter.ProjectStatisticsPresenter;

import java.util.ArrayList;
import java.util.List;

import app.contract.ProjectStatisticsContract;
import app.view.RxContract;

import io.objectbox.reactive.DataSubscriptionList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 项目要点有关列表一览
 */
public class ProjectCheckFragment extends BaseMvpFragment2 implements ProjectStatisticsContract.View2 {

    private RecyclerView recyclerView;
    /**
     * Read from the arguments in onCreate. showStatistics switches on its phase directly, so it
     * relies on the arguments having carried a ProjectInfo.
     */
    ProjectInfo projectInfo;
    private ProjectStatisticsPresenter presenter;

    /**
     * onCreateView calls presenter.onSelect, so the presenter created here must exist before the
     * view is built.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenterList) {
        presenter = new ProjectStatisticsPresenter(getActivity());
        presenterList.add(presenter);
    }

    /**
     * Stores the info under "KEY_CONTENT", the same key onCreate reads, so the project survives
     * fragment recreation through the arguments bundle.
     */
    public static ProjectCheckFragment newInstance(ProjectInfo info) {
        ProjectCheckFragment fragment = new ProjectCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_CONTENT", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cancelled in onDestroy.
     */
    private DataSubscriptionList disposables = new DataSubscriptionList();
    /**
     * One adapter per fragment instance, shared by onCreateView, refreshItems and showStatistics,
     * each of which replaces its whole item list.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            projectInfo = (ProjectInfo) getArguments().getSerializable("KEY_CONTENT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_checklist, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Maps ProjectCheckPoint items to the checklist row layout. Only this type is registered
        // on the adapter.
        adapter.register(ProjectCheckPoint.class, new ProjectCheckBinder());
        recyclerView.setAdapter(adapter);
        List<ProjectCheckPoint> pointList = new ArrayList<>();

        if(null!=projectInfo){
            // Phases "1"/"3" and "0"/"2" issue the same query by project id. Any other phase
            // issues no query and leaves the list empty.
            switch (projectInfo.getProjectPhase()){
                case "1":
                case "3":
                    presenter.onSelect(projectInfo.getProjectId());
                    break;
                case "0":
                case "2":
                    presenter.onSelect(projectInfo.getProjectId());

                default:
                    break;
            }

            // Shows an empty list until showStatistics supplies the rows.
            adapter.setItems(pointList);
            adapter.notifyDataSetChanged();

        }

        return view;
    }

    /**
     * Swaps in a new item list and redraws every row.
     */
    private void refreshItems(List<MemberInfo> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }


    /**
     * Inflates one checklist row and fills its three text views from the item's three title
     * fields.
     */
    private class ProjectCheckBinder extends
            ItemViewBinder<ProjectCheckPoint,
                    ProjectCheckBinder.CheckPointViewHolder> {
        public ProjectCheckBinder() {
        }

        /**
         * Computed in the instance initializer through getResources and getActivity, so the binder
         * must be created while the fragment is attached, as it is in onCreateView. For example,
         * 72dp at a density of 2.0 gives 144px.
         */
        private int itemMargin;
        private int iconSize;

        {
            itemMargin = (int) getResources().getDimension(R.dimen.layout_Margin_10);
            iconSize = DensityUtils.dp2px(getActivity(), 72.0F);
        }

        @NonNull
        @Override
        protected CheckPointViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                          @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_project_checklist, parent, false);
            return new CheckPointViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull CheckPointViewHolder holder,
                                        @NonNull ProjectCheckPoint item) {
            bindText(holder.title1View, item.getTitle1(), "");
            bindText(holder.title2View, item.getTitle2(), "");
            bindText(holder.title3View, item.getTitle3(), "");
        }


        /**
         * Null or empty content falls back to defaultValue. A view missing from the layout is
         * skipped rather than dereferenced.
         */
        void bindText(TextView textView, String content, String defaultValue) {
            if (textView != null)
                textView.setText(TextUtils.isEmpty(content) ? defaultValue : content);
        }


        /**
         * Looks up the three title views once, when the holder is created, so binding never
         * searches the view tree.
         */
        class CheckPointViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            public CheckPointViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View itemView) {
                title1View = itemView.findViewById(R.id.title1);
                title2View = itemView.findViewById(R.id.title2);
                title3View = itemView.findViewById(R.id.title3);

            }


            private TextView title1View, title2View, title3View;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.cancel();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Rebuilds the list from scratch on each call. Phases "0"/"2" yield two rows and "1"/"3" yield
     * five. Any other phase yields an empty list and clears the display.
     */
    @Override
    public void showStatistics(ProjectStatisticsStandard bean) {
        List<ProjectCheckPoint> pointList = new ArrayList<>();
        switch (projectInfo.getProjectPhase()){
            case "0":
            case "2":
                // The percent is a fraction, printed multiplied by 100. It passes at 0.25 or more,
                // so a value of 0.3 gets the meets-the-rule suffix and 0.2 does not.
                pointList.add(new ProjectCheckPoint("采取土试样和进行原位测试的勘探点，数量可占勘探点总数的 1/4 ~ 1/2", "采取土试样的勘探孔数量" + bean.getSampleSum() + " 个，进行原位测试的勘探孔数量 "+ bean.getTestSum() +" 个，总勘探孔数量 " + bean.getHoleSum() +
                        " 个，采取土试样和进行原位测试的勘探孔数量占比 " + bean.getSampleTestPercent() * 100 + "%" + (bean.getSampleTestPercent() >= Double.valueOf(0.25) ? "，满足规范。" : "，不满足规范。"),"详见 统计查询-勘探孔一览表"));
                StringBuilder titleLayer = new StringBuilder();
                if(null!=bean.getWarningLayer()&&!bean.getWarningLayer().isEmpty()){

                    // Appends each warning layer's code and total one after another, with no
                    // separator between layers.
                    for (int i = 0; i < bean.getWarningLayer().size(); i++) {
                        WarningLayer layer = bean.getWarningLayer().get(i);
                        titleLayer.append(layer.getLayerCode()+" 土层的原状土试样或原位测试数据为"+layer.getTotal()+" 件（组）");
                    }
                }
                // A null or empty warning list leaves the builder at length zero, so this row
                // reports that the rule is met.
                pointList.add(new ProjectCheckPoint("每层土的原状土试样或进行原位测试的数量，不宜少于6个", !TextUtils.isEmpty(titleLayer) ? titleLayer.toString() : "满足规范", "详见 统计查询-取样统计/标贯统计/锥探统计"));
                break;
            case "1":
            case "3":
                // For these phases the threshold is 0.5, and the sample-only ratio below uses 1/3.
                pointList.add(new ProjectCheckPoint("《勘察》：采取土试样和进行原位测试的勘探孔的数量，不应少于勘探孔总数的 1/2", "采取土试样的勘探孔数量" + bean.getSampleSum() + " 个，进行原位测试的勘探孔数量"+ bean.getTestSum() +"个，总勘探孔数量 " + bean.getHoleSum() +
                        " 个，采取土试样和进行原位测试的勘探孔数量占比" + bean.getSampleTestPercent() * 100 + "%" + (bean.getSampleTestPercent() >= Double.valueOf(0.5) ? "，满足规范。" : "，不满足规范。"),"详见 统计查询-勘探孔一览表"));

                // The sample-only ratio is compared with 1.0 / 3 (about 0.3333), so 0.33 still
                // falls short.
                pointList.add(new ProjectCheckPoint("《勘察》：钻探取土试样孔的数量不应少于勘探孔总数的 1/3", "采取土试样的勘探孔数量 "+bean.getSampleSum()+" 个，总勘探孔数量"+bean.getHoleSum()+"个，钻探取土试样孔数量占比 " + bean.getSamplePercent() * 100 + "%" + (bean.getSamplePercent() >= Double.valueOf(1.0 / 3) ? "，满足规范。" : "，不满足规范。"),"详见 统计查询-试验内容统计"));

                StringBuilder hole = new StringBuilder();
                if(null!=bean.getWarningLayer()&&!bean.getWarningLayer().isEmpty()){

                    for (int i = 0; i < bean.getWarningLayer().size(); i++) {
                        WarningLayer layer = bean.getWarningLayer().get(i);
                        hole.append(layer.getLayerCode()+" 土层的原状土试样或原位测试数据为 "+layer.getTotal()+"件（组）");
                    }
                }
                // Same layer text as in phases "0"/"2", but a null or empty warning list likewise
                // counts as meeting the rule.
                pointList.add(new ProjectCheckPoint("《勘察》：主要土层的原状土试样或原位测试数据不应少于6件（组）", !TextUtils.isEmpty(hole) ? hole.toString() : "满足规范", "详见 统计查询-取样统计/标贯统计/锥探统计"));

                // The last two rows are fixed reminders with empty detail and reference texts,
                // which bindText shows as blank.
                pointList.add(new ProjectCheckPoint("《抗震》：甲、乙类建筑；层数超过10层或高度超过24m的建筑，应做剪切波速测试。", "", ""));

                pointList.add(new ProjectCheckPoint("《基坑》：采用抽水试验测定各含水层的渗透系数与影响半径 。", "", ""));

                break;
        }
        // Replaces the adapter's items and redraws the whole list.
        adapter.setItems(pointList);
        adapter.notifyDataSetChanged();
    }
}
