/*
 * Feeds a list of plain keyword strings to a ListView. addSearchHistory swaps in the list and
 * triggers a redraw, and getCount and getItem read that list. getView inflates item_search_list
 * only when no recycled row is offered, and caches the row's TextView in a ViewHolder stored as
 * the view tag.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;

import java.util.List;

/**
 * 搜索历史条目: one keyword per row. A null list shows no rows.
 */
public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> historyList;

	public SearchListAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
	}

	public void addSearchHistory(List<String> historyList) {
		// Stores the caller's list object itself, so later edits the caller makes to it show only
		// after another notify.
		this.historyList = historyList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return historyList == null ? 0 : historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList == null ? null : historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false applies the list's layout params while
			// leaving attachment to the ListView.
			convertView = inflater.inflate(R.layout.item_search_list, parent, false);
			holder.tvSearchHistory = (TextView) convertView.findViewById(R.id.tv_search_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// No null check is needed here, because getCount is 0 while the list is null, so no row is
		// asked for.
		holder.tvSearchHistory.setText(historyList.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView tvSearchHistory;
	}

}
