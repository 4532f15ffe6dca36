/*
 * Backs a list view of inbox entries of two display types: addItems loads or pages data, getView
 * binds each row through a cached ViewHolder, and row taps and long presses are forwarded to two
 * optional listeners. setMessageInnerItem marks one entry as read in place and refreshes the list,
 * which hides its unread badge on the next bind. All methods share the one messageInnerItems list,
 * which starts null and is treated as empty until addItems runs.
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
import com.evtalin.db.MMessageData;
import com.evtalin.db.MMessageData.MessageInnerItem;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter{

	Context mContext;
	private LayoutInflater inflater;

	List<MessageInnerItem> messageInnerItems;
	/**
	 * Compared with the item's is_read string. Any other value, including the "2" that
	 * setMessageInnerItem writes, hides the badge.
	 */
	private static final String UN_READ = "1";
	private static final String TYPE_MESSAGE = "1";
	private static final String TYPE_NOTIFICATION = "2";
	
	public MessageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * pageType 1 replaces the current rows and any other value appends, e.g. 10 rows plus a page
	 * of 10 gives 20. The first call keeps the caller's list object itself rather than a copy, so
	 * later clears and appends change that list. A null first argument leaves the adapter empty
	 * until the next call adopts its list.
	 */
	public void addItems(List<MessageInnerItem> items,int pageType) {
		if (messageInnerItems == null) {
			messageInnerItems = items;
		} else {
			if (pageType == 1) {
				messageInnerItems.clear();
				messageInnerItems.addAll(items);
			} else {
				messageInnerItems.addAll(items);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messageInnerItems == null ? 0 : messageInnerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return messageInnerItems == null ? null : messageInnerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message_listview, parent,false);
			
			viewHolder.tvMessageClass = (TextView) convertView.findViewById(R.id.tv_message_class);
			viewHolder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
			viewHolder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
			viewHolder.ivMessageClass = (ImageView) convertView.findViewById(R.id.iv_message_class);
			viewHolder.ivUnRead = (ImageView) convertView.findViewById(R.id.iv_unread);
			viewHolder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The holder may come from a recycled row, so the badge, texts and listeners are set again
		// here for this item.
		final MMessageData.MessageInnerItem innerItem = (MMessageData.MessageInnerItem) getItem(position);
		viewHolder.messageInnerItem = innerItem;
		if (UN_READ.equals(innerItem.getIs_read())) {
			viewHolder.ivUnRead.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivUnRead.setVisibility(View.GONE);
		}
		if (TYPE_MESSAGE.equals(innerItem.getDisplay_type())) {
			viewHolder.ivMessageClass.setImageResource(R.drawable.icon_system_message);
			viewHolder.tvMessageClass.setText("系统通知");
		} else if (TYPE_NOTIFICATION.equals(innerItem.getDisplay_type())) {
			viewHolder.ivMessageClass.setImageResource(R.drawable.icon_discount_message);
			viewHolder.tvMessageClass.setText("优惠信息");
		}
		
		// Listeners are attached on every bind and capture the final innerItem, so a recycled row
		// reports its current item. The listener fields are read when the event fires, so a
		// listener set after binding still takes effect.
		viewHolder.rlContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onLongClickDeleteItemListener != null) {
					onLongClickDeleteItemListener.deleteItem(innerItem);
				}
				// Returning true consumes the long press, so the click listener does not also
				// fire when the finger lifts.
				return onLongClickDeleteItemListener != null;
			}
		});
		
		viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickItemListener != null) {
					onClickItemListener.onClickItem(innerItem);
				}
			}
		});
		
		// The text is URL-decoded by StringUtils before display, while the time string is shown as
		// delivered.
		String messageContent = StringUtils.UrlDecoding(innerItem.getText());
		viewHolder.tvMessageContent.setText(messageContent);
		viewHolder.tvMessageTime.setText(innerItem.getAdd_time());
		return convertView;
	}
	
	/**
	 * Returns early when the passed entry already has is_read "2". Otherwise it finds the first
	 * row with the same message_id, writes "2" into it and stops. The adapter refreshes even when
	 * no row matches.
	 */
	public void setMessageInnerItem(MessageInnerItem messageItem) {  //设置其中一个已读
		if (messageItem.getIs_read().equals("2")) {   //原先已经是已读则不作修改
			return;
		}
		int count = getCount();
		for (int i = 0 ; i < count; i++) {
			MessageInnerItem item = (MessageInnerItem) getItem(i);
			if (messageItem.getMessage_id().equals(item.getMessage_id())) {
				item.setIs_read("2");
				messageInnerItems.set(i, item);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public class ViewHolder {
		public MessageInnerItem messageInnerItem;
		private RelativeLayout rlContent;
		private TextView tvMessageClass;
		private TextView tvMessageContent;
		private TextView tvMessageTime;
		private ImageView ivMessageClass;
		private ImageView ivUnRead;
	}
	
	public void setOnLongClickDeleteItemListener(OnLongClickDeleteItemListener onLongClickDeleteItemListener) {
		this.onLongClickDeleteItemListener = onLongClickDeleteItemListener;
	}
	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}
	private OnLongClickDeleteItemListener onLongClickDeleteItemListener;
	private OnClickItemListener onClickItemListener;
	
	public interface OnLongClickDeleteItemListener {
		void deleteItem(MessageInnerItem innerItem);
	}
	
	public interface OnClickItemListener {
		void onClickItem(MessageInnerItem innerItem);
	}
}
