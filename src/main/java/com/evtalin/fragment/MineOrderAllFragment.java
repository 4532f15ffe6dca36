/*
 * Lists the user's orders page by page and routes each order's status buttons to cancel, detail,
 * payment, review, view-review and buy-again flows. Swipe-to-refresh reloads page 1, and a bottom
 * scroll asks for the page after the last one loaded. getNetWorkData is the single loader: it
 * posts the type, the page and a page size of 10, then hands the returned list and count to the
 * adapter and the list view. Payment runs in a fixed order: the pay button stores the order
 * fields, postChechOrder fetches and keeps the check result, and openPayWayDialog reads both.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.ZFBPayUtil;
import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MineOrderDetailActivity;
import com.evtalin.activity.OrderGoodsCommentActivity;
import com.evtalin.activity.OrderPaySuccessActivity;
import com.evtalin.activity.SeeMineOrderCommentActivity;
import com.evtalin.adapter.MineOrderListViewAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MMineOrderData;
import com.evtalin.db.MOrderStatusData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PayDialog;
import com.evtalin.views.PullUpLoadMoreListView;

import java.util.List;

import net.sourceforge.simcpux.WXPayUtil;

/**
 * 我的订单---全部
 * 
 */
public class MineOrderAllFragment extends BaseFragment {

	private MineOrderListViewAdapter orderListAdapter;
	private MGSwipeRefeshView refreshLayout;
	private PullUpLoadMoreListView pfvOrder;
	private TextView tvNoOrder;
	/**
	 * Result of the last order check. It is set in postChechOrder and read by the payment dialog's
	 * callbacks, so it belongs to whichever order was last sent for checking.
	 */
	private MOrderStatusData baseJson;
	/**
	 * Copied from the order whose pay button was pressed, then read when a payment way is picked.
	 */
	private String orderId, content, price, wxContent;

	/**
	 * Page the next request asks for. It is set to 1 on refresh, on cancel and on some activity
	 * results, or to loadedPage + 1 on a bottom scroll.
	 */
	private int currentPage = 1;
	/**
	 * Advanced only when a response is applied, so it lags behind currentPage after a failed
	 * request.
	 */
	private int loadedPage = 0;
	/**
	 * Type actually sent to the server, kept so that refreshes, token retries and reloads reuse
	 * it.
	 */
	private int apiType = 0;
	private int total;
	/**
	 * Stays true until the first applied response and is set again by initDatas. While it is true,
	 * each load hides the list and shows the refresh spinner.
	 */
	private boolean isFirstLoad = true;

