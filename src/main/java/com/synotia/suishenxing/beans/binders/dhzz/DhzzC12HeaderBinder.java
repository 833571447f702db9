/*
 * Binds the header row of a DhzzC12DTO editor list: each holder, built from the c12 header layout,
 * shows three text fields (number, name, autoNo) filled from model.getDetail() and enabled only
 * while the DhzzHeader reports isEditing(). Each text change is written straight back into that
 * same detail object and then reported to the shared DetailEditor through reset().
 * onBindViewHolder fixes the order of work: copy the values into the fields, set their enabled
 * state, then attach new listeners that capture the current model.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC12HeaderBinder<T extends DhzzC12DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC12HeaderBinder<T>.DhzzC12ViewHolder> {

    private final Context context;
    /**
     * Shared editor that receives reset() after every edit this binder writes into a detail.
     */
    private final DetailEditor changeListener;

    public DhzzC12HeaderBinder(Context context, DetailEditor changeListener) {
        this.context = context;
        this.changeListener = changeListener;
    }

    /**
     * The three change handlers follow one pattern: store the new text on the detail of the header
     * bound at that time, then call reset(). The view argument is not read.
     */
    private void onNumberChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setNumber(content);
        this.changeListener.reset();
    }

    private void onNameChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setName(content);
        this.changeListener.reset();
    }

    private void onAutoNoChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setAutoNo(content);
        this.changeListener.reset();
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzC12HeaderBinder<T>.DhzzC12ViewHolder holder, @NonNull DhzzHeader<T> model) {
        holder.bindDto(model.getDetail());
        holder.bindEditable(model);
        // Listeners are set after bindDto and capture the model bound now, so a recycled holder
        // has its listeners replaced on every bind.
        holder.getNumberField().setOnTextChangedListener((v, c) -> onNumberChanged(model, v, c));
        holder.getNameField().setOnTextChangedListener((v, c) -> onNameChanged(model, v, c));
        holder.getAutoNoField().setOnTextChangedListener((v, c) -> onAutoNoChanged(model, v, c));
    }

    @NonNull
    @Override
    protected DhzzC12HeaderBinder<T>.DhzzC12ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC12ViewHolder(view);
    }

    /**
     * Inflated for every holder; the layout must contain views with ids number, name and autoNo,
     * which bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c12_header;
    }


    class DhzzC12ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        private FormInputField numberField, nameField, autoNoField;

        public DhzzC12ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            this.numberField = v.findViewById(R.id.number);
            this.nameField = v.findViewById(R.id.name);
            this.autoNoField = v.findViewById(R.id.autoNo);
        }

        FormInputField getNumberField() {
            return numberField;
        }

        FormInputField getNameField() {
            return nameField;
        }

        FormInputField getAutoNoField() {
            return autoNoField;
        }

        public void bindDto(T dto) {
            FormFieldBinder.setStringText(numberField, dto.getNumber());
            FormFieldBinder.setStringText(nameField, dto.getName());
            FormFieldBinder.setStringText(autoNoField, dto.getAutoNo());
        }

        public void bindEditable(DhzzHeader<T> model) {
            numberField.setViewEnable(model.isEditing());
            nameField.setViewEnable(model.isEditing());
            autoNoField.setViewEnable(model.isEditing());
        }
    }
}
