/*
 * Shows a list of postal addresses, each with a check icon and an edit area, and hands clicks to
 * two optional callbacks. setItems supplies the list. getView fills each row from an MAddressItem
 * and draws the checked icon where getChecked() is "1". Tapping the icon calls
 * setSelectedAddressId, which redraws, and then calls the selected-item listener. Tapping the edit
 * area calls the edit listener. The first row shows its top spacer and formats its address through
 * Utils.getAddressText, while the last row hides its bottom spacer.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MAddressItem;
import com.evtalin.utils.Utils;

import java.util.List;

public class SelectedPostAddressListAdapter extends BaseAdapter {

	private List<MAddressItem> addressItems;
	private Context mContext;
	private LayoutInflater inflater;
	private boolean isShowEdit = false;
	private OnClickEditItemListener editItemListener;
	private OnClickSelectedItemListener clickSelectedItemListener;

	public SelectedPostAddressListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void setItems(List<MAddressItem> items) {
		addressItems = items;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public class ViewHolder {
		public View vSpace, vSpaceBottom;
		public RelativeLayout rlEdit;
		public ImageView ivSelected;
		public TextView tvName, tvPhone, tvAddress;
		public MAddressItem addressItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_selected_post_address,
					null);
			holder.vSpace = (View) convertView.findViewById(R.id.v_space);
			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_client_name);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_client_phone);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_client_address);
			holder.rlEdit = (RelativeLayout) convertView
					.findViewById(R.id.rl_edit);
			holder.vSpaceBottom = (View) convertView
					.findViewById(R.id.v_space_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only row 0 shows the top spacer. The visibility is set on every bind, so recycled views
		// reset correctly.
		vSpaceShow(position, holder.vSpace);
		final MAddressItem item = (MAddressItem) getItem(position);
		holder.addressItem = item;
		// getChecked() must be non-null. Only "1" draws the red check, and any other value draws
		// the empty one.
		if (item.getChecked().equals("1")) {
			holder.ivSelected.setBackgroundResource(R.drawable.check_red_positive);
		} else {
			holder.ivSelected.setBackgroundResource(R.drawable.check_negtive);
		}

		// Click listeners are reattached on every bind and capture the current item, so a recycled
		// view never acts on the row it showed before.
		holder.ivSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The redraw reads each item's getChecked value, so the check icon moves only if
				// that value is changed elsewhere, for example by the listener.
				setSelectedAddressId(item.getAddr_id());
				if (clickSelectedItemListener != null) {
					clickSelectedItemListener.selectedItem(item);
				}
			}
		});
		holder.rlEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editItemListener != null) {
					editItemListener.editItem(item);
				}
			}
		});
		// The four fields are joined with no separator. Only the first row passes the joined text
		// through Utils.getAddressText; later rows show it as is.
		if (position == 0) {
			holder.tvAddress.setText(Utils.getAddressText(mContext,
					item.getProvince() + item.getCity() + item.getCounty()
							+ item.getAddress()));
		} else {
			holder.tvAddress.setText(item.getProvince() + item.getCity()
					+ item.getCounty() + item.getAddress());
		}
		// With a single item, row 0 both shows the top spacer and hides the bottom one.
		if (position == getCount() - 1) {
			holder.vSpaceBottom.setVisibility(View.GONE);
		} else {
			holder.vSpaceBottom.setVisibility(View.VISIBLE);
		}
		holder.tvName.setText(item.getName());
		holder.tvPhone.setText(item.getMobile());
		return convertView;
	}

	private void vSpaceShow(int position, View v) {
		if (position == 0) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * The id is not stored. This method only triggers a redraw from the items' own checked values.
	 */
	public void setSelectedAddressId(String addrId) {
		notifyDataSetChanged();
	}

	/**
	 * Receives the item whose edit area was tapped.
	 */
	public interface OnClickEditItemListener {
		public void editItem(MAddressItem item);
	}

	public void setOnClickEditItemListener(OnClickEditItemListener listener) {
		this.editItemListener = listener;
	}

	/**
	 * Receives the item whose check icon was tapped, after the list has been redrawn.
	 */
	public interface OnClickSelectedItemListener {
		public void selectedItem(MAddressItem item);
	}

	public void setOnClickSelectedItemListener(
			OnClickSelectedItemListener listener) {
		this.clickSelectedItemListener = listener;
	}

}
