/*
 * Shows one grid point entry as a compact card: its numbers, slope values, risk level and a nested
 * list of households. The card, its household area and the nested list all lead to one click
 * listener supplied by the caller, which can read the entry from the R.id.open tag set on the card
 * and on the household area. The delete icon is shown only while the editor is editing, and it
 * hands the entry to listener.onResult.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzEntryGridPointDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.view.AutoResizeTextView;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.MyRecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.editor.DetailEditor;

public class DhzzEntryGridPointBinder2 extends ItemViewBinder<DhzzEntryGridPointDTO, DhzzEntryGridPointBinder2.EntryGridPointHolder> {

    /**
     * Supplied by the caller and attached to both the card root and the household area on every
     * bind.
     */
    private final View.OnClickListener clickListener;
    private final Context context;
    private final DetailEditor listener;
    private final ImagePickHelper imagePickHelper;

    public DhzzEntryGridPointBinder2(Context context, ImagePickHelper imagePickHelper, DetailEditor listener,
                                    View.OnClickListener clickListener) {
        this.context = context;
        this.listener = listener;
        this.imagePickHelper = imagePickHelper;
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzEntryGridPointBinder2.EntryGridPointHolder holder, @NonNull DhzzEntryGridPointDTO item) {
        holder.bind(item);

        // Nothing is removed here. The icon passes the entry to the editor's onResult, which does
        // the handling.
        holder.deleteButton.setOnClickListener(v -> onEntryClick(item, v));

        // The tag tells the shared clickListener which entry was tapped, because one listener
        // object serves every row.
        holder.rootView.setTag(R.id.open, item);
        holder.rootView.setOnClickListener(clickListener);

        holder.householdListLayout.setTag(R.id.open, item);
        holder.householdListLayout.setOnClickListener(clickListener);
        // Routes taps inside the nested list to the enclosing layout. Each ACTION_UP calls
        // performClick on the layout, which reaches clickListener with this entry's tag.
        holder.householdList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    holder.householdListLayout.performClick();
                }
                //如果返回false则表示只监听对象
                //如果返回true则表示不继续传递事件
                return false;
            }
        });
    }

    @NonNull
    @Override
    protected DhzzEntryGridPointBinder2.EntryGridPointHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzEntryGridPointBinder2.EntryGridPointHolder(root);
    }

    private void onEntryClick(DhzzEntryGridPointDTO item, View v) {
        listener.onResult(item);
    }

    protected int getLayoutId() {
        return  R.layout.layout_dhzz_entry_grid_point_mini;
    }

    class EntryGridPointHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private ImageView deleteButton;
        private TextView sortNoView;
        private TextView disasterNoView;
        private TextView riskNoView;
        private TextView hiddenNoView;
        private TextView riskNoLabel;
        private TextView hiddenNoLabel;
        private AutoResizeTextView inflectionPointView;
        private TextView inflectionPointLabel;
        private TextView slopeHeightView;
        private TextView slopeGradientView;
        private TextView riskLevelView;
        private FrameLayout householdListLayout;
        private MyRecyclerView householdList;

        /**
         * One adapter per holder. It is created before bindViews because bindViews registers the
         * household binder on it and attaches it to the list.
         */
        MultiTypeAdapter householdAdapter;

        public EntryGridPointHolder(@NonNull View itemView) {
            super(itemView);
            householdAdapter = new MultiTypeAdapter();
            rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            deleteButton = rootView.findViewById(R.id.btnDelete);
            sortNoView = rootView.findViewById(R.id.sortNo);
            disasterNoView = rootView.findViewById(R.id.disasterNo);
            riskNoView = rootView.findViewById(R.id.riskNo);
            hiddenNoView = rootView.findViewById(R.id.hiddenNo);
            hiddenNoLabel = rootView.findViewById(R.id.hiddenNoLabel);
            riskNoLabel = rootView.findViewById(R.id.riskNoLabel);
            inflectionPointView = rootView.findViewById(R.id.inflectionPoint);
            inflectionPointLabel = rootView.findViewById(R.id.inflectionPointLabel);
            slopeHeightView = rootView.findViewById(R.id.slopeHeight);
            slopeGradientView = rootView.findViewById(R.id.slopeGradient);
            riskLevelView = rootView.findViewById(R.id.riskLevel);
            householdListLayout = rootView.findViewById(R.id.layoutHouseholdList);
            householdList = rootView.findViewById(R.id.householdList);
            householdAdapter.register(DhzzHouseholdDTO.class, new HouseholdViewBinder(context, listener));
            householdList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            householdList.setAdapter(householdAdapter);
        }

        public void bind(DhzzEntryGridPointDTO dto) {
            // The editing state is read from the editor at bind time, so a change in editing state
            // shows only after the row is bound again.
            deleteButton.setVisibility(listener.isEditing() ? View.VISIBLE : View.GONE);
            TextFormatter.setIntegerText(sortNoView, dto.getSortNo());
            TextFormatter.setStringText(disasterNoView, dto.getAutoNo());
            TextFormatter.setStringText(riskNoView, dto.getRiskNo());
            TextFormatter.setStringText(hiddenNoView, dto.getHiddenNo());
            TextFormatter.setStringText(inflectionPointView, dto.getInflectionPoint());
            TextFormatter.setDoubleText(slopeHeightView, dto.getSlopeHeight());
            TextFormatter.setDoubleText(slopeGradientView, dto.getSlopeGradient());
            TextFormatter.setStringText(riskLevelView, dto.getRiskLevel());
            // A null household list is replaced with an empty one, so a recycled holder does not
            // keep showing the previous entry's households.
            if (dto.getHouseholdList() != null) {
                householdAdapter.setItems(dto.getHouseholdList());
                householdAdapter.notifyDataSetChanged();
            } else {
                householdAdapter.setItems(Collections.emptyList());
                householdAdapter.notifyDataSetChanged();
            }

            // Each optional number or text is hidden together with its label when it is empty or
            // null, so no label is left without a value.
            riskNoView.setVisibility(TextUtils.isEmpty(dto.getRiskNo())? View.GONE: View.VISIBLE);
            riskNoLabel.setVisibility(TextUtils.isEmpty(dto.getRiskNo())? View.GONE: View.VISIBLE);
            hiddenNoView.setVisibility(TextUtils.isEmpty(dto.getHiddenNo())? View.GONE: View.VISIBLE);
            hiddenNoLabel.setVisibility(TextUtils.isEmpty(dto.getHiddenNo())? View.GONE: View.VISIBLE);
            inflectionPointView.setVisibility(TextUtils.isEmpty(dto.getInflectionPoint())? View.GONE: View.VISIBLE);
            inflectionPointLabel.setVisibility(TextUtils.isEmpty(dto.getInflectionPoint())? View.GONE: View.VISIBLE);
        }
    }
}
