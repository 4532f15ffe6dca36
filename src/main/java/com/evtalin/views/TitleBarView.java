/*
 * A reusable title bar that inflates layout_top_bar into itself and offers setters that show and
 * fill its left, center and right slots. Taps on the left area and the right area go through
 * onClick to a single TopBarClickListenerCallBack as LEFT or RIGHT. The address area starts hidden
 * and reports taps through a separate TopBarAddressCallBack. Either callback may be left null, and
 * taps are then ignored. The setters only change view state, so after construction they can be
 * called in any order.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;

public class TitleBarView extends LinearLayout implements android.view.View.OnClickListener{
	private Context mContext;
	/**
	 * Position codes passed to clickButtonEvent: LEFT for the left area, RIGHT for the right area.
	 */
	public static final int LEFT=0;
	public static final int RIGHT=0x1;
	private LinearLayout llLeft;
	private ImageView ivLeft;
	private TextView tvCenter;
	private RelativeLayout rlRight;
	private ImageView ivRight;
	private TextView tvBack;
	private TextView tvRight;
	private TopBarClickListenerCallBack topBarClickListenerCallBack=null;
	private ImageView ivLeftBig;
	private RelativeLayout rlAddress;
	private ImageView ivArrorDown;
	private TextView tvAddress;
	private TopBarAddressCallBack topBarAddressCallBack;
	private ImageView ivMessageRed;
	public interface TopBarClickListenerCallBack{
		public void clickButtonEvent(int position);
	}
	public interface TopBarAddressCallBack{
		public void selectedAddressEvent();
	}
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public TitleBarView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Inflates with this view as the parent but without attaching, so layout params are built for
	 * this LinearLayout, then adds the root explicitly. The children must be looked up before
	 * listeners are set on them.
	 */
	private void init(Context context) {
		mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_top_bar, this, false);
		addView(rootView);
		initCompents(rootView);
		setCompentEvents();
	}
	private void initCompents(View rootView) {
		llLeft = (LinearLayout) rootView.findViewById(R.id.ll_left);
		ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);
		tvCenter = (TextView) rootView.findViewById(R.id.tv_bar_name);
		rlRight = (RelativeLayout) rootView.findViewById(R.id.rl_right);
		ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
		tvBack = (TextView) rootView.findViewById(R.id.tv_back);
		ivLeftBig = (ImageView) rootView.findViewById(R.id.iv_left_big);
		tvRight = (TextView) rootView.findViewById(R.id.tv_right);
		tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		ivArrorDown = (ImageView) rootView.findViewById(R.id.iv_arror_down);
		rlAddress = (RelativeLayout) rootView.findViewById(R.id.rl_address);
		ivMessageRed = (ImageView) rootView.findViewById(R.id.iv_right_red);
		// The address area appears only through setAddressViewVisiable.
		rlAddress.setVisibility(GONE);
	}
	/**
	 * Setting a click listener also makes each view clickable, which setImageLeftBack can later
	 * undo for the left area.
	 */
	private void setCompentEvents() {
		llLeft.setOnClickListener(this);
		rlRight.setOnClickListener(this);
	}
	
	public void setRightLongClickListener(OnLongClickListener longClickListener){
		rlRight.setOnLongClickListener(longClickListener);
	}
	/**
	 * Any count above zero shows the red dot; zero or a negative count hides it.
	 */
	public void setImageMessageRed(int count) {
		if(count > 0){
			ivMessageRed.setVisibility(View.VISIBLE);
		}else{
			ivMessageRed.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置中间位置的文字
	 * @param txtCenter
	 */
	public void setTextCenter(String txtCenter){
		tvCenter.setVisibility(VISIBLE);
		tvCenter.setText(txtCenter);
	}
	/**
	 * 设置右侧图片
	 * @param imageId
	 */
	public void setImageRight(int imageId){
		// Makes the whole right area visible and clickable so taps on the new image reach onClick
		// as RIGHT.
		rlRight.setVisibility(VISIBLE);
		rlRight.setClickable(true);
		ivRight.setVisibility(VISIBLE);
		ivRight.setImageResource(imageId);
	}
	
	/**
	 * 设置左侧图片的背景
	 * @param imageId
	 */
	public void setImageLeft(int imageId){
		ivLeft.setVisibility(VISIBLE);
		ivLeft.setBackgroundResource(imageId);
	}
	public void setImageLeftBack(int imageId){
		// A zero resource id means no back image: the big left icon is removed and the left area
		// stops taking clicks, so no LEFT event fires. Any other id restores both.
		if(imageId==0){
			ivLeftBig.setVisibility(GONE);
			llLeft.setClickable(false);
		}else{
			llLeft.setClickable(true);
			ivLeftBig.setVisibility(VISIBLE);
			ivLeftBig.setBackgroundResource(imageId);
		}
		
	}
	public void setTextLeft(String backText){
		tvBack.setVisibility(VISIBLE);
		tvBack.setText(backText);
	}
	
	/**
	 * textColor is a color value, not a resource id, since it goes straight to setTextColor.
	 */
	public void setTextRight(String rightText,int textColor){
		rlRight.setVisibility(VISIBLE);
		rlRight.setClickable(true);
		tvRight.setText(rightText);
		tvRight.setVisibility(VISIBLE);
		tvRight.setTextColor(textColor);
	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id, so only the two views registered in setCompentEvents reach a
		// callback; any other id falls through with no effect.
		switch(v.getId()){
		case R.id.ll_left:
			responseEnevt(LEFT);
			break;
		case R.id.rl_right:
			responseEnevt(RIGHT);
			break;
		default:
			break;
		
		}
		
	}
	public void setCallBack(TopBarClickListenerCallBack barClickListenerCallBack){
		this.topBarClickListenerCallBack=barClickListenerCallBack;
	}

	/**
	 * Forwards the position to the registered callback; with no callback set the tap is dropped.
	 */
	private void responseEnevt(int position) {
		if(topBarClickListenerCallBack!=null){
			topBarClickListenerCallBack.clickButtonEvent(position);
		}
	}
	public void setAddressViewVisiable(){
		rlAddress.setVisibility(VISIBLE);
		// Each call installs a fresh listener, but it reads topBarAddressCallBack at tap time, so
		// the callback may be registered before or after this call.
		rlAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(topBarAddressCallBack!=null){
					topBarAddressCallBack.selectedAddressEvent();
				}
			}
		});
	}
	public void setTopBarAddressCallBack(TopBarAddressCallBack topBarAddressCallBack){
		this.topBarAddressCallBack=topBarAddressCallBack;
	}
	public void setAddress(String address){
		tvAddress.setText(address);
	}
	
	/**
	 * Returns whatever text the address view currently shows, such as text set through setAddress.
	 */
	public String getLocationAddress(){
		return tvAddress.getText().toString();
	}
	
}
