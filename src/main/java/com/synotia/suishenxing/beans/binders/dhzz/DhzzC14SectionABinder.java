/*
 * Shows and edits section A of a C14 record as one RecyclerView row with two free-text fields, a
 * feature description and a risk evaluation. Binding fills both from the item's DTO and enables
 * them only while the item is editing. Each field's callback writes its text into the DTO returned
 * by getDetail and then calls reset on the shared DetailEditor.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC14SectionA;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC14SectionABinder<T extends DhzzC14DTO> extends ItemViewBinder<DhzzC14SectionA<T>, DhzzC14SectionABinder<T>.DhzzC14SectionAViewHolder> {

    private final Context context;
    private final DetailEditor listener;
    private final ImagePickHelper pickHelper;

    public DhzzC14SectionABinder(Context context, ImagePickHelper pickHelper, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
        this.pickHelper = pickHelper;
    }

    /**
     * Views are looked up once per inflated row and reused each time RecyclerView recycles the
     * holder for another item.
     */
    class DhzzC14SectionAViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        private FormInputField featureDescField;
        private FormInputField riskEvaluationField;

        public DhzzC14SectionAViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            featureDescField = itemView.findViewById(R.id.featureDesc);
            riskEvaluationField = itemView.findViewById(R.id.riskEvaluation);
        }

        public void bindDto(T dto) {
            FormFieldBinder.setStringText(featureDescField, dto.getFeatureDesc());
            FormFieldBinder.setStringText(riskEvaluationField, dto.getRiskEvaluation());
        }

        public void updateEditable(DhzzC14SectionA item) {
            featureDescField.setViewEnable(item.isEditing());
            riskEvaluationField.setViewEnable(item.isEditing());
        }

    }

    /**
     * Filling happens before the callbacks are attached, so the initial text does not reach them.
     * Each lambda captures this item, so later edits go to the DTO of the row now shown.
     */
    @Override
    protected void onBindViewHolder(@NonNull DhzzC14SectionAViewHolder holder, @NonNull DhzzC14SectionA<T> item) {
        holder.bindDto(item.getDetail());
        holder.updateEditable(item);

        holder.featureDescField.setOnTextChangedListener((view, content) -> onFeatureDescChanged(item, view, content));
        holder.riskEvaluationField.setOnTextChangedListener((view, content) -> onRiskEvaluationChanged(item, view, content));
    }

    @NonNull
    @Override
    protected DhzzC14SectionAViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the root's layout params.
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC14SectionAViewHolder(itemView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c14_section_a;
    }

    /**
     * Whatever text the callback passes is stored as is, with no validation, and reset follows
     * every change.
     */
    private void onRiskEvaluationChanged(DhzzC14SectionA item, View view, String content) {
        ((DhzzC14SectionA<T>)item).getDetail().setRiskEvaluation(content);
        listener.reset();
    }

    private void onFeatureDescChanged(DhzzC14SectionA item, View view, String content) {
        ((DhzzC14SectionA<T>)item).getDetail().setFeatureDesc(content);
        listener.reset();
    }

}
