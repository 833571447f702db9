/*
 * Shows one household as a read-only summary row: name, phone, address, people counts, house
 * structure, defense level and slope distance. The row's delete button is visible only while the
 * DetailEditor reports editing. Tapping that button hands the bound DhzzHouseholdDTO to the
 * editor's onResult, and taps anywhere else on the row are taken by a handler that does nothing.
 * Visibility is read from the editor at bind time, so a change in editing state shows only on rows
 * that are bound again.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.kw.forminput.utils.TextFormatter;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

/**
 * Description: 住户项目，删除按钮随编辑状态显示
 */
public class HouseholdEditBinder extends ItemViewBinder<DhzzHouseholdDTO, HouseholdEditBinder.HouseholdEditHolder> {
    private final Context context;
    /**
     * Serves two roles: isEditing() decides whether the delete button shows, and onResult()
     * receives the household whose button was tapped.
     */
    private final DetailEditor listener;

    public HouseholdEditBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull HouseholdEditHolder holder, @NonNull DhzzHouseholdDTO item) {
        holder.bind(item);

        // The lambda captures this bind's item, so a recycled holder reports the household it
        // currently shows.
        holder.deleteButton.setOnClickListener(v -> onItemClick(item, v));

        // Setting any click listener makes the row clickable, so this no-op handler takes taps on
        // the row body and nothing else reacts to them.
        holder.rootView.setOnClickListener(HouseholdEditBinder::ignoreClick);
    }

    @NonNull
    @Override
    protected HouseholdEditHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new HouseholdEditHolder(view);
    }

    /**
     * Only the DTO is passed on; what onResult does with it is up to the editor.
     */
    private void onItemClick(DhzzHouseholdDTO item, View view) {
        listener.onResult(item);
    }

    private static void ignoreClick(View view) {
    }

    /**
     * This layout must provide every id looked up in bindViews, btnDelete included, or the lookups
     * return null.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_household_mini2;
    }

    class HouseholdEditHolder extends RecyclerView.ViewHolder {
        private TextView householdNameView;
        private TextView householdTelView;
        private TextView addressView;
        private TextView numPeopleView;
        private TextView numUnderFifteenView;
        private TextView numUnderSixtyView;
        private TextView numOverSixtyView;
        private TextView houseStructureView;
        private TextView houseSlopeDistanceView;
        private TextView defenseLevelView;
        private ImageView deleteButton;
        public View rootView;

        public HouseholdEditHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            householdNameView = v.findViewById(R.id.householdName);
            householdTelView = v.findViewById(R.id.householdTel);
            addressView = v.findViewById(R.id.address);
            numPeopleView = v.findViewById(R.id.numPeople);
            numUnderFifteenView = v.findViewById(R.id.numUnderFifteen);
            numUnderSixtyView = v.findViewById(R.id.numUnderSixty);
            numOverSixtyView = v.findViewById(R.id.numOverSixty);
            houseStructureView = v.findViewById(R.id.houseStructure);
            defenseLevelView = v.findViewById(R.id.defenseLevel);
            houseSlopeDistanceView = v.findViewById(R.id.houseSlopeDistance);
            deleteButton = v.findViewById(R.id.btnDelete);
            deleteButton = v.findViewById(R.id.btnDelete);

        }

        /**
         * TextFormatter is picked by field type: string setters for the text fields, integer
         * setters for the people counts and a double setter for the slope distance.
         */
        public void bind(DhzzHouseholdDTO item) {
            TextFormatter.setStringText(householdNameView, item.getHouseholdName());
            TextFormatter.setStringText(householdTelView, item.getHouseholdTel());
            TextFormatter.setStringText(addressView, item.getAddress());
            TextFormatter.setIntegerText(numPeopleView, item.getNumPeople());
            TextFormatter.setIntegerText(numUnderFifteenView, item.getNumUnderFifteen());
            TextFormatter.setIntegerText(numUnderSixtyView, item.getNumUnderSixty());
            TextFormatter.setIntegerText(numOverSixtyView, item.getNumOverSixty());
            TextFormatter.setStringText(houseStructureView, item.getHouseStructure());
            TextFormatter.setStringText(defenseLevelView, item.getDefenseLevel());
            TextFormatter.setDoubleText(houseSlopeDistanceView, item.getHouseSlopeDistance());

            // Uses the outer binder's editor because the holder has no editing state of its own.
            // Outside editing the button is GONE, so it takes no space and cannot be tapped.
            deleteButton.setVisibility(HouseholdEditBinder.this.listener.isEditing() ? View.VISIBLE : View.GONE);
        }
    }

}
