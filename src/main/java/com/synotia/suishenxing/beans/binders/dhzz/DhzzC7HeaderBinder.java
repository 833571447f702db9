/*
 * Binds the header row of a DhzzC7DTO editor with number, name and autoNo text fields, filled from
 * model.getDetail() and enabled only while the header isEditing(). Each edit is copied into the
 * detail and then announced with reset() on the shared DetailEditor. A bind runs in a fixed order:
 * detach the old listeners, fill the fields, set their enabled state, then attach listeners that
 * capture the model now shown.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC7HeaderBinder<T extends DhzzC7DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC7HeaderBinder<T>.DhzzC7ViewHolder> {

    private final Context context;
    private final DetailEditor changeListener;

    public DhzzC7HeaderBinder(Context context, DetailEditor changeListener) {
        this.context = context;
        this.changeListener = changeListener;
    }

    /**
     * Each change handler stores the new text on the bound detail and then calls reset(). The view
     * argument is not used.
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
    protected void onBindViewHolder(@NonNull DhzzC7HeaderBinder<T>.DhzzC7ViewHolder holder, @NonNull DhzzHeader<T> model) {
        // The listeners are detached before bindDto. If filling a field raises a text-change
        // event, no handler from an earlier bind of this recycled holder writes the values into
        // another detail or calls reset().
        holder.getNumberField().setOnTextChangedListener(null);
        holder.getNameField().setOnTextChangedListener(null);
        holder.getAutoNoField().setOnTextChangedListener(null);
        holder.bindDto(model.getDetail());
        holder.bindEditable(model);
        // Attached last, these listeners capture the model bound now, so edits land in that
        // header's detail.
        holder.getNumberField().setOnTextChangedListener((v, c) -> onNumberChanged(model, v, c));
        holder.getNameField().setOnTextChangedListener((v, c) -> onNameChanged(model, v, c));
        holder.getAutoNoField().setOnTextChangedListener((v, c) -> onAutoNoChanged(model, v, c));
    }

    @NonNull
    @Override
    protected DhzzC7ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC7ViewHolder(view);
    }

    /**
     * The layout must hold views with ids number, name and autoNo for bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c7_header;
    }


    class DhzzC7ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        private FormInputField numberField, nameField, autoNoField;

        public DhzzC7ViewHolder(@NonNull View itemView) {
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

        /**
         * Called on every bind, so the enabled state always reflects the current header's
         * isEditing(), never a previous one.
         */
        public void bindEditable(DhzzHeader<T> model) {
            numberField.setViewEnable(model.isEditing());
            nameField.setViewEnable(model.isEditing());
            autoNoField.setViewEnable(model.isEditing());
        }
    }
}
