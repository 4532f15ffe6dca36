/*
 * Shows a single-choice list of the preset values for one search filter, with a fixed "全部" header
 * row on top that clears the filter. The filter arrives as a parcelable extra, and its values
 * arrive as a URL-encoded JSON array. initCompents inflates the header; initDatas decodes the
 * array, fills the adapter and marks the row whose id equals the filter's inner id. A row tap
 * builds a new filter from the chosen value, returns it with result code 9001 and closes. The
 * header and the adapter rows share one selection: picking a row greys the header.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedDefaultAdapter;
import com.evtalin.db.filter.MFilterDefaultItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.TitleBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SelectedDefaultActivity extends BaseActivity {

	private TitleBarView tbvBar;
	private ListView lvEffect;
	
	private SelectedDefaultAdapter defaultAdapter;
	private View headerView;
	private TextView tvName;
	private ImageView ivSelected;
	
	private List<MFilterDefaultItem> defaultItems;
	private MZFilter mzFilter;
	private String defaultString;
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_selected_effect);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		lvEffect = (ListView) findViewById(R.id.lv_effect);

		headerView = LayoutInflater.from(context).inflate(R.layout.item_selected_effect_listview, lvEffect, false);
		tvName = (TextView) headerView.findViewById(R.id.tv_name);
		ivSelected = (ImageView) headerView.findViewById(R.id.iv_selected);
		
		tvName.setTextColor(context.getResources().getColor(R.color.menu_on_color));
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		mzFilter = (MZFilter) getIntent().getParcelableExtra("extra_search_filter_obj");
		defaultString = getIntent().getStringExtra("extra_search_filter_string");
		// Without a filter, the title, header and adapter are never set up, so the list stays
		// empty.
		if(mzFilter==null)
			return ;
		tbvBar.setTextCenter("选择"+mzFilter.getFilterName());
		tvName.setText("全部");
		// Without the JSON string, the header text is set but the header is never added to the
		// list.
		if(defaultString==null)
			return ;
		try {
			// If decoding throws, the undecoded string is parsed as it is.
			defaultString = URLDecoder.decode(defaultString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		defaultItems = JsonConvert.jsonToArray(defaultString, MFilterDefaultItem.class);
		defaultAdapter = new SelectedDefaultAdapter(context);
		defaultAdapter.addItems(defaultItems);
		// The header must be added before setAdapter; it takes list position 0, so each adapter
		// index is the list position minus one.
		lvEffect.addHeaderView(headerView);
		lvEffect.setAdapter(defaultAdapter);
		// The first id match wins; if nothing matches, the header keeps the highlight colour set
		// in initCompents.
		for(int i=0;i<defaultItems.size();i++){
			if(defaultItems.get(i).getId().equals(mzFilter.getInnerId())){
				changeHeaderColor(false);
				defaultAdapter.setSelectedPosition(i);
				break;
			}
		}
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int clickRes) {
				if (clickRes == 0) 
					finish();
			}
		});
		lvEffect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Position 0 is the header; for example, tapping the third value row gives
				// position 3 and adapter index 2.
				if(position==0){
					changeHeaderColor(true);
					Intent intent = new Intent();
					// A null inner id with the name "全部" clears the filter's value while keeping
					// its id, name and key.
					MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), null, mzFilter.getKey(), "全部", 0);
					intent.putExtra("extra_search_filter_obj", tmpMzFilter);
					setResult(9001, intent);
				}else{
					// The row's item is read from the ViewHolder tag set by the adapter rather
					// than looked up by index.
					SelectedDefaultAdapter.ViewHolder holder = (SelectedDefaultAdapter.ViewHolder)view.getTag();
					MFilterDefaultItem defaultItem = holder.defaultItem;
					changeHeaderColor(false);
					defaultAdapter.setSelectedPosition(position-1);
					Intent intent = new Intent();
					MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), defaultItem.getId(), mzFilter.getKey(), defaultItem.getName(), 0);
					intent.putExtra("extra_search_filter_obj", tmpMzFilter);
					setResult(9001, intent);
				}
				finish();
			}
		});
	}

	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * True highlights the header text and shows its check mark; false greys the text and hides the
	 * mark.
	 */
	private void changeHeaderColor(boolean isSelected){
		if(isSelected){
			tvName.setTextColor(context.getResources().getColor(R.color.menu_on_color));
			ivSelected.setVisibility(View.VISIBLE);
		}else{
			tvName.setTextColor(context.getResources().getColor(R.color.color_grey_66686a));
			ivSelected.setVisibility(View.GONE);
		}
	}
}
