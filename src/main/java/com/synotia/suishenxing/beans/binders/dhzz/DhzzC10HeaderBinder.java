/*
 * Shows and edits the header of a C10 record as one RecyclerView row with number, name and
 * auto-number text fields. Binding fills the holder's fields from the header's DTO and enables
 * them only while the header is editing. Each field's text-changed callback writes the new text
 * into the DTO returned by getDetail and then calls reset on the DetailEditor shared by every row
 * of this binder.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC10HeaderBinder<T extends DhzzC10DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC10HeaderBinder<T>.DhzzC10HeaderViewHolder> {

    private final Context context;
    private final DetailEditor listener;

    public DhzzC10HeaderBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    class DhzzC10HeaderViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        private FormInputField numberField;
        private FormInputField nameField;
        private FormInputField autoNoField;

        public DhzzC10HeaderViewHolder(@NonNull View itemView) {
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

        public void updateEditable(DhzzHeader header) {
            numberField.setViewEnable(header.isEditing());
            nameField.setViewEnable(header.isEditing());
            autoNoField.setViewEnable(header.isEditing());
        }

    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzC10HeaderViewHolder holder, @NonNull DhzzHeader<T> item) {
        // Silences the previous item's callbacks before the fields are filled. If filling a field
        // fires its text-changed callback, a recycled holder would otherwise write this item's
        // values into the DTO of the row it showed before.
        holder.numberField.setOnTextChangedListener((view, content) -> { });
        holder.nameField.setOnTextChangedListener((view, content) -> { });
        holder.autoNoField.setOnTextChangedListener((view, content) -> { });
        holder.bindDto(item.getDetail());
        holder.updateEditable(item);

        // These are attached after bindDto, so the initial fill does not reach them. Each lambda
        // captures this item, so edits go to the DTO of the row now shown.
        holder.numberField.setOnTextChangedListener((view, content) -> onNumberChanged(item, view, content));
        holder.nameField.setOnTextChangedListener((view, content) -> onNameChanged(item, view, content));
        holder.autoNoField.setOnTextChangedListener((view, content) -> onAutoNoChanged(item, view, content));
    }

    @NonNull
    @Override
    protected DhzzC10HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the root's layout params are applied.
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC10HeaderViewHolder(itemView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c10_header;
    }


    /**
     * Stores the raw text without checks, so an empty string is kept as is, then calls reset. The
     * name and number handlers below follow the same pattern.
     */
    private void onAutoNoChanged(DhzzHeader header, View view, String content) {
        ((DhzzC10DTO) header.getDetail()).setAutoNo(content);
        listener.reset();
    }

    private void onNameChanged(DhzzHeader header, View view, String content) {
        ((DhzzC10DTO) header.getDetail()).setName(content);
        listener.reset();
    }

    private void onNumberChanged(DhzzHeader header, View view, String content) {
        ((DhzzC10DTO) header.getDetail()).setNumber(content);
        listener.reset();
    }


}
