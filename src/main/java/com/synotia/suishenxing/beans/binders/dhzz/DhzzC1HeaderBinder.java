/*
 * Binds the header row of a DhzzC1DTO editor with three text fields, remoteSenseNo,
 * interpretPointNo and autoNo, filled from model.getDetail() and enabled only while the header
 * isEditing(). Each edit is copied into the detail and then reported with reset() on the shared
 * DetailEditor. onBindViewHolder first detaches the holder's listeners, then fills and enables the
 * fields, and then attaches listeners that capture the current model.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC1HeaderBinder<T extends DhzzC1DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC1HeaderBinder<T>.DhzzC1ViewHolder> {

    private final Context context;
    private final DetailEditor changeListener;

    public DhzzC1HeaderBinder(Context context, DetailEditor changeListener) {
        this.context = context;
        this.changeListener = changeListener;
    }

    /**
     * Each change handler stores the new text on the bound detail and then calls reset(). The view
     * argument is ignored.
     */
    private void onRemoteSenseNoChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setRemoteSenseNo(content);
        this.changeListener.reset();
    }

    private void onInterpretPointNoChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setInterpretPointNo(content);
        this.changeListener.reset();
    }

    private void onAutoNoChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setAutoNo(content);
        this.changeListener.reset();
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzC1HeaderBinder<T>.DhzzC1ViewHolder holder, @NonNull DhzzHeader<T> model) {
        // The listeners are cleared before bindDto. If filling a field raises a text-change event,
        // no handler left from an earlier bind of this recycled holder can write the values back
        // into a detail or call reset().
        holder.getNumberField().setOnTextChangedListener(null);
        holder.getInterpretPointNoField().setOnTextChangedListener(null);
        holder.getAutoNoField().setOnTextChangedListener(null);
        holder.bindDto(model.getDetail());
        holder.bindEditable(model);
        // getNumberField returns remoteSenseNoField, so this listener feeds setRemoteSenseNo.
        holder.getNumberField().setOnTextChangedListener((v, c) -> onRemoteSenseNoChanged(model, v, c));
        holder.getInterpretPointNoField().setOnTextChangedListener((v, c) -> onInterpretPointNoChanged(model, v, c));
        holder.getAutoNoField().setOnTextChangedListener((v, c) -> onAutoNoChanged(model, v, c));
    }

    @NonNull
    @Override
    protected DhzzC1HeaderBinder<T>.DhzzC1ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC1ViewHolder(view);
    }

    /**
     * The layout must contain views with ids remoteSenseNo, interpretPointNo and autoNo.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c1_header;
    }


    class DhzzC1ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        private FormInputField remoteSenseNoField, interpretPointNoField, autoNoField;

        public DhzzC1ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            this.remoteSenseNoField = v.findViewById(R.id.remoteSenseNo);
            this.interpretPointNoField = v.findViewById(R.id.interpretPointNo);
            this.autoNoField = v.findViewById(R.id.autoNo);
        }

        /**
         * Returns remoteSenseNoField; onBindViewHolder reaches the remoteSenseNo input only
         * through this getter name.
         */
        FormInputField getNumberField() {
            return remoteSenseNoField;
        }

        FormInputField getInterpretPointNoField() {
            return interpretPointNoField;
        }

        FormInputField getAutoNoField() {
            return autoNoField;
        }

        public void bindDto(T dto) {
            FormFieldBinder.setStringText(remoteSenseNoField, dto.getRemoteSenseNo());
            FormFieldBinder.setStringText(interpretPointNoField, dto.getInterpretPointNo());
            FormFieldBinder.setStringText(autoNoField, dto.getAutoNo());
        }

        /**
         * The enabled state follows isEditing() on every bind, so a recycled holder never keeps
         * the state of a previous header.
         */
        public void bindEditable(DhzzHeader<T> model) {
            remoteSenseNoField.setViewEnable(model.isEditing());
            interpretPointNoField.setViewEnable(model.isEditing());
            autoNoField.setViewEnable(model.isEditing());
        }
    }
}
