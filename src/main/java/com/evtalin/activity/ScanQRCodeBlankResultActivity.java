/*
 * Shows the locally stored goods-viewing history on the scan result screen and lets the user open
 * a goods detail page or add an item to the shopping cart. initCompents binds the views, and
 * initDatas uses them, so it needs them bound first. initDatas fills the list from
 * MSqliteServiceSeeHistory and picks which images show. setEvents wires the title bar, row taps
 * and the adapter's add-to-cart callback to postGoodsAddCar, which reports its outcome by toast
 * and, on an expired token, refreshes it and sends the request again.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtalin.R;
import com.evtalin.adapter.MineSeeGoodsAdapter;
import com.evtalin.database.MSqliteServiceSeeHistory;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.db.MGoodsAddCarData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;

import java.util.List;

public class ScanQRCodeBlankResultActivity extends BaseActivity{

	private ListView lvRecord;
	private MineSeeGoodsAdapter seeGoodsAdapter;
	private LinearLayout llRecord;
	private TitleBarView tbvBar;
	private ImageView ivScanResult, ivNoResult;
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_scan_qrcode_blank_result);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		ivScanResult = (ImageView) findViewById(R.id.iv_scan_result);
		lvRecord = (ListView) findViewById(R.id.lv_sacn_record);
		llRecord = (LinearLayout) findViewById(R.id.ll_record);
		ivNoResult = (ImageView) findViewById(R.id.iv_result);

	}

	@Override
	protected void initDatas() {
		tbvBar.setTextCenter("扫描结果");
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		seeGoodsAdapter = new MineSeeGoodsAdapter(context);
		lvRecord.setAdapter(seeGoodsAdapter);
		
		// With at least one history row, the record list and scan-result image are shown and the
		// no-result image is hidden; with none, the reverse, so exactly one of the two images is
		// visible.
		if (MSqliteServiceSeeHistory.getInstance(context).findCount() > 0) {
			llRecord.setVisibility(View.VISIBLE);
			ivScanResult.setVisibility(View.VISIBLE);
			ivNoResult.setVisibility(View.GONE);
		} else {
			llRecord.setVisibility(View.GONE);
			ivScanResult.setVisibility(View.GONE);
			ivNoResult.setVisibility(View.VISIBLE);
		}
		// Up to 10 rows are read before the trim below runs, so the page shows what was stored
		// when it opened even if deleteDataByIds then removes rows.
		List<MCarGoodsItem> goodsItems = MSqliteServiceSeeHistory.getInstance(context).findDataByCount(10);
		// trim the stored history once it grows past 40 entries
		if (MSqliteServiceSeeHistory.getInstance(context).findCount() > 40L) {
			MSqliteServiceSeeHistory.getInstance(context).deleteDataByIds();
        }
		seeGoodsAdapter.addItems(goodsItems,1);
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			
			@Override
			public void clickButtonEvent(int viewId) {
				// 0 is the back button
				if (viewId == 0) {
					finish();
				}
				
			}
		});
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's ViewHolder is read from the view's tag, so the adapter must set one,
				// holding its item, on each row view; the goods id is passed under the key
				// goods_detail_activity.
				MineSeeGoodsAdapter.ViewHolder holder = (MineSeeGoodsAdapter.ViewHolder) view
						.getTag();
				MCarGoodsItem gitem = holder.item;
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_detail_activity", gitem.getGoods_id());
				startActivity(intent);
			}
		});

		seeGoodsAdapter.setOnExchangeItemClickListener(new MineSeeGoodsAdapter.OnExchangeItemClickListener() {
			
			@Override
			public void onResponseExchange(MCarGoodsItem item) {
				postGoodsAddCar(item);
			}
		});
		
	}

	/**
	 * Sends an add-to-cart request for the item's goods and product ids with the fixed arguments
	 * "1" and "goods", then sorts the reply by its code. A reply that can't be parsed gives a
	 * service-error toast, code "0" gives a success toast, and any other code besides the login
	 * and token cases shows the server's message.
	 */
	private void postGoodsAddCar(final MCarGoodsItem item) {
		OnNetListener<String> listener = new OnNetListener<String>(context, "", true) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				MGoodsAddCarData gdata = JsonConvert.jsonToObject(response,MGoodsAddCarData.class);
				if (gdata == null) {
					Utils.toastMessage(context,context.getString(R.string.network_service_error));
				}else if(gdata.getCode().equals("400008")){
					// not logged in
					Utils.goLogined(ScanQRCodeBlankResultActivity.this);
				} else if (gdata.getCode().equals("400007")) {
					// token expired: refresh it and retry
					GetToken.refereshToken(context,
							new GetToken.RefreshTokenCallBack() {

								@Override
								public void afterToken(String token) {
									// Runs the whole request again with the same item once a fresh
									// token is available.
									postGoodsAddCar(item);
								}

							});

				} else if(!gdata.getCode().equals("0")){
					Utils.toastMessage(context, gdata.getMessage());
				}else{
					Utils.toastMessage(context, "添加购物车成功");
				}
			}
		};
		NetWorkVolley.postAddGoodsPurchaseCar(context, item.getGoods_id(), item.getProduct_id(), "1", "goods", listener);
	}

}
