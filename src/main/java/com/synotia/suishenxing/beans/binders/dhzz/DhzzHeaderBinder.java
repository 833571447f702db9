/*
 * Binds the header card of a C11 detail, made of number, name and auto-number text inputs, to the
 * DTO held by a DhzzHeader. Each bind first silences the inputs, then fills them from the DTO and
 * enables or disables them by the header's editing flag. Only then does it attach listeners that
 * copy each edit into the DTO and call editor.reset().
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import app.editor.DetailEditor;

import me.drakeet.multitype.ItemViewBinder;

public class DhzzHeaderBinder<T extends DhzzC11DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzHeaderBinder<T>.ViewHolder> {
    private final Context context;
    private final DetailEditor editor;

    public DhzzHeaderBinder(Context context, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DhzzHeader<T> header) {
        // No-op listeners go on first so that filling the fields in bindData cannot fire a
        // listener left from an earlier bind. On a recycled holder, such a listener would write
        // these values into another header and reset the editor.
        holder.numberInput.setOnTextChangedListener((v, s) -> { });
        holder.nameInput.setOnTextChangedListener((v, s) -> { });
        holder.autoNoInput.setOnTextChangedListener((v, s) -> { });
        holder.bindData(header.getDetail());
        holder.updateEditable(header);


        // The real listeners are attached only after the fields hold the stored values, so the
        // values filled in above do not trigger them.
        holder.numberInput.setOnTextChangedListener((v, s) -> onNumberChanged(header, v, s));
        holder.nameInput.setOnTextChangedListener((v, s) -> onNameChanged(header, v, s));
        holder.autoNoInput.setOnTextChangedListener((v, s) -> onAutoNoChanged(header, v, s));
    }

    /**
     * Text is stored as typed, without parsing or trimming, and every edit resets the editor.
     */
    private void onNumberChanged(DhzzHeader<T> header, View v, String s) {
        header.getDetail().setNumber(s);
        editor.reset();
    }

    private void onNameChanged(DhzzHeader<T> header, View v, String s) {
        header.getDetail().setName(s);
        editor.reset();
    }

    private void onAutoNoChanged(DhzzHeader<T> header, View v, String s) {
        header.getDetail().setAutoNo(s);
        editor.reset();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View contentView = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(contentView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c11_header;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private FormInputField numberInput;
        private FormInputField nameInput;
        private FormInputField autoNoInput;


        private void bindViews(View itemView) {
            numberInput = itemView.findViewById(R.id.number);
            nameInput = itemView.findViewById(R.id.name);
            autoNoInput = itemView.findViewById(R.id.autoNo);
        }

        /**
         * All three fields are plain strings, so no numeric formatting or parsing applies here.
         */
        public void bindData(T data) {
            FormFieldBinder.setStringText(numberInput, data.getNumber());
            FormFieldBinder.setStringText(nameInput, data.getName());
            FormFieldBinder.setStringText(autoNoInput, data.getAutoNo());
        }

        /**
         * Editability follows the header's own editing flag, so the same binder shows a read-only
         * header whenever that flag is false.
         */
        public void updateEditable(DhzzHeader<T> header) {
            numberInput.setViewEnable(header.isEditing());
            nameInput.setViewEnable(header.isEditing());
            autoNoInput.setViewEnable(header.isEditing());
        }

    }
}
