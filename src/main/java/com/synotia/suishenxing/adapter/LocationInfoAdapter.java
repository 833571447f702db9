/*
 * Adapter that shows location results as rows with a title, a geo-location subtitle and a check
 * image marking one selected row. getView inflates or recycles a row and its LocationViewHolder,
 * then binds it by position against the items list. selectedIndex is shared by all holders and
 * decides which row shows the check.
 */
package com.synotia.suishenxing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoAdapter extends BaseAdapter {
	private Context context;
	private List<LocationInfo> items;
	/**
	 * Starts at 0, so the first row is checked until setSelectedIndex is called; a value outside
	 * the list checks no row.
	 */
	private int selectedIndex = 0;

	public LocationInfoAdapter(Context context) {
		this.context = context;
		items = new ArrayList<LocationInfo>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LocationInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.view_holder_result,
					parent, false);
			holder = new LocationViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LocationViewHolder) convertView.getTag();
		}

		holder.bind(position);
		return convertView;
	}

	class LocationViewHolder {
		TextView titleView;
		TextView subtitleView;
		ImageView checkImage;

		public LocationViewHolder(View view) {
			titleView = view.findViewById(R.id.text_title);
			subtitleView = view.findViewById(R.id.text_title_sub);
			checkImage = view.findViewById(R.id.image_check);
		}

		public void bind(int position) {
			// A position past the end leaves the row as it was rather than reading outside the
			// list.
			if (position >= items.size()) {
				return;
			}
			
			LocationInfo info = items.get(position);
			titleView.setText(info.getTitle());
			subtitleView.setText(info.getGeoLocation());
			// INVISIBLE rather than GONE keeps the image's space, so rows stay aligned whether
			// checked or not.
			checkImage.setVisibility((position == selectedIndex) ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	public void setItems(List<LocationInfo> items) {
		// The given list is stored as is, not copied.
		this.items = items;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
