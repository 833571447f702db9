/*
 * Adapts a list of map-search Tip suggestions for a list view. Each row shows the tip's name, and
 * shows its address only when that address is non-empty. The adapter keeps the caller's list by
 * reference, so clearTips empties that same list. The count and item lookups treat a null list as
 * empty.
 */
package com.synotia.suishenxing.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.synotia.suishenxing.R;

import java.util.List;

public class TipAdapter extends BaseAdapter {

	private List<Tip> tips;

	private Context context;
	public TipAdapter(Context context, List<Tip> tips) {
		this.context = context;
		this.tips = tips;
	}


	/**
	 * Clears the caller's own list, since it is held by reference, and then refreshes the view.
	 * Unlike the getters, this requires a non-null list.
	 */
	public void clearTips(){
		tips.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (tips != null) {
			return tips.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int index) {
		if (tips != null) {
			return tips.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when there is no recycled one. Its holder is cached in the
		// view tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_inputtips, null);
			holder.nameView = convertView.findViewById(R.id.name);
			holder.addressView = convertView.findViewById(R.id.adress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (tips == null) {
			return convertView;
		}
		String response = tips.get(position).getName();
		holder.nameView.setText(response);
		
		String addressResponse = tips.get(position).getAddress();
        // Rows are recycled, so VISIBLE has to be restored in the other branch. Otherwise a row
        // that hid an empty address earlier would keep its address hidden for the next tip.
        if (addressResponse==null || addressResponse.equals("")) {
          holder.addressView.setVisibility(View.GONE);
        } else {
          holder.addressView.setVisibility(View.VISIBLE);
          holder.addressView.setText(addressResponse);
        }

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView addressView;
	}
	
}
