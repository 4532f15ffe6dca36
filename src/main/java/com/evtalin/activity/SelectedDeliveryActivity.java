/*
 * Lets the user pick a delivery method from a server-supplied list and confirm it. initDatas
 * attaches three adapters and fetches the delivery info. The response fills the method list,
 * preselects the method flagged as checked, and loads the store-required goods and courier goods
 * from the "门店自提" entry. A method tap stores its id in deliveryId, which the confirm button posts;
 * success closes with result code 3003. Both requests handle responses the same way: 400008 sends
 * the user to login, 400007 refreshes the token and repeats the request, and any other code
 * besides "0" shows the server message.
 */
package com.evtalin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.DeliveryGoodsListViewAdapter;
import com.evtalin.adapter.DeliveryListViewAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MDeliveryData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.ScrollViewExtend;
import com.evtalin.views.ScrollViewListView;

import java.util.List;

public class SelectedDeliveryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Value of a method's checked field that marks it as the preselected method.
	 */
	private static final String CHECKED="1";
	private ImageView ivBack;
	private ImageView ivDel;
	private TextView tvConfirm;
	
	private ScrollViewExtend scveAll;
	private ScrollViewListView svlvStores;	//门店必需
	private ScrollViewListView svlvExpressage;	//快递商的商品
	private ScrollViewListView svlvDelivery;	//配送方式
	
	private RelativeLayout rlList;
	private RelativeLayout rlResolution;
	
	private DeliveryListViewAdapter deliveryAdapter;
	private DeliveryGoodsListViewAdapter storeAdapter;
	private DeliveryGoodsListViewAdapter expressageAdapter;
	
	private String deliveryId;	//记录当前选择的配送方式
	private List<MDeliveryData.MDeliveryGoodsItem> storeItems;
	private List<MDeliveryData.MDeliveryGoodsItem> expressageItems;
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_selected_delivery);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivDel = (ImageView) findViewById(R.id.iv_del);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		scveAll = (ScrollViewExtend) findViewById(R.id.scve_all);
		svlvStores = (ScrollViewListView) findViewById(R.id.svlv_stores_must_goods);
		svlvExpressage = (ScrollViewListView) findViewById(R.id.svlv_expressage_goods);
		svlvDelivery = (ScrollViewListView) findViewById(R.id.svlv_delivery);
		rlList = (RelativeLayout) findViewById(R.id.rl_list);
		rlResolution = (RelativeLayout) findViewById(R.id.rl_resolution);
		// Every section stays hidden until the fetch returns at least one method.
		scveAll.setVisibility(View.GONE);
		rlList.setVisibility(View.GONE);
		rlResolution.setVisibility(View.GONE);
	}

	@Override
	protected void initDatas() {
		storeAdapter = new DeliveryGoodsListViewAdapter(context);
		expressageAdapter = new DeliveryGoodsListViewAdapter(context);
		deliveryAdapter = new DeliveryListViewAdapter(context);

		svlvStores.setAdapter(storeAdapter);
		svlvExpressage.setAdapter(expressageAdapter);
		svlvDelivery.setAdapter(deliveryAdapter);
		postDeliveryInfo();
	}

	@Override
	protected void setEvents() {
		ivBack.setOnClickListener(this);
		ivDel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		svlvDelivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				DeliveryListViewAdapter.ViewHolder holder = (DeliveryListViewAdapter.ViewHolder) view.getTag();
				MDeliveryData.MDeliveryItem item = holder.deliveryItem;
				// A store pickup entry with no store goods ignores the tap, leaving the selection
				// and panels unchanged.
				if(item.getName().equals("门店自提")&&(item.getStore_products()==null||item.getStore_products().size()<=0)){
					return;	//门店自提 但是没有门店可选
				}
				deliveryId = item.getId();
				deliveryAdapter.setSelectedPosition(position);
				// Only store pickup shows the goods list and the resolution panel; any other
				// method hides both.
				if(item.getName().equals("门店自提")){
					rlList.setVisibility(View.VISIBLE);
					rlResolution.setVisibility(View.VISIBLE);
				}else{
					rlList.setVisibility(View.GONE);
					rlResolution.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_confirm:
			postConfirmDelivery();
			break;
		case R.id.iv_del:
			// Closing hides only the resolution panel; the goods list stays visible.
			rlResolution.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 发起网络请求 获取配送方式
	 */
	private void postDeliveryInfo(){
		NetWorkVolley.postDelievryInfo(context, new OnNetListener<String>(context, "", false){
			@Override
			public void onResponse(String json) {
				super.onResponse(json);
				MDeliveryData deliveryData = JsonConvert.jsonToObject(json, MDeliveryData.class);
				if(deliveryData==null){
					Utils.toastMessage(context, getString(R.string.network_service_error));
				}else if(deliveryData.getCode().equals("400008")){
					//需要重新登录
					Utils.goLogined(SelectedDeliveryActivity.this);
				}else if(deliveryData.getCode().equals("400007")){
					//token失效,重新获取token登录接口,再重新请求接口
					GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
						@Override
						public void afterToken(String TokenCode) {
							// The fetch reruns after the refresh; a further 400007 starts another
							// refresh.
							postDeliveryInfo();
						}
					});
				}else if(!deliveryData.getCode().equals("0")){
					Utils.toastMessage(context, deliveryData.getMessage());
				}else{
					// A success code with no response body leaves every section hidden.
					if(deliveryData.getResponse()==null)
						return ;
					List<MDeliveryData.MDeliveryItem> datas = deliveryData.getResponse().getDelivery_list();
					deliveryAdapter.addItems(datas);
					// A null list counts as zero, so both loops are skipped and the scroll view
					// stays hidden.
					int size=(datas==null?0:datas.size());
					if(size>0)
						scveAll.setVisibility(View.VISIBLE);
					// If several methods are flagged as checked, the last one wins.
					for(int i=0;i<size;i++){
						MDeliveryData.MDeliveryItem item = datas.get(i);
						if(CHECKED.equals(item.getChecked()))
							deliveryId = item.getId();
					}
					// Only the first "门店自提" entry is read; if it has no store goods, neither goods
					// adapter is filled.
					for(int i=0;i<size;i++){
						MDeliveryData.MDeliveryItem item = datas.get(i);
						if(item.getName().equals("门店自提")){
							storeItems = item.getStore_products();
							expressageItems = item.getAll_products();
							if(storeItems==null||storeItems.size()==0){
								break;
							}
							storeAdapter.addItems(storeItems);
							expressageAdapter.addItems(expressageItems);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 发起网络请求 确认配送方式
	 */
	private void postConfirmDelivery(){
		// deliveryId is empty until the fetch finds a checked method or the user taps one.
		if(TextUtils.isEmpty(deliveryId)){
			Utils.toastMessage(context, "请先选择配送方式");
			return ;
		}
		NetWorkVolley.postConfirmDelivery(context, deliveryId, new OnNetListener<String>(context, "", false){
			@Override
			public void onResponse(String json) {
				super.onResponse(json);
				BaseJson deliveryData = JsonConvert.jsonToObject(json, BaseJson.class);
				if(deliveryData==null){
					Utils.toastMessage(context, getString(R.string.network_service_error));
				}else if(deliveryData.getCode().equals("400008")){
					//需要重新登录
					Utils.goLogined(SelectedDeliveryActivity.this);
				}else if(deliveryData.getCode().equals("400007")){
					//token失效,重新获取token登录接口,再重新请求接口
					GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
						@Override
						public void afterToken(String TokenCode) {
							postConfirmDelivery();
						}
					});
				}else if(!deliveryData.getCode().equals("0")){
					Utils.toastMessage(context, deliveryData.getMessage());
				}else {
					Utils.toastMessage(context, "配送方式选择成功");
					// The result carries no data, only code 3003.
					setResult(3003);
					finish();
				}
			}
		});
	}
}
