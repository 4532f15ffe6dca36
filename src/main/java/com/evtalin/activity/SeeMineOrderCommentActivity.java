/*
 * Shows the signed-in user's own comments for one order, whose id comes from the launching intent,
 * in a pull-to-refresh list. initDatas attaches the adapter and calls getFirstData, which starts
 * the spinner and calls getNetWorkData; pulling down calls the same fetch. The response handler
 * stops the spinner, clears bFirstLoad and parses the JSON. It then shows the empty view, sends
 * the user to login, refreshes the token and fetches again, or passes the returned comments to the
 * adapter.
 */
package com.evtalin.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineOrderCommentAdapter;
import com.evtalin.db.MCommentMineData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.TitleBarView;

import java.util.List;

/**
 * 查看自己的评价
 */
public class SeeMineOrderCommentActivity extends BaseActivity 
{
	private MineOrderCommentAdapter commentMineAdapter;
	private String orderId;
	
	private ListView pfvMineComment;
	private TitleBarView  tbvBar;
	private MGSwipeRefeshView refreshLayout;
	/**
	 * Stays true until the first response arrives, so getFirstData only starts the spinner before
	 * anything has loaded.
	 */
	private boolean bFirstLoad = true;				//刷新第一次显示转动模式
	private TextView tvNoComments;
	@Override
	protected void initCompents() {
		setContentView(R.layout.fragment_mine_comment_mine);
		pfvMineComment = (ListView) findViewById(R.id.pfv_mine_comment);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
		tvNoComments=(TextView) findViewById(R.id.tv_no_comments);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("我的评价");
		
		commentMineAdapter = new MineOrderCommentAdapter(context);
		pfvMineComment.setAdapter(commentMineAdapter);
		// May be null if the caller did not put this extra; it is sent unchanged with every
		// request.
		orderId=getIntent().getStringExtra("extra_see_goods_comment_order_id");
		getFirstData();
	}

	@Override
	protected void setEvents() 
	{
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int position) {
				if(position == 0) finish();
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
            public void onRefresh() 
            {
            	getNetWorkData();
            }
        });
		
		pfvMineComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
			}
		});
	}
	
	/**
     * 第一次加载
     */
    public void getFirstData()
    {
    	if(bFirstLoad)
    	{
    		// Posting to the view's queue, even with zero delay, runs setRefreshing and the fetch
    		// after initDatas has returned.
    		refreshLayout.postDelayed(new Runnable() {
    			@Override
    			public void run() 
    			{
    				refreshLayout.setRefreshing(true);
    				getNetWorkData();
    			}
    		}, 0);
    	}
    }
    
    /**
     * 获取数据
     */
    public void getNetWorkData()
    {
    	NetWorkVolley.postSeeMineComments(context, orderId, new OnNetListener<String>(context, null, true) 
    	{
    		@Override
    		public void onResponse(String result) 
    		{
    			super.onResponse(result);
    			// The spinner is stopped before parsing, so a response that fails to parse does
    			// not leave it turning.
    			refreshLayout.setRefreshing(false);		
    			bFirstLoad = false;	
    			
    			MCommentMineData data = JsonConvert.jsonToObject(result, MCommentMineData.class);
    			if(data == null)
    			{
    				// On a parse failure the list is hidden with GONE, which also removes
    				// pull-to-refresh until the activity is opened again.
    				tvNoComments.setVisibility(View.VISIBLE);
    				refreshLayout.setVisibility(View.GONE);
    				Utils.toastMessage(context,context.getResources().getString(R.string.network_service_error));
    				return;
    			}
    			//未登录过期
    			if(data.getCode().equals("400008"))
    			{
    				Utils.goLogined(SeeMineOrderCommentActivity.this);
    			}
    			else
    			{
    				//token过期
    				if(data.getCode().equals("400007"))
    				{
    					// After the token refresh the callback fetches again. Execution still
    					// falls through to the response check below for this reply.
    					GetToken.refereshToken(SeeMineOrderCommentActivity.this.context, new GetToken.RefreshTokenCallBack() {
							@Override
							public void afterToken(String tokenCode) {
								getNetWorkData();
							}
						});
    				}
    				
    				if(data.getResponse() != null)
    				{
    					List<MCommentMineData.MCommentMineItem> commentMineItems = data.getResponse().getComment();
    					// The adapter receives the comment list on every successful reply,
    					// including pull-to-refresh and token-retry fetches.
    					commentMineAdapter.addItems(commentMineItems);
    				}
    			}
    		}
    	});
    }
}
