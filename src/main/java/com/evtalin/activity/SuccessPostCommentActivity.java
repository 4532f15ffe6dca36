/*
 * Shows the screen that follows a submitted comment. It reads the order id from the launching
 * intent and sets up the title bar. The user can then close the screen or go on to the order's
 * comments, and the same id is passed along. Because finish() is overridden, every way out hands
 * result code 30002 back to the caller.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evtalin.R;
import com.evtalin.views.TitleBarView;

/**
 * 
 * @ClassName: SuccessPostCommentActivity
 * @Description: 提交评价成功界面
 * 
 */
public class SuccessPostCommentActivity extends BaseActivity {
	private TitleBarView tbvBar;
	private Button btnSeeComment;
	private String orderId;
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_success_post_comment);
		
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		btnSeeComment = (Button) findViewById(R.id.btn_see_comment);
	}

	@Override
	protected void initDatas() {
		orderId = getIntent().getStringExtra("extra_see_goods_comment_order_id");
		// 初始化标题头部
		tbvBar.setTextCenter("评价成功");
		tbvBar.setTextRight("完成", context.getResources().getColor(R.color.transparent_black_80_100));
		
		
	}

	@Override
	protected void setEvents() {
		//go back
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int whichIsClick) {
				if (whichIsClick == 0) {
					SuccessPostCommentActivity.this.finish();
				}else {
					setResult(30002);
					finish();
				}
			}
		});
		
		//see goods comments
		btnSeeComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order id is forwarded under the same extra key it arrived with, and this
				// screen closes once the next one starts.
				Intent intent = new Intent(context, SeeMineOrderCommentActivity.class);
				intent.putExtra("extra_see_goods_comment_order_id", orderId);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Both click handlers end here, so the caller gets 30002 on either path.
	 */
	@Override
	public void finish() {
		setResult(30002);
		super.finish();
	}

}
