/*
 * Inflates the order-summary panel and turns taps on its five entries into the ORDER_* codes
 * passed to OnItemClickCallBackListener. It also puts number badges on the pay, receive and
 * comment entries. Clicks are ignored until a listener is set, and badge counts change only
 * through setBadge.
 */
package com.evtalin.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtalin.R;

/*
 * 我的订单页面布局
 */
public class MineOrderLayout extends LinearLayout implements View.OnClickListener{
	
	//订单枚举 0-全部，1-待付款，2-待收货，3-待评价，4-退款、售后
	public static final int ORDER_ALL = 0;
	/**
	 * Codes sent to onClickCallBack; the all-orders and refund entries have no badge.
	 */
	public static final int ORDER_PAY = 1;
	public static final int ORDER_REVICE = 2;
	public static final int ORDER_COMMENT = 3;
	public static final int ORDER_REFUND = 4;
	
	private RelativeLayout rlAll;
	private LinearLayout llPay;
	private LinearLayout llRevice;
	private LinearLayout llComment;
	private LinearLayout llRefund;
	
	private ImageView ivPay;
	private ImageView ivGet;
	private ImageView ivComment;
	
	private OnItemClickCallBackListener onItemClickCallBackListener;
	
	private Context mContext;
	
	/**
	 * The three badges match the three counts setBadge receives, in the order unpaid, to collect,
	 * to evaluate.
	 */
	private BadgeView mPayBadge;
	private BadgeView mCommentBadge;
	private BadgeView mReciveBadge;
	
	public MineOrderLayout(Context context) {
		super(context);
        init(context);
	}
	
	public MineOrderLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	
	private void init(Context context){
		mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_order, this, false);
		rlAll = (RelativeLayout) rootView.findViewById(R.id.rl_all);
		llPay = (LinearLayout) rootView.findViewById(R.id.ll_wait_pay);
		llRevice = (LinearLayout) rootView.findViewById(R.id.ll_wait_revice);
		llComment = (LinearLayout) rootView.findViewById(R.id.ll_wait_comment);
		llRefund = (LinearLayout) rootView.findViewById(R.id.ll_wait_refund);
		
		ivPay = (ImageView) rootView.findViewById(R.id.iv_wait_pay);
		ivGet = (ImageView) rootView.findViewById(R.id.iv_wait_recive);
		ivComment = (ImageView) rootView.findViewById(R.id.iv_wait_comment);
		
		addView(rootView);
		
		rlAll.setOnClickListener(this);
		llPay.setOnClickListener(this);
		llRevice.setOnClickListener(this);
		llComment.setOnClickListener(this);
		llRefund.setOnClickListener(this);
		
		// 角标位置 2：右上角
		mPayBadge = new BadgeView(context, llPay);
		mPayBadge.setTextColor(Color.WHITE);
		mPayBadge.setTextSize(12);
		mPayBadge.setBadgePosition(2);
		mPayBadge.setBadgeBackgroundColor(context.getResources().getColor(R.color.circle_ff0000));
		
		// The receive and comment badges repeat the pay badge's text and colour settings on their
		// own entries.
		mReciveBadge = new BadgeView(context, llRevice);
		mReciveBadge.setTextColor(Color.WHITE);
		mReciveBadge.setTextSize(12);
		mReciveBadge.setBadgePosition(2);
		mReciveBadge.setBadgeBackgroundColor(context.getResources().getColor(R.color.circle_ff0000));
		
		mCommentBadge = new BadgeView(context, llComment);
		mCommentBadge.setTextColor(Color.WHITE);
		mCommentBadge.setTextSize(12);
		mCommentBadge.setBadgePosition(2);
		mCommentBadge.setBadgeBackgroundColor(context.getResources().getColor(R.color.circle_ff0000));
		
		
	}
	
	/**
	 * Maps the tapped view's id to its order code; ids outside the five entries produce no
	 * callback.
	 */
	@Override
	public void onClick(View v) {
		if(onItemClickCallBackListener != null){
			switch (v.getId()) {
			case R.id.rl_all:
				onItemClickCallBackListener.onClickCallBack(MineOrderLayout.ORDER_ALL);
				break;
			case R.id.ll_wait_pay:
				onItemClickCallBackListener.onClickCallBack(MineOrderLayout.ORDER_PAY);
				break;
			case R.id.ll_wait_revice:
				onItemClickCallBackListener.onClickCallBack(MineOrderLayout.ORDER_REVICE);
				break;
			case R.id.ll_wait_comment:
				onItemClickCallBackListener.onClickCallBack(MineOrderLayout.ORDER_COMMENT);
				break;
			case R.id.ll_wait_refund:
				onItemClickCallBackListener.onClickCallBack(MineOrderLayout.ORDER_REFUND);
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

	/**
	 * Updates all three badges at once; a count of zero or less hides that badge.
	 */
	public void setBadge(int unpaidNum, int collectNum, int evaluateNum) {
		showBadgeByNum(unpaidNum,mPayBadge);
		showBadgeByNum(collectNum,mReciveBadge);
		showBadgeByNum(evaluateNum,mCommentBadge);
		
	}
	
	/**
	 * The badge margin depends on digit count: 7 uses a dp16 horizontal margin, 42 uses dp12, and
	 * 100 or more keeps whatever margin was set before. The number is written in every case, even
	 * when the badge is hidden.
	 */
	private void showBadgeByNum(int num,BadgeView mBadge){
		if(num <= 0){
			mBadge.hide();
		}else if(num < 10 && num > 0){
			mBadge.setBadgeMargin(mContext.getResources().getDimensionPixelSize(R.dimen.dp16), 5);
			mBadge.show();
		}else if(num < 100 && num >= 10){
			mBadge.setBadgeMargin(mContext.getResources().getDimensionPixelSize(R.dimen.dp12), 5);
			mBadge.show();
		}else{
			mBadge.show();
		}
		mBadge.setTextNum(num);
	}
}