	private List<MMineOrderData.MMineOrderOuterItem> outerItems;

	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_order_all, container, false);
		return view;
	}

	@Override
	protected void initCompents(View view) {
		pfvOrder = (PullUpLoadMoreListView) view.findViewById(R.id.pfv_order);
		refreshLayout = (MGSwipeRefeshView) view.findViewById(R.id.swipe);
		tvNoOrder = (TextView) view.findViewById(R.id.tv_no_order);
		pfvOrder.setVisibility(View.GONE);

	}

	@Override
	protected void initDatas() {
		isFirstLoad = true;
		orderListAdapter = new MineOrderListViewAdapter(context);
		pfvOrder.setAdapter(orderListAdapter);

	}

	@Override
	protected void setEvents() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				getNetWorkData(apiType);
			}
		});

		pfvOrder.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {

			@Override
			public void toBottom() {
				// The next page is derived from the last page that loaded, so a failed request is
				// asked for again on the next bottom scroll.
				currentPage = loadedPage + 1;
				getNetWorkData(apiType);
			}
		});

		orderListAdapter
				.setClickInnerListViewItemListener(new MineOrderListViewAdapter.OnClickInnerListViewItemListener() {

					@Override
					public void onClickInnerItemResponse(
							MMineOrderData.MMineOrderInnerItem innerItem) {
						Intent i = new Intent(context,
								GoodsDetailActivity.class);
						i.putExtra("goods_detail_activity",
								innerItem.getGoods_id());
						startActivity(i);
					}
				});

		orderListAdapter
				.setOnClickStatusButtonListener(new MineOrderListViewAdapter.OnClickStatusButtonListener() {

					@Override
					public void onButtonClickCallBack(int btnTag,
							final MMineOrderData.MMineOrderOuterItem outerItem) {
						// Tags come from the adapter, and any tag outside 0 to 5 is ignored.
						switch (btnTag) {
						case 0:
							// 取消订单
							showDeleteDialog(outerItem.getOrder_id());
							break;
						case 1:
							// 查看详情
							Intent intent = new Intent();
							intent.setClass(context,
									MineOrderDetailActivity.class);
							intent.putExtra("mine_order_detail_info_id",
									outerItem.getOrder_id());
							// Request code 7003; onActivityResult compares result codes against
							// 7003 and 30002.
							startActivityForResult(intent,
									7003);
							break;
						case 2:
							// 支付
							orderId = outerItem.getOrder_id();
							content = outerItem.getContent();
							wxContent = outerItem.getWx_content();
							price = outerItem.getTotal_amount();
							// Payment continues only once the server check in postChechOrder
							// succeeds.
							postChechOrder();
							break;
						case 3:
							// 晒单
							Intent goodsCommentIntent = new Intent(context,
									OrderGoodsCommentActivity.class);
							goodsCommentIntent.putExtra(
									"extra_goods_comment_activity",
									JsonConvert.objConvert2JsonString(outerItem));
							startActivityForResult(goodsCommentIntent,
									30002);
							break;
						case 4:
							// 查看晒单
							Intent goodsComment = new Intent(context,
									SeeMineOrderCommentActivity.class);
							goodsComment.putExtra(
									"extra_see_goods_comment_order_id",
									outerItem.getOrder_id());
							startActivity(goodsComment);
							break;
						case 5:
							// 继续购买
							postOrderAddCar(outerItem.getOrder_id());
							break;
						default:
							break;
						}
					}
				});

	}

	@Override
	public void getNetWorkData(int apis) {
		// Argument 3 is sent as type 5, and every other value is sent unchanged. For example,
		// getNetWorkData(3) stores and posts 5, so later reloads through apiType post 5 again.
		if (apis == 3) {
			apiType = 5;
		} else {
			apiType = apis;
		}

		if (isFirstLoad) {
			pfvOrder.setVisibility(View.GONE);
		}

		if (!refreshLayout.isRefreshing() && isFirstLoad) {
			// Posted to the view's message queue rather than set directly, so the spinner change
			// runs after the current work on the UI thread.
			refreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
				}
			}, 0);

		}
		// All values are sent as strings, for example type "0", page "2" and size "10".
		NetWorkVolley.postMineOrderInfo(context, apiType + "", currentPage
				+ "", 10 + "", new OnNetListener<String>(context, null, true) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				refreshLayout.setRefreshing(false);
				pfvOrder.setPullLoadCompete(true);
				// The empty-state text is shown and the list hidden first, so any early return
				// below leaves the empty state on screen. Only a positive count reveals the list
				// again.
				tvNoOrder.setVisibility(View.VISIBLE);
				pfvOrder.setVisibility(View.GONE);

				MMineOrderData mData = JsonConvert.jsonToObject(response,
						MMineOrderData.class);
				if (mData == null) {
					Utils.toastMessage(context,
							getString(R.string.network_service_error));
					return;
				}

				// "400008" sends the user to login. "400007" refreshes the token and then repeats
				// the load with the same apiType and currentPage. Any other non-"0" code only
				// shows the server message.
				if (mData.getCode().equals("400008")) {
					Utils.goLogined(getActivity());
					return;
				} else if (mData.getCode().equals("400007")) {
					GetToken.refereshToken(context,
							new GetToken.RefreshTokenCallBack() {
								@Override
								public void afterToken(String tokenCode) {
									getNetWorkData(apiType);
								}
							});
					return;
				} else if (!mData.getCode().equals("0")) {
					Utils.toastMessage(context, mData.getMessage());
					return;
				} else if ((mData.getResponse() == null)
						|| TextUtils.isEmpty(mData.getResponse().getCount())) {
					return;
				}
				// The count is parsed with Integer.valueOf, so a non-numeric count throws a
				// NumberFormatException here.
				total = Integer.valueOf(mData.getResponse().getCount());

				if (total <= 0) {
					tvNoOrder.setVisibility(View.VISIBLE);
					pfvOrder.setVisibility(View.GONE);

				} else {
					tvNoOrder.setVisibility(View.GONE);
					pfvOrder.setVisibility(View.VISIBLE);
				}

				outerItems = mData.getResponse().getOrder_list();
				// The page number goes to the adapter along with the items, and loadedPage then
				// records it so the next bottom scroll asks for the page after it.
				orderListAdapter.addItems(outerItems, currentPage);
				loadedPage = currentPage;
				pfvOrder.setTotalCount(total);
				isFirstLoad = false;

			}

			@Override
			public void onError(String errorMessage) {
				super.onError(errorMessage);
				// On error, loadedPage, outerItems and the visible views keep their values.
				pfvOrder.setPullLoadCompete(true);
			}

		});
	}

	/**
	 * 检查订单
	 */
	private void postChechOrder() {
		NetWorkVolley.postCheckOrder(context, orderId,
				new OnNetListener<String>(context, "", true) {

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						baseJson = JsonConvert.jsonToObject(response,
								MOrderStatusData.class);

						// A missing response body is treated like a parse failure and shows the
						// generic network error.
						if (baseJson == null || baseJson.getResponse() == null) {
							Utils.toastMessage(context,
									getString(R.string.network_service_error));
						} else if (!baseJson.getCode().equals("0")) {
							Utils.toastMessage(context, baseJson.getMessage());
						} else {
							if (baseJson.getResponse() != null) {
								// Stores the IP from the check result in the application before
								// any payment path is chosen.
								MainApplication.getInstant().saveLocalIp(baseJson.getResponse().getIp());
							}
							// Example: a total_price of "0" or "-1" parses to at most 0, so the
							// pay-success screen opens with the check result and the host activity
							// finishes. "12.50" opens the payment-way dialog, and an empty
							// total_price does nothing.
							if (!TextUtils.isEmpty(baseJson.getResponse().getTotal_price())) {
								if (Double.valueOf(baseJson.getResponse().getTotal_price()) <= 0) {
									Intent opayIntent = new Intent(context, OrderPaySuccessActivity.class);
									opayIntent.putExtra("order_pay_result_activity", baseJson);
									startActivity(opayIntent);
									getActivity().finish();
								} else {
									openPayWayDialog();
								}
							}
						}
					}
				});
	}

	/**
	 * 支付方式
	 */
	private void openPayWayDialog() {
		PayDialog payDialog = new PayDialog(context, R.style.MyDialog);
		payDialog.setOnClickPaymentWayListener(new PayDialog.OnClickPaymentWayListener() {

			@Override
			public void onClick(int payCode) {
				// Code 0 passes the stored content, price and order id, plus the check result, to
				// ZFBPayUtil. Code 1 first saves the check result in the application, then passes
				// the check's wx_total_price and wxContent to WXPayUtil. Other codes do nothing.
				if (0 == payCode) {
					new ZFBPayUtil(getActivity()).openZFBPay(content,
							price, orderId, baseJson);
				} else if (1 == payCode) {
					MainApplication.getInstant().saveMOrderStatusData(baseJson);
					new WXPayUtil(context).openWxPay(orderId,
							baseJson.getResponse().getWx_total_price(),wxContent);
				}
			}
		});
	}


	/**
	 * 取消订单
	 */
	private void postOrderCancle(String order_id) {
		NetWorkVolley.postMineOrderCancle(context, order_id, new OnNetListener<String>(context, "", false) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				BaseJson baseJson = JsonConvert.jsonToObject(response, BaseJson.class);
				// Any code other than "0" only shows the server message; this path has no login or
				// token handling.
				if (baseJson == null) {
					Utils.toastMessage(context, getString(R.string.network_service_error));
				} else if (!baseJson.getCode().equals("0")) {
					Utils.toastMessage(context, baseJson.getMessage());
				} else {
					Utils.toastMessage(context, "取消成功");
					// Reloads with the current apiType, restarting from page 1.
					currentPage = 1;
					getNetWorkData(apiType);
				}
			}
		});
	}

	/**
	 * 再次购买
	 */
	private void postOrderAddCar(final String order_id) {
		NetWorkVolley.postMineOrderAddPurchaseCar(context, order_id, new OnNetListener<String>(context, "", true) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				BaseJson baseJson = JsonConvert.jsonToObject(response, BaseJson.class);
				if (baseJson == null) {
					Utils.toastMessage(context, getString(R.string.network_service_error));
				} else if (baseJson.getCode().equals("400008")) {
					Utils.goLogined(getActivity());
				} else {
					if (baseJson.getCode().equals("400007")) {
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
							@Override
							public void afterToken(String tokenCode) {
								postOrderAddCar(order_id);
							}
						});
					}
					if (!baseJson.getCode().equals("0")) {
						Utils.toastMessage(context, baseJson.getMessage());
					} else {
						// On success the host activity gets result code 7004 and finishes.
						getActivity().setResult(7004);
						getActivity().finish();
					}
				}
			}
		});
	}

	/**
	 * 弹窗
	 */
	private void showDeleteDialog(final String order_Id) {
		CustomDialog customDialog = new CustomDialog(context, R.style.MyDialog);
		customDialog.setTitleText("您确定要取消该订单?");
		// Confirming sends the cancel request for this order, and the cancel button does nothing.
		customDialog.setButtonListener(new CustomDialog.IButtonEvent() {

			@Override
			public void btnOkCallBack(int position) {
				postOrderCancle(order_Id);
			}

			@Override
			public void btnCancleCallBack(int position) {
			}
		}, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before MineOrderActivity reloads this page after 7003 or 30002, so it reloads
		// from page 1.
		if (resultCode == 7003 || resultCode == 30002) {
			currentPage = 1;
		}
	}

}
