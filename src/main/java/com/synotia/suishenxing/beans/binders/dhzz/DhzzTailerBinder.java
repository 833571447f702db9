/*
 * Binds the closing block of a form from any NoteFields detail: note taker, auditor, project
 * leader and form completion date. The three text fields write each change back into the detail
 * and call listener.reset(). The date field is only filled and enabled or disabled here, with no
 * change handler attached.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;
import app.editor.NoteFields;

public class DhzzTailerBinder<T extends NoteFields> extends ItemViewBinder<DhzzTailer<T>, DhzzTailerBinder<T>.TailerHolder> {

    private final Context context;
    private final DetailEditor listener;

    public DhzzTailerBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzTailerBinder<T>.TailerHolder holder,
                                    @NonNull DhzzTailer<T> item) {
        holder.bind(item.getDetail());
        holder.setEditable(item);

        // Each bind attaches handlers that capture this item, so edits go into the detail of the
        // tailer most recently bound to this holder.
        holder.noteTakerField.setOnTextChangedListener((v, t) -> onNoteTakerChanged(item, v, t));
        holder.auditNameField.setOnTextChangedListener((v, t) -> onAuditNameChanged(item, v, t));
        holder.projectLeaderField.setOnTextChangedListener((v, t) -> onProjectLeaderChanged(item, v, t));
    }

    /**
     * Each handler below stores the text unchanged, empty text included, and then calls
     * listener.reset(). The view parameter is unused.
     */
    private void onNoteTakerChanged(DhzzTailer<T> item, View v, String t) {
        item.getDetail().setNoteTaker(t);
        listener.reset();
    }

    private void onAuditNameChanged(DhzzTailer<T> item, View v, String t) {
        item.getDetail().setAuditName(t);
        listener.reset();
    }

    private void onProjectLeaderChanged(DhzzTailer<T> item, View v, String t) {
        item.getDetail().setProjectLeaderName(t);
        listener.reset();
    }

    @NonNull
    @Override
    protected DhzzTailerBinder<T>.TailerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new TailerHolder(root);
    }

    /**
     * A subclass can override this to reuse the binding with another layout that has the same four
     * view ids.
     */
    protected int getLayoutId() {
        return  R.layout.layout_dhzz_editor_c3_tailer;
    }

    class TailerHolder extends RecyclerView.ViewHolder {

        public View rootView;

        // 填表人
        private FormInputField noteTakerField;

        // 审核人
        private FormInputField auditNameField;

        // 项目负责人
        private FormInputField projectLeaderField;

        // 表格完成日期
        private FormOptionField bizDateField;

        public TailerHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;

            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            noteTakerField = rootView.findViewById(R.id.noteTaker);
            auditNameField = rootView.findViewById(R.id.auditName);
            projectLeaderField = rootView.findViewById(R.id.projectLeaderName);
            bizDateField = rootView.findViewById(R.id.bizDate);
        }

        public void bind(T detail) {
            FormFieldBinder.setStringText(noteTakerField, detail.getNoteTaker());
            FormFieldBinder.setStringText(auditNameField, detail.getAuditName());
            FormFieldBinder.setStringText(projectLeaderField, detail.getProjectLeaderName());
            // The date is shown through setOptionText, like a chosen option rather than free text.
            FormFieldBinder.setOptionText(bizDateField, detail.getBizDate());
        }

        /**
         * All four fields, the date included, follow item.isEditing().
         */
        public void setEditable(DhzzTailer<T> item) {
            noteTakerField.setViewEnable(item.isEditing());
            auditNameField.setViewEnable(item.isEditing());
            projectLeaderField.setViewEnable(item.isEditing());
            bizDateField.setViewEnable(item.isEditing());
        }
    }
}
