/*
 * Shows one household as a compact read-only row from a DhzzHouseholdDTO, using the same fields
 * and TextFormatter calls as the editing variant. Binding fills the text views and wires the row's
 * delete button so that a tap sends the bound household to the DetailEditor's onResult. Unlike the
 * editing variant, this binder never changes the button's visibility and sets no click handler on
 * the row itself. Whether the button can be seen therefore depends only on how the layout declares
 * it.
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
 * Description: 住户项目
 */
public class HouseholdViewBinder extends ItemViewBinder<DhzzHouseholdDTO, HouseholdViewBinder.HouseholdViewHolder> {
    private final Context context;
    /**
     * Only its onResult() is called here, with the household whose button was tapped; editing
     * state is not read.
     */
    private final DetailEditor listener;

    public HouseholdViewBinder(Context context, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull HouseholdViewHolder holder, @NonNull DhzzHouseholdDTO item) {
        holder.bind(item);

        // The click handler is replaced on every bind, and the lambda captures this item, so a
        // reused holder never reports the household it showed earlier.
        holder.deleteButton.setOnClickListener(v -> onItemClick(item, v));
    }

    @NonNull
    @Override
    protected HouseholdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new HouseholdViewHolder(view);
    }

    /**
     * The view argument is not needed; the captured DTO alone identifies the household.
     */
    private void onItemClick(DhzzHouseholdDTO item, View view) {
        listener.onResult(item);
    }

    /**
     * The layout must contain every id looked up in bindViews, including btnDelete, since the
     * click listener is set on it during each bind.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_household_mini;
    }

    /**
     * Caches the row's child views once per holder, so binding only writes values and does not
     * search the view tree again.
     */
    class HouseholdViewHolder extends RecyclerView.ViewHolder {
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

        public HouseholdViewHolder(@NonNull View itemView) {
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
         * String fields go through setStringText, the head counts through setIntegerText and the
         * slope distance through setDoubleText, so each value is formatted according to its type.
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
        }
    }

}
