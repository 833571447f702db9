/*
 * Shows and edits the header of a C14 record as one RecyclerView row with a number field and a
 * name field. Binding fills both from the header's DTO and enables them only while the header is
 * editing. Each field's callback stores the raw text in the DTO returned by getDetail and calls
 * reset on the shared DetailEditor.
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
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC14HeaderBinder<T extends DhzzC14DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC14HeaderBinder<T>.DhzzC14HeaderViewHolder> {

    private final Context context;
    private final DetailEditor listener;

    public DhzzC14HeaderBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    class DhzzC14HeaderViewHolder extends RecyclerView.ViewHolder{
        public View itemView;

        private FormInputField numberField;
        private FormInputField nameField;

        public DhzzC14HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            numberField = itemView.findViewById(R.id.number);
            nameField = itemView.findViewById(R.id.name);
        }

        public void bindDto(T dto) {
            FormFieldBinder.setStringText(numberField, dto.getNumber());
            FormFieldBinder.setStringText(nameField, dto.getName());
        }

        /**
         * Reads isEditing only when the row is bound, so switching the header into or out of
         * editing shows on screen only after the row is bound again.
         */
        public void updateEditable(DhzzHeader header) {
            numberField.setViewEnable(header.isEditing());
            nameField.setViewEnable(header.isEditing());
        }

    }

    /**
     * Fields are filled before the callbacks are attached, so the fill does not reach this item's
     * handlers. Each lambda captures this item, so text goes to the DTO of the row now shown.
     */
    @Override
    protected void onBindViewHolder(@NonNull DhzzC14HeaderViewHolder holder, @NonNull DhzzHeader<T> item) {
        holder.bindDto(item.getDetail());
        holder.updateEditable(item);

        holder.numberField.setOnTextChangedListener((view, content) -> onNumberChanged(item, view, content));
        holder.nameField.setOnTextChangedListener((view, content) -> onNameChanged(item, view, content));
    }

    @NonNull
    @Override
    protected DhzzC14HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC14HeaderViewHolder(itemView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c14_header;
    }

    /**
     * The raw header type requires a cast of getDetail to DhzzC14DTO. The text is stored unchecked
     * before reset notifies the editor.
     */
    private void onNameChanged(DhzzHeader item, View view, String content) {
        ((DhzzC14DTO) item.getDetail()).setName(content);
        listener.reset();
    }

    private void onNumberChanged(DhzzHeader item, View view, String content) {
        ((DhzzC14DTO) item.getDetail()).setNumber(content);
        listener.reset();
    }

}
