/*
 * Shows a module's items as a plain list, with the header bar and footer hidden as soon as they
 * are inflated. setViewsData stores the model, its title and its numeric type, gives the content
 * to a fresh adapter and sends each row tap, together with the title, to the handler stored by
 * setItemEvents. The handler is read at tap time, so the two setters may be called in either
 * order. setHeaderText is a no-op here.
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
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.HomeOpenShopAdapter;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.views.ScrollViewListView;

import java.util.List;

public class HomeHeadOpenShopListView extends LinearLayout implements ICustomView {
	private HomeTypeTopBarView  httbvMess;
	private ScrollViewListView lvHeadMess;
	private TextView tvMore;
	private LinearLayout llFooterMore;
	
	private Context mContext;
	private HomeOpenShopAdapter listAdapter;
	private MHomePageModel homePageModel;

	private List<MHomePageInner> innerLists;
	private ICustomViewEvent listViewEvent;

	private int clickType;
	private String name;

	@SuppressLint("NewApi")
	public HomeHeadOpenShopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HomeHeadOpenShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeHeadOpenShopListView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		View rootView=LayoutInflater.from(mContext).inflate(R.layout.layout_head_sola_open_shop_listview, this, false);
		httbvMess=(HomeTypeTopBarView)rootView.findViewById(R.id.httbv_mess);
		lvHeadMess=(ScrollViewListView)rootView.findViewById(R.id.lv_head_mess);
		tvMore=(TextView)rootView.findViewById(R.id.tv_footer_more);
		llFooterMore=(LinearLayout)rootView.findViewById(R.id.ll_footer_more);
		
		addView(rootView);
		
		// Nothing in this class makes the bar or the footer visible again, so tvMore and the
		// footer never show unless a caller changes them.
		httbvMess.setVisibility(View.GONE);
		llFooterMore.setVisibility(View.GONE);
	}
	
	@Override
	public void setHeaderText(String typeString) {
	}
	
	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		listViewEvent=customViewEvent;
	}

	@Override
	public void setViewsData(MHomePageModel pageModel) {
		if (pageModel!=null) {
			homePageModel=pageModel;
			
			// The title is kept as the second argument of every row-tap callback.
			name=pageModel.getTitle();
			
			if (!TextUtils.isEmpty(pageModel.getMdl_type())) {
				// A non-numeric type throws NumberFormatException; an empty one keeps the last
				// clickType.
				clickType=Integer.valueOf(pageModel.getMdl_type());
			}
			
			innerLists=pageModel.getMdl_content();
			listAdapter=new HomeOpenShopAdapter(mContext);
			listAdapter.setDataInners(innerLists);
			lvHeadMess.setAdapter(listAdapter);
			lvHeadMess.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (listViewEvent!=null) {
						// For example, tapping the third row sends clickType, the title and
						// innerLists.get(2).
						listViewEvent.onClickResponse(clickType, name, innerLists.get(position));
					}
				}
			});
			
			// The hidden bar still gets the model, so it can pass it on if a caller shows it.
			httbvMess.setViewsData(homePageModel);
		}
	}
}
