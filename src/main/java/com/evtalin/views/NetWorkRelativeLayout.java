/*
 * A network-error panel with a reload button. Tapping the button shows a loading label and calls
 * OnReloadNetWork.reload, after which the caller either shows the panel again with setReload or
 * hides it with clearReload.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtalin.R;

public class NetWorkRelativeLayout extends RelativeLayout {

	private Context mContext;
	
	private ImageView ivNetWork;
	private Button btnReload;
	
	private OnReloadNetWork onReloadNetWork;
	
	public NetWorkRelativeLayout(Context context) {
		super(context);
		init(context);
	}
	
	public NetWorkRelativeLayout(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	public NetWorkRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflated with no parent, so the root's XML layout size is not kept and addView gives it
		// RelativeLayout's default wrap_content params.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_net_work_error, null);
		ivNetWork = (ImageView) rootView.findViewById(R.id.iv_no_net_work);
		btnReload = (Button) rootView.findViewById(R.id.btn_reload);
		
		addView(rootView);
		btnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap changes nothing, not even the button text.
				if(onReloadNetWork != null){
					btnReload.setText("正在加载...");
					onReloadNetWork.reload();
				}
			}
		});
	}
	
	
	public void setOnReloadNetWork(OnReloadNetWork onReloadNetWork){
		this.onReloadNetWork = onReloadNetWork;
	}
	
	/**
	 * Shows the panel and restores the button label that the tap handler replaced.
	 */
	public void setReload(){
		this.setVisibility(View.VISIBLE);
		btnReload.setText("重新加载");
	}
	
	public void clearReload(){
		this.setVisibility(View.GONE);
	}
	
	public interface OnReloadNetWork{
		public void reload();
	}
	
}
