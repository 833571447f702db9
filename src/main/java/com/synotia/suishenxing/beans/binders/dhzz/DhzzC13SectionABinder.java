/*
 * Shows and edits section A of a C13 record as one RecyclerView row of five integer fields:
 * households, people and three age groups. Binding fills the fields from the item's DTO and
 * enables them only while the item is editing. Each field's callback parses its text into the DTO,
 * storing null when the text is not an integer, and then calls reset on the shared DetailEditor.
 * Edits to any of the three age-group fields also recompute the people count through
 * updatePopulation, which rewrites both the DTO and the people field on screen.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13SectionA;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC13SectionABinder<T extends DhzzC13DTO> extends ItemViewBinder<DhzzC13SectionA<T>, DhzzC13SectionABinder<T>.DhzzC13SectionAViewHolder> {

    private final Context context;
    private final DetailEditor listener;
    private final ImagePickHelper pickHelper;

    public DhzzC13SectionABinder(Context context, ImagePickHelper pickHelper, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
        this.pickHelper = pickHelper;
    }

    class DhzzC13SectionAViewHolder extends RecyclerView.ViewHolder{
        public View itemView;

        private FormInputField numHouseholdField;
        private FormInputField numPeopleField;
        private FormInputField numUnderFifteenField;
        private FormInputField numUnderSixtyField;
        private FormInputField numOverSixtyField;

        public DhzzC13SectionAViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            numHouseholdField = itemView.findViewById(R.id.numHousehold);
            numPeopleField = itemView.findViewById(R.id.numPeople);
            numUnderFifteenField = itemView.findViewById(R.id.numUnderFifteen);
            numUnderSixtyField = itemView.findViewById(R.id.numUnderSixty);
            numOverSixtyField = itemView.findViewById(R.id.numOverSixty);
        }

        public void bindDto(T dto) {
            FormFieldBinder.setIntegerText(numHouseholdField, dto.getNumHousehold());
            FormFieldBinder.setIntegerText(numPeopleField, dto.getNumPeople());
            FormFieldBinder.setIntegerText(numUnderFifteenField, dto.getNumUnderFifteen());
            FormFieldBinder.setIntegerText(numUnderSixtyField, dto.getNumUnderSixty());
            FormFieldBinder.setIntegerText(numOverSixtyField, dto.getNumOverSixty());
        }

        public void updateEditable(DhzzC13SectionA item) {
            numHouseholdField.setViewEnable(item.isEditing());
            numPeopleField.setViewEnable(item.isEditing());
            numUnderFifteenField.setViewEnable(item.isEditing());
            numUnderSixtyField.setViewEnable(item.isEditing());
            numOverSixtyField.setViewEnable(item.isEditing());
        }

    }

    /**
     * Fields are filled before the callbacks are attached, so the fill does not reach this item's
     * handlers. The age-group callbacks also capture the holder because updatePopulation must
     * rewrite the people field.
     */
    @Override
    protected void onBindViewHolder(@NonNull DhzzC13SectionAViewHolder holder, @NonNull DhzzC13SectionA<T> item) {
        holder.bindDto(item.getDetail());
        holder.updateEditable(item);

        holder.numHouseholdField.setOnTextChangedListener((view, content) -> onNumHouseholdChanged(item, view, content));
        holder.numPeopleField.setOnTextChangedListener((view, content) -> onNumPeopleChanged(item, view, content));
        holder.numUnderFifteenField.setOnTextChangedListener((view, content) -> onNumUnderFifteenChanged(item, holder, view, content));
        holder.numUnderSixtyField.setOnTextChangedListener((view, content) -> onNumUnderSixtyChanged(item, holder, view, content));
        holder.numOverSixtyField.setOnTextChangedListener((view, content) -> onNumOverSixtyChanged(item, holder, view, content));
    }

    @NonNull
    @Override
    protected DhzzC13SectionAViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC13SectionAViewHolder(itemView);
    }

    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c13_section_a;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
     * text, for example "" or "3000000000", and the catch then clears the count to null. The
     * people count is recomputed before reset, so the editor is notified only after both values
     * are updated.
     */
    private void onNumOverSixtyChanged(DhzzC13SectionA item, DhzzC13SectionAViewHolder holder, View view, String content) {
        DhzzC13DTO detail = ((DhzzC13SectionA<T>)item).getDetail();
        try {
            detail.setNumOverSixty(Integer.parseInt(content));
        } catch (Exception e) {
            detail.setNumOverSixty(null);
        }
        updatePopulation(holder, item);
        listener.reset();
    }

    /**
     * Follows the same parse-or-null rule as the over-sixty handler, then recomputes the people
     * count before notifying the editor.
     */
    private void onNumUnderSixtyChanged(DhzzC13SectionA item, DhzzC13SectionAViewHolder holder, View view, String content) {
        DhzzC13DTO detail = ((DhzzC13SectionA<T>)item).getDetail();
        try {
            detail.setNumUnderSixty(Integer.parseInt(content));
        } catch (Exception e) {
            detail.setNumUnderSixty(null);
        }
        updatePopulation(holder, item);
        listener.reset();
    }

    private void onNumUnderFifteenChanged(DhzzC13SectionA item, DhzzC13SectionAViewHolder holder, View view, String content) {
        DhzzC13DTO detail = ((DhzzC13SectionA<T>)item).getDetail();
        try {
            detail.setNumUnderFifteen(Integer.parseInt(content));
        } catch (Exception e) {
            detail.setNumUnderFifteen(null);
        }
        updatePopulation(holder, item);
        listener.reset();
    }

    /**
     * A people count typed directly is only stored and is not checked against the age groups.
     * While editing, the next age-group edit overwrites it with calcPopulation's value.
     */
    private void onNumPeopleChanged(DhzzC13SectionA item, View view, String content) {
        try {
            ((DhzzC13SectionA<T>)item).getDetail().setNumPeople(Integer.parseInt(content));
        } catch (Exception e) {
            ((DhzzC13SectionA<T>)item).getDetail().setNumPeople(null);
        }
        listener.reset();
    }

    /**
     * The household count takes part in no calculation, so this handler updates no other field.
     */
    private void onNumHouseholdChanged(DhzzC13SectionA item, View view, String content) {
        try {
            ((DhzzC13SectionA<T>)item).getDetail().setNumHousehold(Integer.parseInt(content));
        } catch (Exception e) {
            ((DhzzC13SectionA<T>)item).getDetail().setNumHousehold(null);
        }
        listener.reset();
    }

    // While editing, keeps the people count in step with the sum of the age groups.
    private void updatePopulation(DhzzC13SectionAViewHolder holder, DhzzC13SectionA<T> item) {
        // Outside editing mode nothing is recomputed, so the stored people count is left as it is.
        if (!item.isEditing()) {
            return;
        }
        DhzzC13DTO detail = item.getDetail();
        int totalPopulation = detail.calcPopulation();
        // The null test must come first, because comparing against getNumPeople() unboxes the
        // Integer and would throw NullPointerException on null. For example, if calcPopulation
        // returns 10 and the stored count is 8 or null, the field shows "10" and the DTO gets 10.
        // If the count is already 10, nothing is rewritten.
        if (detail.getNumPeople() == null
                || totalPopulation != detail.getNumPeople()) {
            // If setText fires the people field's callback, onNumPeopleChanged parses the same
            // number back into the DTO. The setNumPeople call that follows sets the value either
            // way.
            holder.numPeopleField.setText(totalPopulation +"");
            detail.setNumPeople(totalPopulation);
        }
    }

}
