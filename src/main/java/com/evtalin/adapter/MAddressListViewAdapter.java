/*
 * Shows saved delivery addresses, one row per MAddressItem with name, phone and a combined address
 * string. Taps on a row's edit or delete area are forwarded to listeners registered through the
 * two setters. The listener fields are read at tap time, so they may be set before or after
 * setItems. A listener left unset makes that tap do nothing.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MAddressItem;
import com.evtalin.utils.Utils;

import java.util.List;

public class MAddressListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private OnClickEditItemListener editItemListener;
	private OnClickDeleteListener onClickDeleteListener;
	
	private List<MAddressItem> addressItems;

	public MAddressListViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the list reference and redraws; a null list shows zero rows.
	 */
	public void setItems(List<MAddressItem> addressItems) {
		this.addressItems = addressItems;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return addressItems == null ? 0 : addressItems.size();
	}

	@Override
	public Object getItem(int position) {
		return addressItems == null ? null : addressItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address_listview, null);

			holder.vSpace = convertView.findViewById(R.id.v_space);
			holder.tvClientName = (TextView)convertView.findViewById(R.id.tv_client_name);
			holder.tvClientPhone = (TextView)convertView.findViewById(R.id.tv_client_phone);
			holder.tvClientAddress = (TextView)convertView.findViewById(R.id.tv_client_address);
			holder.rlEditAddress = (RelativeLayout)convertView.findViewById(R.id.rl_edit);
			holder.rlDeleteAddress = (RelativeLayout)convertView.findViewById(R.id.rl_delete_address);
			holder.vSpaceBottom = convertView.findViewById(R.id.v_space_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getView is only called for valid positions, so the list and the item are non-null here.
		final MAddressItem item = (MAddressItem)getItem(position);
		
		// The address is the plain concatenation province + city + county + address. Only the
		// first row passes that string through Utils.getAddressText with the context; all other
		// rows show it as is.
		if(position == 0){
			holder.tvClientAddress.setText(Utils.getAddressText(mContext, item.getProvince()+item.getCity()+item.getCounty()+item.getAddress()));
		}else{
			holder.tvClientAddress.setText(item.getProvince()+item.getCity()+item.getCounty()+item.getAddress());
		}
		
		// Only the last row hides the bottom spacer. For example, with 3 items, position 2 hides
		// it and positions 0 and 1 show it.
		if(position == getCount() - 1){
			holder.vSpaceBottom.setVisibility(View.GONE);
		}else{
			holder.vSpaceBottom.setVisibility(View.VISIBLE);
		}
		
		holder.tvClientName.setText(item.getName());
		holder.tvClientPhone.setText(item.getMobile());
		
		// New listeners are attached on every bind and capture this row's final item. A recycled
		// row's buttons therefore always act on the address it currently shows.
		holder.rlEditAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editItemListener != null){
					editItemListener.editItem(item);
				}
			}
		});
		
		holder.rlDeleteAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onClickDeleteListener != null){
					onClickDeleteListener.deleteItem(item);
				}
			}
		});
		
		return convertView;
	}

	private void vSpaceShow(int position, View v) {
		if (position == 0) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		public View vSpace;
		public TextView tvClientName;
		public TextView tvClientPhone;
		public TextView tvClientAddress;
		public RelativeLayout rlEditAddress;
		public RelativeLayout rlDeleteAddress;
		public View vSpaceBottom;
	}
	
	/**
	 * Implemented by the screen that opens the address editor; receives the tapped row's item.
	 */
	public interface OnClickEditItemListener{
		void editItem(MAddressItem item);
	}
	
	public void setOnClickEditItemListener(OnClickEditItemListener editItemListener){
		this.editItemListener = editItemListener;
	}
	
	/**
	 * Receives the item whose delete area was tapped; removing it from the list and calling
	 * setItems again is left to the receiver.
	 */
	public interface OnClickDeleteListener{
		void deleteItem(MAddressItem item);
	}
	
	public void setOnClickDeleteListener(OnClickDeleteListener onClickDeleteListener){
		this.onClickDeleteListener = onClickDeleteListener;
	}
}
