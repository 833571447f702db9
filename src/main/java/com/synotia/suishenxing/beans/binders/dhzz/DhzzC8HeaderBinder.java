/*
 * Shows and edits the header of a C8 record as one RecyclerView row with number, name and
 * auto-number text fields. Binding fills them from the header's DTO and enables them only while
 * the header is editing. Each field's text-changed callback stores the new text in the DTO
 * returned by getDetail and then calls reset on the DetailEditor shared by all rows.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC8HeaderBinder<T extends DhzzC8DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC8HeaderBinder<T>.DhzzC8HeaderViewHolder> {

    private final Context context;
    private final DetailEditor listener;

    public DhzzC8HeaderBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    class DhzzC8HeaderViewHolder extends RecyclerView.ViewHolder{
        public View itemView;

        private FormInputField numberField;
        private FormInputField nameField;
        private FormInputField autoNoField;

        public DhzzC8HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            numberField = itemView.findViewById(R.id.number);
            nameField = itemView.findViewById(R.id.name);
            autoNoField = itemView.findViewById(R.id.autoNo);
        }

        public void bindDto(T dto) {
            FormFieldBinder.setStringText(numberField, dto.getNumber());
            FormFieldBinder.setStringText(nameField, dto.getName());
            FormFieldBinder.setStringText(autoNoField, dto.getAutoNo());
        }

        /**
         * Reads isEditing only when the row is bound, so a change of editing mode shows on screen
         * only after the row is bound again.
         */
        public void updateEditable(DhzzHeader header) {
            numberField.setViewEnable(header.isEditing());
            nameField.setViewEnable(header.isEditing());
            autoNoField.setViewEnable(header.isEditing());
        }

    }

    /**
     * Fields are filled before the callbacks are attached, so the fill does not reach this item's
     * handlers. Each lambda captures this item, so edits go to the row now shown.
     */
    @Override
    protected void onBindViewHolder(@NonNull DhzzC8HeaderViewHolder holder, @NonNull DhzzHeader<T> item) {
        holder.bindDto(item.getDetail());
        holder.updateEditable(item);

        holder.numberField.setOnTextChangedListener((view, content) -> onNumberChanged(item, view, content));
        holder.nameField.setOnTextChangedListener((view, content) -> onNameChanged(item, view, content));
        holder.autoNoField.setOnTextChangedListener((view, content) -> onAutoNoChanged(item, view, content));
    }

    @NonNull
    @Override
    protected DhzzC8HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the root's layout params.
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC8HeaderViewHolder(itemView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c8_header;
    }


    /**
     * The raw header type requires a cast of getDetail to DhzzC8DTO. The text is stored unchecked,
     * and reset follows so the editor sees every edit.
     */
    private void onAutoNoChanged(DhzzHeader item, View view, String content) {
        ((DhzzC8DTO) item.getDetail()).setAutoNo(content);
        listener.reset();
    }

    private void onNameChanged(DhzzHeader item, View view, String content) {
        ((DhzzC8DTO) item.getDetail()).setName(content);
        listener.reset();
    }

    private void onNumberChanged(DhzzHeader item, View view, String content) {
        ((DhzzC8DTO) item.getDetail()).setNumber(content);
        listener.reset();
    }


}
