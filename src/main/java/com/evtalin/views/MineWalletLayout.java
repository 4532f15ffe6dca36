/*
 * Inflates the wallet panel, shows three caller-supplied values in its text fields, and turns taps
 * on its five entries into the WALLET to ACCOUNT codes passed to OnItemClickCallBackListener. Taps
 * do nothing until a listener is set.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;

/*
 * 我的钱包页面的布局
 */
public class MineWalletLayout extends LinearLayout implements View.OnClickListener{

	
	private Context mContext;
	
	//0-钱包，1-等级，2-优惠券，3-现金卡，4-我的积分
	public static final int WALLET = 0;
	/**
	 * Codes sent to onClickCallBack, one per clickable entry.
	 */
	public static final int GRADE = 1;
	public static final int COUPON = 2;
	public static final int CASH = 3;
	public static final int ACCOUNT = 4;
	
	private RelativeLayout rlWallet;
	private LinearLayout llGrade;
	private LinearLayout llCoupon;
	private LinearLayout llCash;
	private LinearLayout llAccount;
	
	private TextView tvIntegral;
	private TextView tvCash;
	private TextView tvCoupon;
	
	private OnItemClickCallBackListener onItemClickCallBackListener;
	
	public MineWalletLayout(Context context) {
		super(context);
		init(context);
	}
	
	public MineWalletLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		// Inflated without attaching, then added as the only child so it takes its params from
		// this layout.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_wallet, this, false);
		rlWallet = (RelativeLayout) rootView.findViewById(R.id.rl_wallet);
		llGrade = (LinearLayout) rootView.findViewById(R.id.ll_grade);
		llCoupon = (LinearLayout) rootView.findViewById(R.id.ll_coupon);
		llCash = (LinearLayout) rootView.findViewById(R.id.ll_cash);
		llAccount = (LinearLayout) rootView.findViewById(R.id.ll_account);
		
		tvIntegral = (TextView) rootView.findViewById(R.id.tv_integral);
		tvCash = (TextView) rootView.findViewById(R.id.tv_cash);
		tvCoupon = (TextView) rootView.findViewById(R.id.tv_coupon);
		
		addView(rootView);
		
		rlWallet.setOnClickListener(this);
		llGrade.setOnClickListener(this);
		llCoupon.setOnClickListener(this);
		llCash.setOnClickListener(this);
		llAccount.setOnClickListener(this);
		
	}
	
	/**
	 * Sets the three value fields exactly as given; the caller formats the integral, cash and
	 * coupon strings.
	 */
	public void bindDataToViews(String integral,String cash,String coupon){
		tvIntegral.setText(integral);
		tvCash.setText(cash);
		tvCoupon.setText(coupon);
	}

	/**
	 * Translates the tapped view's id into its wallet code; other ids produce no callback.
	 */
	@Override
	public void onClick(View v) {
		if(onItemClickCallBackListener != null){
			switch (v.getId()) {
			case R.id.rl_wallet:
				onItemClickCallBackListener.onClickCallBack(MineWalletLayout.WALLET);
				break;
			case R.id.ll_grade:
				onItemClickCallBackListener.onClickCallBack(MineWalletLayout.GRADE);
				break;
			case R.id.ll_coupon:
				onItemClickCallBackListener.onClickCallBack(MineWalletLayout.COUPON);
				break;
			case R.id.ll_cash:
				onItemClickCallBackListener.onClickCallBack(MineWalletLayout.CASH);
				break;
			case R.id.ll_account:
				onItemClickCallBackListener.onClickCallBack(MineWalletLayout.ACCOUNT);
				break;

			default:
				break;
			}
		}
	}
	
	public void setOnItemClickCallBackListener(OnItemClickCallBackListener onItemClickCallBackListener){
		this.onItemClickCallBackListener = onItemClickCallBackListener;
	}
	
	public interface OnItemClickCallBackListener{
		public void onClickCallBack(int position);
	}
	
}
