/*
 * Shows a header row with three form fields, number, name and auto number, for the DhzzC4DTO
 * wrapped in a DhzzHeader. Binding detaches the old text listeners and writes the DTO's values
 * into the fields. It then sets whether the fields can be edited from the header's editing flag
 * and attaches fresh listeners. Each fresh listener copies typed text back into the DTO and calls
 * reset() on the DetailEditor, so the header object is the state that this row and the editor
 * share.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

/**
 * Description: C4 头部项目
 */
public class C4HeaderBinder<T extends DhzzC4DTO> extends
        ItemViewBinder<DhzzHeader<T>, C4HeaderBinder<T>.C4HeaderHolder> {
    private final Context context;
    /**
     * Receives reset() after every field change, always after the new value is stored on the DTO.
     */
    private final DetailEditor listener;

    public C4HeaderBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onNumberChanged(DhzzHeader<T> h, View v, String data) {
        T item = h.getDetail();
        item.setNumber(data);
        listener.reset();
    }

    /**
     * Same write-then-reset pattern as the number and auto number handlers, applied to the name
     * field.
     */
    private void onNameChanged(DhzzHeader<T> h, View v, String data) {
        T item = h.getDetail();
        item.setName(data);
        listener.reset();
    }

    private void onAutoNoChanged(DhzzHeader<T> h, View v, String data) {
        T item = h.getDetail();
        item.setAutoNo(data);
        listener.reset();
    }

    @Override
    protected void onBindViewHolder(@NonNull C4HeaderHolder holder, @NonNull DhzzHeader<T> h) {
        // Listeners are cleared first so that text written by bind cannot reach a handler still
        // tied to the header this recycled holder showed before. That would copy the new row's
        // values into the old DTO and fire reset().
        holder.numberField.setOnTextChangedListener(null);
        holder.nameField.setOnTextChangedListener(null);
        holder.autoNoField.setOnTextChangedListener(null);
        holder.bind(h.getDetail());
        holder.applyEditState(h);
        // Attached only after bind and applyEditState, so only edits made from here on reach the
        // header just bound.
        holder.numberField.setOnTextChangedListener((v, data) -> onNumberChanged(h, v, data));
        holder.nameField.setOnTextChangedListener((v, data) -> onNameChanged(h, v, data));
        holder.autoNoField.setOnTextChangedListener((v, data) -> onAutoNoChanged(h, v, data));
    }

    @NonNull
    @Override
    protected C4HeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new C4HeaderHolder(view);
    }

    /**
     * Overriding layouts must keep the number, name and autoNo ids used in bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c4_header;
    }

    class C4HeaderHolder extends RecyclerView.ViewHolder {
        private FormInputField numberField;
        private FormInputField nameField;
        private FormInputField autoNoField;
        public View rootView;

        public C4HeaderHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            numberField = v.findViewById(R.id.number);
            nameField = v.findViewById(R.id.name);
            autoNoField = v.findViewById(R.id.autoNo);
        }

        public void bind(T item) {
            FormFieldBinder.setStringText(numberField, item.getNumber());
            FormFieldBinder.setStringText(nameField, item.getName());
            FormFieldBinder.setStringText(autoNoField, item.getAutoNo());
        }

        /**
         * The three fields share one isEditing flag; the row is never partly editable.
         */
        public void applyEditState(DhzzHeader<T> h) {
            numberField.setViewEnable(h.isEditing());
            nameField.setViewEnable(h.isEditing());
            autoNoField.setViewEnable(h.isEditing());
        }
    }
}
