/*
 * Deprecated screen that shows comment fragments in a NoSlideViewPager switched by a
 * SelectedTabView, with a back control that closes it. The fragment list is built in initDatas and
 * passed to the page adapter. Tab clicks select the pager page at the same index, and results
 * carrying code 5001 are passed on to the first fragment.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.evtalin.R;
import com.evtalin.adapter.MineOrderActivityPageAdapter;
import com.evtalin.fragment.BaseFragment;
import com.evtalin.views.SelectedTabView;
import com.evtalin.views.viewpager.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MineGoodsCommentActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack;
	private SelectedTabView stvTop;
	private NoSlideViewPager nsvpComment;
	private List<BaseFragment> commentFragments = null;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_comment);
		llBack = (LinearLayout) findViewById(R.id.ll_left);
		stvTop = (SelectedTabView) findViewById(R.id.stv_top);
		nsvpComment = (NoSlideViewPager) findViewById(R.id.nsvp_comment);
	}

	@Override
	protected void initDatas() {
		commentFragments = new ArrayList<BaseFragment>();
		MineOrderActivityPageAdapter pageAdapter = new MineOrderActivityPageAdapter(getSupportFragmentManager());
		pageAdapter.addAll(commentFragments);
		nsvpComment.setAdapter(pageAdapter);
		nsvpComment.setCurrentItem(0);
	}

	@Override
	protected void setEvents() {
		llBack.setOnClickListener(this);
		stvTop.setSelectedClickListener(new SelectedTabView.ISelectedClickCallBack() {
			
			@Override
			public void clickResponse(int index) {
				// The tab index is used directly as the page index, so the tab order must match
				// the fragment order in the adapter.
				nsvpComment.setCurrentItem(index);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Forwarding depends on result code 5001 alone and always goes to the fragment at index 0.
		if(response == 5001 && commentFragments != null){
			commentFragments.get(0).onActivityResult(request, response, data);
		}
	}
}
