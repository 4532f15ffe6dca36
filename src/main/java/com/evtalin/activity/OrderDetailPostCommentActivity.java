/*
 * Lets the user rate and comment on the goods of one order, read as JSON from the launching
 * intent, whose items feed the adapter that collects each comment. The post button turns the
 * adapter's comments into a JSON array, each entry carrying the current anonymity flag, and sends
 * it with the order id. The response code picks the outcome: a login redirect, a token refresh
 * followed by a resend of the same JSON, a toast for other non-zero codes, or a success screen.
 * When that screen returns result code 30002, this screen passes it to its own caller and closes.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtalin.R;
import com.evtalin.adapter.OrderDetailPostCommentAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MMineOrderDetailData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.DividerItemDecoration;
import com.evtalin.views.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPostCommentActivity extends BaseActivity implements View.OnClickListener
{
	private TitleBarView tbvTop;
	private RelativeLayout rlBottom;
	private Button btnPost;
	private ImageView ivAnonymityPost;
	private RecyclerView mRecyclerView;
	private MMineOrderDetailData orderDetailData;
	private OrderDetailPostCommentAdapter orderDetailPostCommentAdapter;

	@Override
	protected void initCompents()
	{
		setContentView(R.layout.activity_order_goods_comment);
		tbvTop = (TitleBarView) findViewById(R.id.tbv_top);
		rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		btnPost = (Button) findViewById(R.id.btn_post);
		ivAnonymityPost = (ImageView) findViewById(R.id.iv_anonymity);
		mRecyclerView = (RecyclerView) findViewById(R.id.m_recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1));

		// Hide the bottom bar while the soft keyboard is shown
		final View activityRootView = findViewById(R.id.rl_container);
		ViewTreeObserver vto = activityRootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The root view height minus the container height grows when the container shrinks
				// for the keyboard; for example 1920 minus 1100 gives 820, which is over 100, so
				// the bar is hidden.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100)
				{
					rlBottom.setVisibility(View.GONE);
				}
				else
				{
					rlBottom.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	protected void initDatas()
	{
		tbvTop.setImageLeftBack(R.drawable.icon_back);
		tbvTop.setTextCenter("商品评价");
		String str = getIntent().getStringExtra("extra_goods_comment_activity");
		// The adapter is set only when the JSON parses and has a response part; otherwise the list
		// stays empty.
		orderDetailData = JsonConvert.jsonToObject(str, MMineOrderDetailData.class);
		if (orderDetailData != null)
		{
			if (orderDetailData.getResponse() != null)
			{
				orderDetailPostCommentAdapter = new OrderDetailPostCommentAdapter(context, orderDetailData.getResponse().getItems());
				mRecyclerView.setAdapter(orderDetailPostCommentAdapter);
			}
		}
	}

	@Override
	protected void setEvents()
	{
		tbvTop.setCallBack(new TitleBarView.TopBarClickListenerCallBack()
		{
			@Override
			public void clickButtonEvent(int idRes)
			{
				if (idRes == 0)
				{
					finish();
				}
			}
		});

		btnPost.setOnClickListener(this);
		ivAnonymityPost.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_post:
			String postJson;
			// Any exception while building the JSON, including a JSONException from
			// objToJsonString, ends in a toast and no request is sent.
			try
			{
				postJson = objToJsonString(orderDetailPostCommentAdapter.getCommentJsons());
				postComment(postJson);
			}
			catch (Exception e)
			{
				Utils.toastMessage(context, "json格式转换出错");
			}
			break;
		case R.id.iv_anonymity:
			// Toggles the flag between 0 and 1 and swaps the check image to match; the flag is
			// read only when the post button builds the JSON.
			if (iDefAnonymity == 1)
			{
				iDefAnonymity = 0;
				ivAnonymityPost.setBackgroundResource(R.drawable.check_negtive);
			}
			else
			{
				iDefAnonymity = 1;
				ivAnonymityPost.setBackgroundResource(R.drawable.check_red_positive);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One anonymity flag, 0 or 1 and starting at 0, applies to every entry in the posted array.
	 */
	private int iDefAnonymity = 0;

	/**
	 * Builds one object per adapter entry, in array order, with the four item fields plus
	 * is_anonymous as the string "0" or "1"; a null array gives "[]". With two items and anonymity
	 * on, both objects carry "is_anonymous":"1".
	 */
	public String objToJsonString(OrderDetailPostCommentAdapter.CommentGoodsItemPostJson[] convertArray) throws JSONException
	{
		JSONArray array = new JSONArray();
		if (convertArray != null)
		{
			for (int i = 0; i < convertArray.length; i++)
			{
				JSONObject demoJson = new JSONObject();
				OrderDetailPostCommentAdapter.CommentGoodsItemPostJson item = convertArray[i];
				demoJson.put("goods_id", item.getGoods_id());
				demoJson.put("product_id", item.getProduct_id());
				demoJson.put("comment", item.getComment());
				demoJson.put("star", item.getStar());
				demoJson.put("is_anonymous", String.valueOf(iDefAnonymity));
				array.put(demoJson);
			}
		}
		return array.toString();
	}

	private void postComment(final String json)
	{
		// Without parsed order data and its response part, no request is made and nothing is shown
		// to the user.
		if (orderDetailData != null)
		{
			if (orderDetailData.getResponse() != null)
			{
				final String orderId = orderDetailData.getResponse().getOrder_id();
				NetWorkVolley.postCommentJson(context, orderId, json, new OnNetListener<String>(context, "正在加载...", true)
				{
					@Override
					public void onResponse(String response)
					{
						super.onResponse(response);
						BaseJson jsonToObject = JsonConvert.jsonToObject(response, BaseJson.class);

						if (jsonToObject == null)
						{
							Utils.toastMessage(context, getString(R.string.network_service_error));
						}
						else if (jsonToObject.getCode().equals("400008"))
						{
							Utils.goLogined(OrderDetailPostCommentActivity.this);
						}
						else if (jsonToObject.getCode().equals("400007"))
						{
							// After the token refresh the same JSON string is posted again, so a
							// change to the anonymity flag made in between is not included.
							GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack()
							{
								@Override
								public void afterToken(String code)
								{
									postComment(json);
								}
							});
						}
						else if (!jsonToObject.getCode().equals("0"))
						{
							Utils.toastMessage(context, jsonToObject.getMessage());
						}
						else
						{
							Intent intent = new Intent(context, SuccessPostCommentActivity.class);
							intent.putExtra("extra_see_goods_comment_order_id", orderId);
							// The success screen is started with request code 30002;
							// onActivityResult below checks only the result code.
							startActivityForResult(intent, 30002);
						}

					}
				});
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 30002 closes this screen and passes the code on; any other result
		// leaves it open.
		if (resultCode == 30002)
		{
			setResult(30002);
			finish();
		}
	}
}
