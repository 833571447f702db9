/*
 * Shows one DhzzEntryGridPointDTO as a card whose own input fields are always disabled. A nested
 * vertical list renders the entry's households through DhzzHouseholdBinder. The binder's Context,
 * ImagePickHelper and DetailEditor are passed on to that nested binder, so the households work
 * against the same editor. The editor's editing flag decides whether the delete button is shown,
 * and tapping that button hands the entry to the editor's onResult.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.util.Collections;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzEntryGridPointDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.MyRecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.editor.DetailEditor;

public class DhzzEntryGridPointBinder extends ItemViewBinder<DhzzEntryGridPointDTO, DhzzEntryGridPointBinder.DhzzEntryGridPointHolder> {
        private final Context context;
        private final DetailEditor changeListener;

        private final ImagePickHelper imagePickHelper;

        @Override
        protected void onBindViewHolder(@NonNull DhzzEntryGridPointHolder holder, @NonNull DhzzEntryGridPointDTO entry) {
            holder.bindData(entry);
            holder.disableEditing();
            holder.deleteButton.setOnClickListener((v) -> {
                onEntryClick(entry, v);
            });
            holder.rootView.setOnClickListener((v) -> {
                onItemViewClick(v);
            });
        }

        @NonNull
        @Override
        protected DhzzEntryGridPointHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(getLayoutId(), parent, false);
            return new DhzzEntryGridPointHolder(root);
        }

        public DhzzEntryGridPointBinder(Context context,
                                        ImagePickHelper imagePickHelper,
                                        DetailEditor changeListener) {
            this.context = context;
            this.changeListener = changeListener;
            this.imagePickHelper = imagePickHelper;
        }

        /**
         * The entry object itself is passed to onResult; nothing else is changed here.
         */
        private void onEntryClick(DhzzEntryGridPointDTO entry, View view) {
            changeListener.onResult(entry);
        }

        private static void onItemViewClick(View view) {

        }

        protected int getLayoutId() {
            return R.layout.layout_dhzz_entry_grid_point;
        }

        class DhzzEntryGridPointHolder extends RecyclerView.ViewHolder {
            public View rootView;

            private ImageView deleteButton;

            private FormInputField disasterNoField;

            private FormInputField riskNoField;

            private FormInputField hiddenNoField;

            private FormInputActionField inflectionPointField;

            private FormInputField slopeHeightField;
            private FormInputField slopeGradientField;
            private FormInputField riskLevelField;
            private MyRecyclerView householdList;
            /**
             * This adapter is created in a field initializer. Java runs field initializers after
             * super() and before the constructor body, so the adapter already exists when
             * bindViews registers the household binder on it.
             */
            MultiTypeAdapter householdAdapter = new MultiTypeAdapter();

            public DhzzEntryGridPointHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View root) {
                deleteButton = root.findViewById(R.id.btnDelete);
                disasterNoField = root.findViewById(R.id.disasterNo);
                riskNoField = root.findViewById(R.id.riskNo);
                hiddenNoField = root.findViewById(R.id.hiddenNo);
                inflectionPointField = root.findViewById(R.id.inflectionPoint);
                slopeHeightField = root.findViewById(R.id.slopeHeight);
                slopeGradientField = root.findViewById(R.id.slopeGradient);
                riskLevelField = root.findViewById(R.id.riskLevel);
                householdList = root.findViewById(R.id.householdList);
                // Each holder gets one adapter and one household binder, made once when the holder
                // is created and reused across binds. Only the items change in bindData.
                householdAdapter.register(DhzzHouseholdDTO.class, new DhzzHouseholdBinder(context, imagePickHelper, changeListener));
                householdList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                householdList.setAdapter(householdAdapter);

            }

            public void bindData(DhzzEntryGridPointDTO data) {
                // Delete button visibility follows the editor's editing state at bind time, not a
                // flag on the entry. A later change in that state shows only when the row is bound
                // again.
                deleteButton.setVisibility(changeListener.isEditing() ? View.VISIBLE : View.GONE);
                // The disaster number field shows the entry's autoNo value.
                FormFieldBinder.setStringText(disasterNoField, data.getAutoNo());
                FormFieldBinder.setStringText(riskNoField, data.getRiskNo());
                FormFieldBinder.setStringText(hiddenNoField, data.getHiddenNo());
                FormFieldBinder.setStringText(inflectionPointField, data.getInflectionPoint());
                FormFieldBinder.setDoubleText(slopeHeightField, data.getSlopeHeight());
                FormFieldBinder.setDoubleText(slopeGradientField, data.getSlopeGradient());
                FormFieldBinder.setStringText(riskLevelField, data.getRiskLevel());
                // With a null list the adapter is cleared so it shows no households.
                if (data.getHouseholdList() != null) {
                    householdAdapter.setItems(data.getHouseholdList());
                    householdAdapter.notifyDataSetChanged();
                } else {
                    householdAdapter.setItems(Collections.emptyList());
                    householdAdapter.notifyDataSetChanged();
                }
                // The risk and hidden number rows are hidden when their value is null or empty.
                // For example, a riskNo of "" gives GONE and "12" gives VISIBLE.
                riskNoField.setVisibility(TextUtils.isEmpty(data.getRiskNo()) ? View.GONE : View.VISIBLE);
                hiddenNoField.setVisibility(TextUtils.isEmpty(data.getHiddenNo()) ? View.GONE : View.VISIBLE);
            }

            /**
             * All seven input fields are turned off whatever the editor state is. Only the delete
             * button reacts to editing.
             */
            public void disableEditing() {
                disasterNoField.setViewEnable(false);
                riskNoField.setViewEnable(false);
                hiddenNoField.setViewEnable(false);
                inflectionPointField.setViewEnable(false);
                slopeHeightField.setViewEnable(false);
                slopeGradientField.setViewEnable(false);
                riskLevelField.setViewEnable(false);
            }
        }
    }
