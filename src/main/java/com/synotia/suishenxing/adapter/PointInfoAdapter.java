/*
 * Adapter that lists map points as numbered rows with longitude, latitude, a check image on the
 * selected row and a delete button. getView inflates or recycles a row with its PointViewHolder
 * and binds it by position. bind formats the coordinates through the helper methods and stamps the
 * row's position on the delete button, so the outside delete listener can tell which point to
 * remove.
 */
package com.synotia.suishenxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.synotia.suishenxing.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PointInfoAdapter extends BaseAdapter {
	private Context context;
	private List<LatLng> points;
	private View.OnClickListener deleteListener;
	private int selectedIndex = 0;

	public PointInfoAdapter(Context context, View.OnClickListener deleteListener) {
		this.context = context;
		points = new ArrayList<LatLng>();
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public LatLng getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	void setTextOrZero(TextView txt, String value) {
		if(txt != null) {
			// An empty or null string shows as "0".
			txt.setText(TextUtils.isEmpty(value) ? "0":value);
		}
	}

	void setTextOrFallback(TextView txt, String value, String fallback) {
		if(txt != null) {
			txt.setText(TextUtils.isEmpty(value) ? fallback:value);
		}
	}

	void formatCoordinate(TextView txt, Double db) {
		// Gives at least one integer digit and exactly eight decimals, so 116.397 becomes
		// "116.39700000"; DecimalFormat rounds half-even beyond that.
		DecimalFormat fm = new DecimalFormat("######0.00000000");
		if(txt != null) {
			txt.setText(db == null ? "0" : fm.format(db));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.view_holder_point_info, parent, false);
			holder = new PointViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PointViewHolder) convertView.getTag();
		}

		holder.bind(position);
		return convertView;
	}

	class PointViewHolder {
		private TextView pointIdView;
		private TextView longitudeView;
		private TextView latitudeView;
		ImageView checkImage;
		ImageView deleteButton;

		public PointViewHolder(View view) {
			pointIdView = view.findViewById(R.id.pointId);
			longitudeView = view.findViewById(R.id.longitude);
			latitudeView = view.findViewById(R.id.latitude);
			checkImage = view.findViewById(R.id.image_check);
			deleteButton = view.findViewById(R.id.btnDelete);
		}

		public void bind(final int position) {
			if (position >= points.size()) {
				return;
			}
			
			LatLng point = points.get(position);
			// Numbers are 1-based: the row at position 0 shows "1".
			setTextOrZero(pointIdView, String.valueOf(position + 1));
			formatCoordinate(longitudeView, point.longitude);
			formatCoordinate(latitudeView, point.latitude);
			checkImage.setVisibility((position == selectedIndex) ? View.VISIBLE
					: View.INVISIBLE);
			// The position is stored as a String under the open id, so the third row stores "2",
			// and the delete listener reads it back from the clicked view.
			deleteButton.setTag(R.id.open,position+"");
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The click is passed on only when the button carries a position and a delete
					// listener was given.
					if(view.getTag(R.id.open) != null) {
						if(deleteListener != null) {
							deleteListener.onClick(view);
						}
					}
				}
			});
		}
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		// The list is stored as given, and getPoints returns that same list.
		this.points = points;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
