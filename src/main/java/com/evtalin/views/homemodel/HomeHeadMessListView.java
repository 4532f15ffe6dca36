/*
 * Shows one home-page module as a header bar above a list of its items. init inflates the layout
 * and keeps the bar and the list. setViewsData reads the module's numeric type and content, binds
 * the content to a new adapter and sends each row tap to the handler stored by setItemEvents. The
 * row listener reads that handler only at tap time, so setItemEvents may be called before or after
 * setViewsData.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.adapter.HomeHeadMessListViewAdapter;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.views.ScrollViewListView;

import java.util.List;

public class HomeHeadMessListView extends LinearLayout implements
		ICustomView {
	private Context mContext;
	private HomeTypeTopBarView httbvMess;
	private HomeHeadMessListViewAdapter headMessListViewAdapter;
	private ScrollViewListView lvHeadMess;

	private List<MHomePageInner> innerLists;
	private ICustomViewEvent listViewEvent;

	private int clickType;

	@SuppressLint("NewApi")
	public HomeHeadMessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HomeHeadMessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeHeadMessListView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		// Inflated with attachToRoot false and then added with addView, so the layout root becomes
		// this LinearLayout's only child.
		View rootView=LayoutInflater.from(mContext).inflate(R.layout.layout_home_head_mess_listview, this, false);
		httbvMess=(HomeTypeTopBarView)rootView.findViewById(R.id.httbv_mess);
		lvHeadMess=(ScrollViewListView)rootView.findViewById(R.id.lv_head_mess);
		
		addView(rootView);
	}
	
	@Override
	public void setHeaderText(String typeString) {
		httbvMess.setLeftText(typeString);
	}
	
	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		listViewEvent=customViewEvent;
	}

	@Override
	public void setViewsData(MHomePageModel homePageModel) {
		if (homePageModel!=null) {
			if (!TextUtils.isEmpty(homePageModel.getMdl_type())) {
				// Integer.valueOf throws NumberFormatException on a non-numeric type; a null or
				// empty type keeps the previous clickType, which is 0 on the first call.
				clickType=Integer.valueOf(homePageModel.getMdl_type());
			}
			
			innerLists=homePageModel.getMdl_content();
			// A new adapter is built on every call, so calling again replaces the rows rather than
			// adding to them.
			headMessListViewAdapter=new HomeHeadMessListViewAdapter(mContext);
			headMessListViewAdapter.setDataInners(innerLists);
			lvHeadMess.setAdapter(headMessListViewAdapter);
			lvHeadMess.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (listViewEvent!=null) {
						// position indexes the content list stored by the latest setViewsData;
						// this module sends null as the title argument.
						listViewEvent.onClickResponse(clickType, null, innerLists.get(position));
					}
				}
			});
			
			// The bar keeps the model so its "more" area can hand it back when tapped.
			httbvMess.setViewsData(homePageModel);
		}
	}
	
}
