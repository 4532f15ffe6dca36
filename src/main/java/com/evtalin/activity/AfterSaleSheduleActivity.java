/*
 * Shows the after-sale progress of the order whose id arrives in the launching intent. A header
 * shows the order number, status and apply time above an adapter list of progress log entries.
 * Adapter callbacks open logistics tracking for a log entry, or open AddLogisticsInfoActivity with
 * the refund id and the list of logistics names. Pull-to-refresh and a 9002 result both call
 * getAfterSaleScheduleInfo again.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.ApplySaleServiceAdapter;
import com.evtalin.db.MAfterSaleScheduleDate;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后进度查询界面
 *
 */
public class AfterSaleSheduleActivity extends BaseActivity {
	private ListView lvRecord;
	private View headerView;
	private MGSwipeRefeshView mgSwipeRefeshView;
	private TextView tvOrderNum;
	private TextView tvOrderStatus;
	private TextView tvOrderApplyTime;

	private TitleBarView tbvBar;
	private ApplySaleServiceAdapter applySaleServiceAdapter;
	/**
	 * refundId and logiNames come from the last successful load and stay null before it; the edit
	 * callback passes them on as extras.
	 */
	String refundId;
	private List<String> logiNames;
	String orderId ;
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_apply_sale_service);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		lvRecord = (ListView) findViewById(R.id.lv_record);
		mgSwipeRefeshView = (MGSwipeRefeshView) findViewById(R.id.mg_refreshview);
		// Inflating with lvRecord as parent but attachToRoot false applies list layout params
		// without attaching the view; it is added later as the list header.
		headerView = LayoutInflater.from(context).inflate(
				R.layout.header_apply_sale_service_listview, lvRecord, false);
		tvOrderNum = (TextView) headerView.findViewById(R.id.tv_order_num);
		tvOrderStatus = (TextView) headerView.findViewById(R.id.tv_order_status);
		tvOrderApplyTime = (TextView) headerView.findViewById(R.id.tv_order_apply_time);
		
	}

	@Override
	protected void initDatas() {
		tbvBar.setTextCenter("售后进度查询");
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		applySaleServiceAdapter = new ApplySaleServiceAdapter(context);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		lvRecord.addHeaderView(headerView);
		lvRecord.setAdapter(applySaleServiceAdapter);

		orderId = getIntent()
				.getStringExtra("extra_see_sale_schedule");

		getAfterSaleScheduleInfo();
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					finish();
				}
			}
		});

		applySaleServiceAdapter
				.setOnClickButtonDetailListener(new ApplySaleServiceAdapter.OnClickButtonDetailListener() {

					@Override
					public void onClickCallBack(String logiID) {
						Intent intent = new Intent(context,
								LogiTrackActivity.class);
						intent.putExtra("extra_logi_id", logiID);
						startActivity(intent);
					}
				});

		applySaleServiceAdapter
				.setOnClickButtonEditListener(new ApplySaleServiceAdapter.OnClickButtonEditListener() {

					@Override
					public void onEditClickCallBack() {
						Intent intent = new Intent(context,
								AddLogisticsInfoActivity.class);

						// putStringArrayListExtra takes an ArrayList, so the List from the
						// response is cast to one.
						intent.putStringArrayListExtra(
								"extra_add_logi_names",
								(ArrayList<String>) logiNames);
						intent.putExtra("extra_add_logi", refundId);
						// onActivityResult tests only the result code; AddLogisticsInfoActivity
						// must return 9002 to trigger a reload.
						startActivityForResult(intent, 9002);
					}
				});

		mgSwipeRefeshView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getAfterSaleScheduleInfo();
					}
				});
	}

	/**
	 * 获取售后进度信息
	 */
	private void getAfterSaleScheduleInfo() {

		NetWorkVolley
				.postSeeAfterSaleSchedule(
						context,
						orderId,
						new OnNetListener<String>(context, "加载中...", false) {

							@Override
							public void onResponse(String result) {
								super.onResponse(result);
								// The refresh spinner is stopped before any parsing, so it stops
								// on every reply, error paths included.
								mgSwipeRefeshView.setRefreshing(false);
								MAfterSaleScheduleDate afterSaleScheduleDate = JsonConvert
										.jsonToObject(result,
												MAfterSaleScheduleDate.class);
								// A reply that cannot be parsed shows the generic error.
								if (afterSaleScheduleDate == null) {
									Utils.toastMessage(context,
											getString(R.string.network_service_error));
									return;
								}
									// "400008" goes to login; "400007" refreshes the token and
									// then repeats this request; any other code except "0" shows
									// the server message.
									if (afterSaleScheduleDate.getCode().equals(
											"400008")) {
										// 跳转到登录页面
										Utils.goLogined(AfterSaleSheduleActivity.this);
									} else if (afterSaleScheduleDate.getCode()
											.equals("400007")) {
										// 刷新token 并重新加载页面
										GetToken.refereshToken(context,
												new GetToken.RefreshTokenCallBack() {
													@Override
													public void afterToken(
															String tokenCode) {
														getAfterSaleScheduleInfo();
													}
												});

									} else if (!afterSaleScheduleDate.getCode()
											.equals("0")) {
										Utils.toastMessage(context,
												afterSaleScheduleDate.getMessage());
									} else {
										MAfterSaleScheduleDate.MAfterSaleResponse response = afterSaleScheduleDate.getResponse();
										// A "0" code without a response body is treated like a
										// reply that cannot be parsed.
										if (response == null) {
											Utils.toastMessage(context,
													getString(R.string.network_service_error));
											return;
										}
										refundId = response.getReturn_id();
										logiNames = response.getCom_list();
										tvOrderNum.setText(response.getOrder_id());
										tvOrderStatus.setText(response.getStatus());
										tvOrderApplyTime.setText(response.getCreate_time());
										// Each successful load replaces the header fields and the
										// adapter's log entries, so a refresh shows the latest
										// server state.
										applySaleServiceAdapter.setScheduleItems(response.getLog_list());
									}

							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 9002 reloads the progress so that newly added logistics info appears.
		if (resultCode == 9002) {
			getAfterSaleScheduleInfo();
		}
	}
}
