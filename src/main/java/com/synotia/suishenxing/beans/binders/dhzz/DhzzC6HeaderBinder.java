/*
 * Binds a DhzzHeader row to three text fields, reading them from the header's detail of type T and
 * writing each edit straight back into that detail. Every edit is followed by a reset() call on
 * the shared DetailEditor. The fields are enabled only while the header reports that it is
 * editing.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC6HeaderBinder<T extends DhzzC6DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC6HeaderBinder<T>.DhzzHeaderHolder> {
        private final Context context;
        private final DetailEditor changeListener;

        public DhzzC6HeaderBinder(Context context, DetailEditor changeListener) {
            this.context = context;
            this.changeListener = changeListener;
        }

        /**
         * The raw text is stored with no parsing or checks, including an empty string. reset()
         * follows every change.
         */
        private void onNumberChanged(DhzzHeader<T> header, View view, String s) {
            header.getDetail().setNumber(s);
            changeListener.reset();
        }

        private void onNameChanged(DhzzHeader<T> header, View view, String s) {
            header.getDetail().setName(s);
            changeListener.reset();
        }

        private void onAutoNoChanged(DhzzHeader<T> header, View view, String s) {
            header.getDetail().setAutoNo(s);
            changeListener.reset();
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzHeaderHolder holder, @NonNull DhzzHeader<T> header) {
            // Text is filled and the enabled state set before the listeners are replaced.
            // Reattaching on every bind keeps a recycled holder writing into the header now shown,
            // not into one bound to it earlier.
            holder.bindData(header.getDetail());
            holder.setEditable(header);
            holder.numberField.setOnTextChangedListener((view, s) -> {
                onNumberChanged(header, view, s);
            });
            holder.nameField.setOnTextChangedListener((view, s) -> {
                onNameChanged(header, view, s);
            });
            holder.autoNoField.setOnTextChangedListener((view, s) -> {
                onAutoNoChanged(header, view, s);
            });
        }

        @NonNull
        @Override
        protected DhzzHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(getLayoutId(), parent, false);
            return new DhzzHeaderHolder(root);
        }

        protected int getLayoutId() {
            return R.layout.layout_dhzz_editor_c6_header;
        }

        class DhzzHeaderHolder extends RecyclerView.ViewHolder {
            public View rootView;

            private FormInputField numberField;
            private FormInputField nameField;
            private FormInputField autoNoField;

            public DhzzHeaderHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View root) {
                numberField = root.findViewById(R.id.number);
                nameField = root.findViewById(R.id.name);
                autoNoField = root.findViewById(R.id.autoNo);
            }

            /**
             * Each of the three detail strings is shown through setStringText. The data must not
             * be null, because its getters are called directly.
             */
            public void bindData(T data) {
                FormFieldBinder.setStringText(numberField, data.getNumber());
                FormFieldBinder.setStringText(nameField, data.getName());
                FormFieldBinder.setStringText(autoNoField, data.getAutoNo());
            }

            public void setEditable(DhzzHeader<T> header) {
                numberField.setViewEnable(header.isEditing());
                nameField.setViewEnable(header.isEditing());
                autoNoField.setViewEnable(header.isEditing());
            }
        }
    }
