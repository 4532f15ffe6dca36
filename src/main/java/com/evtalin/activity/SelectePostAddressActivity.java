/*
 * Lets the user pick a delivery address and sends it back to the calling screen. initDatas reads
 * the current address id, attaches the adapter and loads the address list. Tapping a row or the
 * adapter's select callback posts a confirmation; on code "0" the chosen item is returned with
 * result code 3002. Adding or editing opens AddressEditActivity with request 2006, and the list
 * reloads when it returns. finish is overridden so that leaving by back also returns the loaded
 * item marked as checked, while activityFinish skips that search.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedPostAddressListAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MAddressData;
import com.evtalin.db.MAddressItem;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;

import java.util.List;

/**
 * @className com.evtalin.activity.SelectePostAddressActivity
 * 		选择收货地址
 */
public class SelectePostAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	 /**
	  * The last loaded address list, null until a load succeeds with a response body; finish scans
	  * it for the checked entry.
	  */
	 private List<MAddressItem> items;
	 
	 private String defId = null;
	private ImageView ivBack; // 后退按钮
	private ListView lvAddress; // 邮寄地址
	private LinearLayout llAddAddress; // 新增收货地址
	private SelectedPostAddressListAdapter selectedAdapter;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_selected_post_address);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		lvAddress = (ListView) findViewById(R.id.lv_address);
		llAddAddress = (LinearLayout) findViewById(R.id.ll_add_address);
	}

	@Override
	protected void initDatas() {
		defId = getIntent().getStringExtra("settle_post_info_address_selected_addr_id");
		selectedAdapter = new SelectedPostAddressListAdapter(context);
		lvAddress.setAdapter(selectedAdapter);
		postManageAddress();
	}

	@Override
	protected void setEvents() {
		ivBack.setOnClickListener(this);
		llAddAddress.setOnClickListener(this);
		lvAddress.setOnItemClickListener(this);
		selectedAdapter.setOnClickSelectedItemListener(new SelectedPostAddressListAdapter.OnClickSelectedItemListener() {
			@Override
			public void selectedItem(MAddressItem addressItem) {
				postConfirmAddress(addressItem);
			}
		});
		selectedAdapter.setOnClickEditItemListener(new SelectedPostAddressListAdapter.OnClickEditItemListener()
		{
			@Override
			public void editItem(MAddressItem addressItem) 
			{
				if(addressItem != null)
				{
					Intent intent = new Intent(context, AddressEditActivity.class);
					intent.putExtra("address_area_edit_activity_serializable", addressItem);
					// The same request code 2006 is used for adding and editing, so
					// onActivityResult reloads the list after either one.
					startActivityForResult(intent, 2006);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_address:
			Intent intent=new Intent(context,AddressEditActivity.class);
			startActivityForResult(intent, 2006);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * 管理邮寄收货地址
	 */
	private void postManageAddress() {
		// Response codes are handled in this order: a null parse shows a toast, 400008 opens
		// login, 400007 refreshes the token and reloads, any other non-"0" code shows the server
		// message, and "0" stores and shows the list.
		NetWorkVolley.postSelectedConsigneeAddress(context, new OnNetListener<String>(context, "", true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				MAddressData addressData = JsonConvert.jsonToObject(result, MAddressData.class);
				if(addressData == null)
				{
					Utils.toastMessage(context, getString(R.string.network_service_error));
				}
				else if (addressData.getCode().equals("400008")) {
					Utils.goLogined(SelectePostAddressActivity.this);
				}
				else if (addressData.getCode().equals("400007")) {
					GetToken.refereshToken(SelectePostAddressActivity.this.context, new GetToken.RefreshTokenCallBack() {
						@Override
						public void afterToken(String tokenCode)
						{
							postManageAddress();
						}
					});
				} 
				else if (!addressData.getCode().equals("0")) {
					Utils.toastMessage(context, addressData.getMessage());
				} 
				else {
					if (addressData.getResponse() != null) {
						items = addressData.getResponse().getAddress_list();
						selectedAdapter.setItems(items);
					}
				}

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the ViewHolder stored as the row's tag by the adapter, not looked
		// up by position.
		SelectedPostAddressListAdapter.ViewHolder holder = (SelectedPostAddressListAdapter.ViewHolder) view.getTag();
		final MAddressItem addressItem = holder.addressItem;
		defId = addressItem.getAddr_id();
		// The adapter's selected id is updated before the confirm request, so the row is marked
		// even if that request fails.
		selectedAdapter.setSelectedAddressId(defId);
		postConfirmAddress(addressItem);
	}
	
	/**
	 * 确定选择地址
	 */
	private void postConfirmAddress(final MAddressItem addressItem)
	{
		// Any code other than 400008, 400007 or "0", or a reply that fails to parse, leaves the
		// screen open without a message.
		NetWorkVolley.postConfirmPostAddress(context,addressItem.getAddr_id(), new OnNetListener<String>(context, "正在提交...",
				true) 
		{
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
					if (baseJson != null) 
					{
						if (baseJson.getCode().equals("400008")) 
						{
							Utils.goLogined(SelectePostAddressActivity.this);
						}
						else if(baseJson.getCode().equals("400007"))
						{
							GetToken.refereshToken(SelectePostAddressActivity.this.context, new GetToken.RefreshTokenCallBack() {
								@Override
								public void afterToken(String tokenCode) {
									postConfirmAddress(addressItem);
								}
							});
						}
						else if (baseJson.getCode().equals("0")) 
						{
							Intent intent = new Intent();
							intent.putExtra("settle_post_info_address_selected_response", addressItem);
							setResult(3002, intent);
							// activityFinish is used instead of finish, so the overridden finish
							// cannot replace this confirmed item with whichever item the earlier
							// load marked as checked.
							activityFinish();
						}
					}
				}
			});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads whatever resultCode the editor returns, including when the user backs
		// out without saving.
		if(requestCode == 2006)
		{
			postManageAddress();
		}
	}
	
	@Override
	public void finish() 
	{
		// The first item whose checked flag is "1" becomes the result, for example the second of
		// three items. If items is null or none is checked, no result is set here.
		if(items != null)
		{
			int itemsSize = items.size();
			for(int i=0; i<itemsSize; i++)
			{
				if(items.get(i).getChecked().equals("1"))
				{
					Intent intent = new Intent();
					intent.putExtra("settle_post_info_address_selected_response", items.get(i));
					setResult(3002, intent);
					break;
				}
			}
		}
		activityFinish();
	}
	
	/**
	 * Closes through the base finish, bypassing the checked-item search in the override.
	 */
	private void activityFinish() 
	{
		super.finish();
	}
}
