/*
 * Renders one read-only summary card per DhzzC13DTO in a MultiType RecyclerView list, showing
 * counts of households, people by age group, houses by structure, public buildings and
 * infrastructure, plus three length values. onCreateViewHolder inflates the card, and the
 * ViewHolder looks up every view once. onBindViewHolder then copies the DTO's values into the text
 * views and attaches delete and open click handlers bound to that DTO. The shared DetailEditor
 * decides whether the delete button is shown and receives deleted rows, and its ready state is
 * passed on when a card is opened in DhzzC13MiniActivity.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dhzz.DhzzC13MiniActivity;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.kw.forminput.utils.TextFormatter;

import app.editor.DetailEditor;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Keeps no per-row state of its own; everything that differs between rows comes from the DTO
 * passed to onBindViewHolder.
 */
public class DhzzC13Binder extends ItemViewBinder<DhzzC13DTO, DhzzC13Binder.ViewHolder> {
    /**
     * Cast to Activity when a card is opened, so the binder must be built with an Activity context
     * or the click throws ClassCastException.
     */
    private final Context context;
    /**
     * Its isEditing flag, read at bind time, controls the delete button, and its isReady flag is
     * forwarded to the detail screen.
     */
    private final DetailEditor editor;

    public DhzzC13Binder(Context context, DetailEditor editor) {
        this.context = context;
        this.editor = editor;
    }

    /**
     * Runs for each newly shown or recycled row. Click listeners are replaced on every bind, so a
     * recycled holder acts on the DTO it currently shows, not the one it showed before.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DhzzC13DTO detail) {
        holder.bindData(detail);
        holder.deleteButton.setOnClickListener(v -> onDeleteClick(detail, v));
        holder.rootView.setOnClickListener(v -> onItemClick(detail, v));
    }

    /**
     * Hands the row's DTO back to the editor through onResult; the binder itself does not remove
     * the row from any list.
     */
    private void onDeleteClick(DhzzC13DTO detail, View view) {
        // 删除本灾害点
        editor.onResult(detail);
    }

    /**
     * Passes the DTO, the editor's ready flag, a false flag and a fixed numeric code to
     * DhzzC13MiniActivity.launch.
     */
    private void onItemClick(DhzzC13DTO detail, View view) {
        // 打开
        DhzzC13MiniActivity.launch(
                ((Activity) context),
                detail,
                editor.isReady(),
                false,
                61470
        );
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the layout params of the XML root are applied.
        View contentView = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(contentView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c13_mini;
    }

    /**
     * Inner rather than static so bindData can read the outer binder's editor to set the delete
     * button's visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private ImageView deleteButton;

        private TextView numHousehold;
        private TextView numPeople;
        private TextView numUnderFifteen;
        private TextView numUnderSixty;
        private TextView numOverSixty;
        private TextView numTotalHouse;
        private TextView numSteel;
        private TextView numSteelConcrete;
        private TextView numBrickConcrete;
        private TextView numBrickWood;
        private TextView numAdobe;
        private TextView numSimple;
        private TextView numOtherHouse;
        private TextView numSchool;
        private TextView numHospital;
        private TextView numFactory;
        private TextView railwayTotalMile;
        private TextView roadMile;
        private TextView numReservoir;
        private TextView numPowerStation;
        private TextView numCommunicatInfra;
        private TextView powerLineLength;
        private TextView numOtherInfra;

        /**
         * Runs once per holder from the constructor, so lookups are not repeated on each bind; a
         * missing btnDelete id would leave deleteButton null and make bindData throw.
         */
        private void bindViews(View itemView) {
            numHousehold = itemView.findViewById(R.id.numHousehold);
            numPeople = itemView.findViewById(R.id.numPeople);
            numUnderFifteen = itemView.findViewById(R.id.numUnderFifteen);
            numUnderSixty = itemView.findViewById(R.id.numUnderSixty);
            numOverSixty = itemView.findViewById(R.id.numOverSixty);
            numTotalHouse = itemView.findViewById(R.id.numTotalHouse);
            numSteel = itemView.findViewById(R.id.numSteel);
            numSteelConcrete = itemView.findViewById(R.id.numSteelConcrete);
            numBrickConcrete = itemView.findViewById(R.id.numBrickConcrete);
            numBrickWood = itemView.findViewById(R.id.numBrickWood);
            numAdobe = itemView.findViewById(R.id.numAdobe);
            numSimple = itemView.findViewById(R.id.numSimple);
            numOtherHouse = itemView.findViewById(R.id.numOtherHouse);
            numSchool = itemView.findViewById(R.id.numSchool);
            numHospital = itemView.findViewById(R.id.numHospital);
            numFactory = itemView.findViewById(R.id.numFactory);
            railwayTotalMile = itemView.findViewById(R.id.railwayTotalMile);
            roadMile = itemView.findViewById(R.id.roadMile);
            numReservoir = itemView.findViewById(R.id.numReservoir);
            numPowerStation = itemView.findViewById(R.id.numPowerStation);
            numCommunicatInfra = itemView.findViewById(R.id.numCommunicatInfra);
            powerLineLength = itemView.findViewById(R.id.powerLineLength);
            numOtherInfra = itemView.findViewById(R.id.numOtherInfra);

            deleteButton = itemView.findViewById(R.id.btnDelete);
        }

        /**
         * Counts go through setIntegerText and the railway, road and power line lengths through
         * setDoubleText, matching the value types the DTO getters return.
         */
        public void bindData(DhzzC13DTO data) {

            TextFormatter.setIntegerText(numHousehold, data.getNumHousehold());
            TextFormatter.setIntegerText(numPeople, data.getNumPeople());
            TextFormatter.setIntegerText(numUnderFifteen, data.getNumUnderFifteen());
            TextFormatter.setIntegerText(numUnderSixty, data.getNumUnderSixty());
            TextFormatter.setIntegerText(numOverSixty, data.getNumOverSixty());
            TextFormatter.setIntegerText(numTotalHouse, data.getNumTotalHouse());
            TextFormatter.setIntegerText(numSteel, data.getNumSteel());
            TextFormatter.setIntegerText(numSteelConcrete, data.getNumSteelConcrete());
            TextFormatter.setIntegerText(numBrickConcrete, data.getNumBrickConcrete());
            TextFormatter.setIntegerText(numBrickWood, data.getNumBrickWood());
            TextFormatter.setIntegerText(numAdobe, data.getNumAdobe());
            TextFormatter.setIntegerText(numSimple, data.getNumSimple());
            TextFormatter.setIntegerText(numOtherHouse, data.getNumOtherHouse());
            TextFormatter.setIntegerText(numSchool, data.getNumSchool());
            TextFormatter.setIntegerText(numHospital, data.getNumHospital());
            TextFormatter.setIntegerText(numFactory, data.getNumFactory());

            TextFormatter.setDoubleText(railwayTotalMile, data.getRailwayTotalMile());
            TextFormatter.setDoubleText(roadMile, data.getRoadMile());

            TextFormatter.setIntegerText(numReservoir, data.getNumReservoir());
            TextFormatter.setIntegerText(numPowerStation, data.getNumPowerStation());
            TextFormatter.setIntegerText(numCommunicatInfra, data.getNumCommunicatInfra());

            TextFormatter.setDoubleText(powerLineLength, data.getPowerLineLength());

            TextFormatter.setIntegerText(numOtherInfra, data.getNumOtherInfra());

            // Read only when the row is bound, so the list must rebind after the editor enters or
            // leaves editing before the button appears or hides.
            deleteButton.setVisibility(editor.isEditing() ? View.VISIBLE : View.GONE);
        }

    }
}
