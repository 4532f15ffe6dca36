/*
 * Lists the user's consignee addresses and lets the user add, edit or delete them. The adapter's
 * edit callback and the add row both open AddressEditActivity. Deletion first asks for
 * confirmation, then posts the delete and removes the entry from the shared items list. The list
 * is fetched again whenever a child screen returns result code 4001.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtalin.R;
import com.evtalin.adapter.MAddressListViewAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MAddressData;
import com.evtalin.db.MAddressItem;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.TitleBarView;

import java.util.List;

/**
 * 收货地址管理界面
 *
 */
public class AddressManagePostActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView tbvBar;
	private ListView lvAddress;
	private LinearLayout llAddAddress;
	
	private MAddressListViewAdapter addressAdapter;
	/**
	 * Holds the list from the last successful load; it is null until then, and deleteItem edits it
	 * in place.
	 */
	private List<MAddressItem> items;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_address_manage_post);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		lvAddress = (ListView) findViewById(R.id.lv_address);
		llAddAddress = (LinearLayout) findViewById(R.id.ll_add_address);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("管理收货地址");
		
		addressAdapter = new MAddressListViewAdapter(context);
		lvAddress.setAdapter(addressAdapter);
		
		// The first request is made after the adapter is attached, so the response can fill it
		// directly.
		postManageAddress();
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
		
		llAddAddress.setOnClickListener(this);
		
		addressAdapter.setOnClickEditItemListener(new MAddressListViewAdapter.OnClickEditItemListener() {
			
			@Override
			public void editItem(MAddressItem item) {
				Intent intent = new Intent(context, AddressEditActivity.class);
				intent.putExtra("address_area_edit_activity_serializable", item);
				// Request code 2006 is never checked; the reload in onActivityResult depends only
				// on AddressEditActivity returning 4001.
				startActivityForResult(intent, 2006);
			}
		});
		
		addressAdapter.setOnClickDeleteListener(new MAddressListViewAdapter.OnClickDeleteListener() {
			
			@Override
			public void deleteItem(MAddressItem item) {
				showDeleteDialog(item.getAddr_id());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_address:
			Intent intent = new Intent(context, AddressEditActivity.class);
			// AddressEditActivity gets no address extra here, so it runs in add mode with
			// bPostInfo false and returns 4001 on success.
			startActivityForResult(intent, 4001);
			break;

		default:
			break;
		}
	}
	
	private void postManageAddress(){
		NetWorkVolley.postConsigneeAddress(context,"0", new OnNetListener<String>(context,"",true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				MAddressData addressData = JsonConvert.jsonToObject(result, MAddressData.class);
				if (addressData == null) {
					Utils.toastMessage(context,
							getString(R.string.network_service_error));
					return;
				}
				if (addressData.getCode().equals("400008")) {
					//跳转到登录页面
					Utils.goLogined(AddressManagePostActivity.this);
				}else if (addressData.getCode().equals("400007")) {
					//刷新token 并重新加载页面
					GetToken.refereshToken(context,new GetToken.RefreshTokenCallBack() {
						@Override
						public void afterToken(String tokenCode) {
							postManageAddress();
						}
					});
				}else if (!addressData.getCode().equals("0")){
					Utils.toastMessage(context, addressData.getMessage());
				}else{
					// A successful reply with no response body leaves the current list unchanged
					// and shows nothing.
					if (addressData.getResponse() != null) {
						items = addressData.getResponse().getConsignee_info();
						addressAdapter.setItems(items);
					} 
					
				}
			}
		});
	}
	
	private void postDeleteAddressItem(final String addr_id){
		NetWorkVolley.postConsigneeDeleteAddress(context, addr_id, new OnNetListener<String>(context,"",true) {
			
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
				if (baseJson == null) {
					Utils.toastMessage(context,
							getString(R.string.network_service_error));
					return;
				}
				
				// Unlike the list load, the delete reply has no login or token-refresh handling;
				// "400007" and "400008" just show the server message.
				if (!baseJson.getCode().equals("0")) {
					Utils.toastMessage(context, baseJson.getMessage());
				}else {
					Utils.toastMessage(context, "删除成功");
					deleteItem(addr_id);
				}
			}
		});
	}
	
	/**
	 * Removes only the first entry whose addr_id matches. The break ends the loop at once, so the
	 * index never runs past the shortened list. The same list object is then handed back to the
	 * adapter to redraw.
	 */
	private void deleteItem(String addr_id){
		int size = items.size();
		for (int i = 0; i < size; i++) {
			if (addr_id.equals(items.get(i).getAddr_id())) {
				items.remove(i);
				break;
			}
		}
		addressAdapter.setItems(items);
	}
	
	private void showDeleteDialog(final String addr_id){
		CustomDialog customDialog = new CustomDialog(context, R.style.MyDialog);
		customDialog.setTitleText("确认要删除该条地址？");
		customDialog.setButtonListener(new CustomDialog.IButtonEvent() {
			
			@Override
			public void btnOkCallBack(int position) {
				// The delete request is sent only from the OK callback; cancel does nothing.
				postDeleteAddressItem(addr_id);
			}
			
			@Override
			public void btnCancleCallBack(int position) {
			}
		}, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code 4001 triggers a full reload rather than a local update.
		if (resultCode == 4001) {
			postManageAddress();
		}
	}
}
