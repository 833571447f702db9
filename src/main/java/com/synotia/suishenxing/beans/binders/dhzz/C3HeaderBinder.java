/*
 * Shows a header row with two form fields, number and auto number, for the DhzzC3DTO held inside a
 * DhzzHeader. Binding first writes the DTO's values into the fields. It then enables the fields
 * only while the header is editing. Last, it attaches text listeners that write each edit back
 * into the same DTO and then call reset() on the DetailEditor.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

/**
 * Description: C3 头部项目
 */
public class C3HeaderBinder<T extends DhzzC3DTO> extends
        ItemViewBinder<DhzzHeader<T>, C3HeaderBinder<T>.C3HeaderHolder> {
    private final Context context;
    private final DetailEditor listener;

    public C3HeaderBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the new text on the header's current DTO before calling reset(), so the editor
     * already sees the updated number when it is notified.
     */
    private void onNumberChanged(DhzzHeader<T> h, View v, String data) {
        T item = h.getDetail();
        item.setNumber(data);
        listener.reset();
    }

    private void onAutoNoChanged(DhzzHeader<T> h, View v, String data) {
        T item = h.getDetail();
        item.setAutoNo(data);
        listener.reset();
    }

    /**
     * The text is filled in before the listeners are attached. Each lambda captures h, so later
     * edits go into the header bound here, not into one this recycled holder showed before.
     */
    @Override
    protected void onBindViewHolder(@NonNull C3HeaderHolder holder, @NonNull DhzzHeader<T> h) {
        holder.bind(h.getDetail());
        holder.applyEditState(h);
        holder.numberField.setOnTextChangedListener((v, data) -> onNumberChanged(h, v, data));
        holder.autoNoField.setOnTextChangedListener((v, data) -> onAutoNoChanged(h, v, data));
    }

    @NonNull
    @Override
    protected C3HeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the inflated view its layout params.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new C3HeaderHolder(view);
    }

    /**
     * A subclass may return another layout, but it must still contain the number and autoNo ids
     * that bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c3_header;
    }

    class C3HeaderHolder extends RecyclerView.ViewHolder {
        private FormInputField numberField;
        private FormInputField autoNoField;
        public View rootView;

        public C3HeaderHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            numberField = v.findViewById(R.id.number);
            autoNoField = v.findViewById(R.id.autoNo);
        }

        public void bind(T item) {
            FormFieldBinder.setStringText(numberField, item.getNumber());
            FormFieldBinder.setStringText(autoNoField, item.getAutoNo());
        }

        /**
         * Both fields read the same isEditing flag, so the row is either wholly editable or wholly
         * read-only.
         */
        public void applyEditState(DhzzHeader<T> h) {
            numberField.setViewEnable(h.isEditing());
            autoNoField.setViewEnable(h.isEditing());
        }
    }
}
