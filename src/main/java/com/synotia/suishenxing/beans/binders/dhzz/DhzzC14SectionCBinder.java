/*
 * Binds section C of a C14 record in a multi-type RecyclerView. It inflates the section C layout
 * once per holder, and on each bind it passes the item's detail to bindData and then the item
 * itself to bindState. The binder holds the context, image pick helper and editor passed to its
 * constructor, alongside fixed choice lists for the section.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14SectionC;
import com.kw.forminput.utils.ImagePickHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

/**
 * Like the section B binder, this binder is generic over the detail type, so subclasses of
 * DhzzC14DTO share the layout.
 */
public class DhzzC14SectionCBinder<T extends DhzzC14DTO> extends ItemViewBinder<DhzzC14SectionC<T>,
        DhzzC14SectionCBinder<T>.SectionCViewHolder> {
    private static final List<String> BOOLEAN_OPTIONS = Arrays.asList("是", "否");
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    /**
     * Fixed choice labels: existence (yes or no), measure types, monitoring types, risk point
     * categories, and four risk levels ordered from highest to lowest.
     */
    private static final List<String> EXISTENCE_OPTIONS = Arrays.asList("有", "无");
    private static final List<String> MEASURE_OPTIONS = Arrays.asList("截排水", "锚固",
            "支挡", "坡面防护", "滑体、滑带改造",
            "群测群防", "专业监测", "避险搬迁", "其他");
    private static final List<String> MONITOR_OPTIONS = Arrays.asList("立警示牌",
            "定期巡视", "搬迁避让", "群测群防",
            "工程治理", "排危除险", "专业监测", "其他");
    private static final List<String> RISK_POINT_OPTIONS = Arrays.asList(
            "在册地质灾害隐患点",
            "拟新增地质灾害隐患点",
            "削坡建房及市政设施风险点",
            "托幼机构及学校风险点",
            "技工院校风险点",
            "公路等交通设施风险点",
            "水利设施风险点",
            "景区\\旅游设施风险点",
            "医院等卫生设施风险点",
            "油气管道\\电力设施风险点",
            "铁路设施风险点"
    );
    private static final List<String> RISK_LEVEL_OPTIONS = Arrays.asList(
            "极高",
            "高",
            "中",
            "低"
    );
    /**
     * These are stored as given and are not read by the holder methods in this class.
     */
    private final Context context;
    private final DetailEditor presenter;
    private final ImagePickHelper imagePickHelper;

    public DhzzC14SectionCBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor presenter) {
        this.context = context;
        this.presenter = presenter;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * The detail is bound before the item's state, the same order the section B binder uses.
     */
    @Override
    protected void onBindViewHolder(@NonNull SectionCViewHolder holder, @NonNull DhzzC14SectionC<T> item) {
        holder.bindData(item.getDetail());
        holder.bindState(item);
    }

    @NonNull
    @Override
    protected SectionCViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(getLayoutId(), parent, false);
        return new SectionCViewHolder(view);
    }

    /**
     * A subclass can override this to return another layout for the same holder.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c14_section_c;
    }

    class SectionCViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public SectionCViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }


        /**
         * The holder keeps only the root view, and its bind methods leave the views as inflated.
         */
        private void bindViews(View view) {

        }

        public void bindData(T detail) {

        }

        public void bindState(DhzzC14SectionC item) {

        }
    }
}
