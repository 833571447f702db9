/*
 * Binds region names as selectable title rows. The internal value "全部" is displayed as "广州市", and
 * a click on "广州市" reports "全部" back, so the two mappings must stay inverse. The ViewPredicate
 * decides each row's selected state, and one shared click listener forwards the chosen region
 * through onTextChanged.
 */
package com.synotia.suishenxing.beans.binders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.synotia.suishenxing.R;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.ViewPredicate;

public class RegionBinder extends ItemViewBinder<String, RegionBinder.RegionHolder> {
    private ViewPredicate regionSource;
    private View.OnClickListener regionClickListener;

    public RegionBinder(ViewPredicate source) {
        this.regionSource = source;
        // Created once and shared by every row. It reads the clicked view's displayed text, so it
        // relies on being attached only to the TextView title.
        this.regionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                if (regionSource != null) {
                    // Reverses the display mapping made in onBindViewHolder, so listeners always
                    // receive the internal value, never the display name.
                    regionSource.onTextChanged(view, "广州市".equals(text) ? "全部" : text);
                }
            }
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RegionHolder holder, @NonNull String item) {
        setRegionText(RegionHolder.getTitleView(holder), "全部".equals(item) ? "广州市" : item);
        // Selection is tested with the raw item, not the display text. regionSource is used here
        // without a null check, so this binder needs a non-null source even though the click
        // handler allows null.
        RegionHolder.getTitleView(holder).setSelected(regionSource.test(RegionHolder.getTitleView(holder), item));
        RegionHolder.getTitleView(holder).setOnClickListener(regionClickListener);
    }

    @Override
    @NonNull
    protected RegionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.recycle_item_region, parent, false);
        return new RegionHolder(root);
    }

    /**
     * Null or empty text shows as "", and a missing TextView is skipped.
     */
    void setRegionText(TextView textView, String value) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    public class RegionHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        private View rootView;

        public RegionHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews(rootView);
        }

        static TextView getTitleView(RegionHolder holder) {
            return holder.titleView;
        }

        void bindViews(View rootView) {
            titleView = rootView.findViewById(R.id.title);
        }
    }
}
