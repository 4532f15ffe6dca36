/*
 * Shows a paged list of sale entries fetched from the network, ten per page. Pull-to-refresh
 * reloads page 1, and scrolling to the bottom asks for the page after the last one that loaded.
 * initDatas reads the title, open id and extra tag from the launching intent and starts the first
 * load. getNoSaleList sends currentPage and, on a usable response, hands the items and page number
 * to the adapter and records loadedPage. Tapping a row opens the content screen for that row's
 * sale id.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evtalin.R;
import com.evtalin.adapter.NoSaleListAdapter;
import com.evtalin.db.MNoSaleListData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;

import java.util.List;

public class NoSaleListActivity extends BaseActivity
{
	private MGSwipeRefeshView refreshLayout;
	private PullUpLoadMoreListView pfvSale;
	private TitleBarView tbvBar;
	private NoSaleListAdapter nosaleAdapter;
	private List<MNoSaleListData.MNoSaleListItem> noSaleItems;
	/**
	 * currentPage is the page being requested; loadedPage is the last page whose response was
	 * applied, 0 before any.
	 */
	private int currentPage = 1;
	private int loadedPage = 0;
	private String openId;
	private int total;
	private String title;
	private String tag;

	@Override
	protected void initCompents()
	{
		setContentView(R.layout.activity_no_sale_list);

		tbvBar = (TitleBarView) findViewById(com.evtalin.R.id.tbv_bar);
		refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
		pfvSale = (PullUpLoadMoreListView) findViewById(R.id.pfv_sale);
	}

	@Override
	protected void initDatas()
	{
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		title = getIntent().getStringExtra("no_sale_title_activity");
		openId = getIntent().getStringExtra("no_sale_open_id_activity");
		tag = getIntent().getStringExtra("no_sale_tag_activity");
		if (!TextUtils.isEmpty(tag))
		{
			// A tag "x" is passed on as "&x"; a missing or empty tag becomes "", so the request
			// never gets a null tag.
			tag = "&" + tag;
		}
		else
		{
			tag = "";
		}
		if (TextUtils.isEmpty(openId))
		{
			openId = "";
		}
		if (TextUtils.isEmpty(title))
		{
			title = "专卖会";
		}
		tbvBar.setTextCenter(title);
		nosaleAdapter = new NoSaleListAdapter(context);
		pfvSale.setAdapter(nosaleAdapter);

		// Posting with zero delay runs the spinner and first load on a later pass of the UI
		// thread's message queue, not inside initDatas itself.
		refreshLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshLayout.setRefreshing(true);
				getNoSaleList();

			}
		}, 0);
	}

	@Override
	protected void setEvents()
	{
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack()
		{
			@Override
			public void clickButtonEvent(int position)
			{
				if (position == 0)
				{
					finish();
				}
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// A refresh always asks for page 1, and the adapter receives that page number with
				// the new items.
				currentPage = 1;
				getNoSaleList();
			}
		});

		pfvSale.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack()
		{
			@Override
			public void toBottom()
			{
				// The next page follows the last one that loaded, so a failed page is asked for again.
				currentPage = loadedPage + 1;
				getNoSaleList();
			}
		});

		pfvSale.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3)
			{
				// Each row's view holder carries the item it shows; a row whose item is null does
				// nothing.
				NoSaleListAdapter.ViewHolder tag = (NoSaleListAdapter.ViewHolder) view.getTag();
				MNoSaleListData.MNoSaleListItem item = tag.item;
				if (item != null)
				{
					Intent intent = new Intent(context, NoSaleContentActivity.class);
					intent.putExtra("no_sale_content_title_activity", title + "专场");
					intent.putExtra("no_sale_content_sale_id_activity", item.getSale_id());
					context.startActivity(intent);
				}

			}
		});

	}

	private void getNoSaleList()
	{
		NetWorkVolley.getNoSaleList(openId, currentPage, 10, tag, new OnNetListener<String>(context, null, true)
		{
			@Override
			public void onResponse(String response)
			{
				super.onResponse(response);
				refreshLayout.setRefreshing(false);
				// Both the success and error paths end the pull-up load state, so a later bottom
				// scroll can start another load.
				pfvSale.setPullLoadCompete(true);
				MNoSaleListData jsonToObject = JsonConvert.jsonToObject(response, MNoSaleListData.class);
				if (jsonToObject != null && jsonToObject.getResponse() != null)
				{
					// Items are applied only when total is non-empty; loadedPage moves only here,
					// so a failed or empty response leaves it unchanged.
					if (!TextUtils.isEmpty(jsonToObject.getResponse().getTotal()))
					{
						total = Integer.valueOf(jsonToObject.getResponse().getTotal());
						if (total <= 0)
						{
							refreshLayout.setVisibility(View.GONE);
						}
						else
						{
							refreshLayout.setVisibility(View.VISIBLE);
						}
						noSaleItems = jsonToObject.getResponse().getSaleFamous();
						nosaleAdapter.addItems(noSaleItems, currentPage);
						loadedPage = currentPage;
						pfvSale.setTotalCount(total);
					}
				}
			}

			@Override
			public void onError(String errorMessage)
			{
				super.onError(errorMessage);
				pfvSale.setPullLoadCompete(true);
			}
		});
	}
}
