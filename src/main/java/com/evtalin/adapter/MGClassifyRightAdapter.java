/*
 * Builds the right side of the mall category screen, one row per second-level category
 * (MClassifyTwoClass). Each row holds the category title, a "see all" area, and a nested grid of
 * its third-level children backed by MGClassRightGridViewAdapter. Tapping the see-all area or a
 * grid cell starts NewSearchResultActivity. The intent carries a one-element list with an MZFilter
 * for the chosen category. The last row uses a smaller trailing spacer than the others.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.activity.NewSearchResultActivity;
import com.evtalin.db.MClassifyData;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.views.ScrollViewGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索分类-- 商城
 * 
 */

public class MGClassifyRightAdapter extends BaseAdapter {
	private Context mContext;
	private List<MClassifyData.MClassifyTwoClass> classChilds;

	public MGClassifyRightAdapter(Context context) { 
		mContext = context;
	}

	/**
	 * Replaces the list reference and redraws; null yields zero rows.
	 */
	public void addItems(List<MClassifyData.MClassifyTwoClass> classChilds) {
		this.classChilds = classChilds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classChilds == null ? 0 : classChilds.size();
	}

	@Override
	public Object getItem(int position) {
		return classChilds == null ? null : classChilds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify_right_listview, parent, false);
			// views
			holder.tvClassTag = (TextView)convertView.findViewById(R.id.tv_class_tag);
			holder.rlSee = (RelativeLayout)convertView.findViewById(R.id.rl_see);
			holder.gridView = (ScrollViewGridView)convertView.findViewById(R.id.lv_gv);
			holder.vXspace = convertView.findViewById(R.id.v_xspace);
			holder.vXspaceSmall = convertView.findViewById(R.id.v_xspace_01);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MClassifyData.MClassifyTwoClass item = (MClassifyData.MClassifyTwoClass)getItem(position);
		holder.tvClassTag.setText(item.getCat_name());
		
		// A new grid adapter is created on every bind. A recycled row therefore always shows the
		// children of the item now at this position.
		MGClassRightGridViewAdapter gridViewAdapter = new MGClassRightGridViewAdapter(mContext, item.getChild());
		holder.gridView.setAdapter(gridViewAdapter);
		gridViewAdapter.notifyDataSetChanged();
		
		// The listener captures this bind's final item, so the tap opens the category currently
		// shown even after recycling.
		holder.rlSee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewSearchResultActivity.class);
				List<MZFilter> filters = new ArrayList<MZFilter>();
				// The filter is built from this second-level category's id and name; the other
				// constructor arguments match those used for grid-cell taps.
				MZFilter filter = new MZFilter("1", "品类", item.getCat_id(), "cat", item.getCat_name(), 1);
				filters.add(filter);
				// The cast holds because filters was created as an ArrayList just above; MZFilter
				// must be Parcelable for this extra to be written.
				intent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList<? extends Parcelable>) filters);
				mContext.startActivity(intent);
			}
		});
		
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked cell's tag is the ViewHolder set by
				// MGClassRightGridViewAdapter.getView, which carries the bound third-level
				// category; the null check skips cells with no category stored.
				MGClassRightGridViewAdapter.ViewHolder viewHolder = (MGClassRightGridViewAdapter.ViewHolder) view.getTag();
				MClassifyData.MClassifyThreeClass threeClass = viewHolder.threeClass;
				if(threeClass != null){
					Intent intent = new Intent(mContext, NewSearchResultActivity.class);
					List<MZFilter> filters = new ArrayList<MZFilter>();
					MZFilter filter = new MZFilter("1", "品类", threeClass.getCat_id(), "cat", threeClass.getCat_name(), 1);
					filters.add(filter);
					intent.putParcelableArrayListExtra("search_result_categray_activity", (ArrayList<? extends Parcelable>) filters);
					mContext.startActivity(intent);
				}
			}
		});

		// Exactly one spacer is visible per row. For example, with 4 rows, position 3 shows the
		// small spacer and positions 0–2 show the large one.
		if(position == getCount() - 1){
			holder.vXspaceSmall.setVisibility(View.VISIBLE);
			holder.vXspace.setVisibility(View.GONE);
		}else{
			holder.vXspaceSmall.setVisibility(View.GONE);
			holder.vXspace.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		private TextView tvClassTag;
		private RelativeLayout rlSee;
		private ScrollViewGridView gridView;
		private View vXspace;
		private View vXspaceSmall;
	}
}
