/*
 * Shows a two-level category picker and returns the chosen child category to the caller. initDatas
 * reads the caller's filter object and a URL-encoded JSON category list from the intent, decodes
 * and parses it, and prepends an "all" group. It then preselects the child whose cat id equals the
 * filter's inner id. Tapping a left group fills the right list with that group's children. Tapping
 * a right row builds a new filter from the incoming one plus the tapped child and finishes with
 * result code 9001. initDatas needs the views found in initCompents, and setEvents reads the
 * adapters and the list that initDatas creates.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedCategrayLeftAdapter;
import com.evtalin.adapter.SelectedCategrayRightAdapter;
import com.evtalin.db.filter.MFilterCategrayItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.TitleBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择分类页面
 */
public class SelectedCategrayActivity extends BaseActivity {
	
	private TitleBarView tbvBar;
	private ListView lvCategoryLeft;
	private ListView lvCategoryRight;
	private MZFilter mzFilter;
	private String categrayString;
	private List<MFilterCategrayItem> categrayItems;
	private SelectedCategrayLeftAdapter leftAdapter;
	private SelectedCategrayRightAdapter rightAdapter;
	private List<MFilterCategrayItem.MFilterCategrayItemInner> mCategoryInnerChilds;
	/**
	 * Child row that initDatas preselected; -1 until initDatas sets it, and 0 when nothing
	 * matched. The left click handler uses it to restore the highlight when the user returns to
	 * that group.
	 */
	private int rightSelectedPosition = -1;
	/**
	 * Group that initDatas preselected, paired with rightSelectedPosition; -1 until initDatas sets
	 * it.
	 */
	private int leftSelectedPosition = -1;
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_selected_categray);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		lvCategoryLeft = (ListView) findViewById(R.id.lv_category_left);
		lvCategoryRight = (ListView) findViewById(R.id.lv_category_right);

	}
	
	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		
		// Both extras must be present and the JSON must parse; otherwise no adapters are created
		// and both lists stay empty.
		mzFilter = (MZFilter) getIntent().getParcelableExtra("extra_search_filter_obj");
		categrayString = getIntent().getStringExtra("extra_search_filter_string");
		
		if (mzFilter != null) {
			tbvBar.setTextCenter("选择"+mzFilter.getFilterName());
			if (categrayString != null) {
				try {
					// The list arrives URL-encoded; if decoding throws, the raw string is parsed
					// as it is.
					categrayString = URLDecoder.decode(categrayString,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace(); 
				}
				categrayItems = JsonConvert.jsonToArray(categrayString, MFilterCategrayItem.class);
				if (categrayItems != null) {
					leftAdapter = new SelectedCategrayLeftAdapter(context);
					rightAdapter = new SelectedCategrayRightAdapter(context);
					lvCategoryLeft.setAdapter(leftAdapter);
					lvCategoryRight.setAdapter(rightAdapter);
					// addFirstItem inserts the "all" group at index 0, so the caller's groups
					// start at 1, which is why the scan below starts at i = 1.
					addFirstItem();
					rightAdapter.setSelectedPosition(0);
					int outterSize = categrayItems.size();
					for (int i = 1; i < outterSize; i++) {
						final int outterPosition = i;
						// If no child matches, the "all" group and its single row
						// become the selection after the scan.
						leftSelectedPosition = outterPosition;
						List<MFilterCategrayItem.MFilterCategrayItemInner> categrayItemInners = categrayItems.get(i).getChild();
						int innerSize = categrayItemInners == null ? 0 : categrayItemInners.size();
						for (int j = 0; j < innerSize; j++) {
							// Example: if child 3 of group 2 matches, the left list highlights
							// group 2, the right list shows group 2's children with row 3
							// selected, and the remembered pair becomes (2, 3).
							// leftSelectedPosition already holds 2 because it was set before this
							// inner loop.
							if (categrayItemInners.get(j).getCat_id().equals(mzFilter.getInnerId())) {
								rightAdapter.addItems(categrayItemInners);
								rightAdapter.setSelectedPosition(j);
								lvCategoryRight.setSelection(j);
								leftAdapter.selectedPosition(outterPosition);
								rightSelectedPosition = j;
								return ;
							}
						}
					}
					// Reached only when no child matched, so the remembered pair points at the
					// "all" group and its single row.
					leftSelectedPosition = 0;
					rightSelectedPosition = 0;
				}
			}
		}
	}
	
	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					finish();
				}
			}
		});
		
		lvCategoryLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 添加左侧的选择状态背景
				leftAdapter.selectedPosition(position);
				// The right list's contents are replaced by the tapped group's children, and the
				// field keeps that list.
				mCategoryInnerChilds = categrayItems.get(position).getChild();
				rightAdapter.addItems(mCategoryInnerChilds);
				// Example: with the remembered pair (2, 3), tapping group 2 reselects row 3, while
				// tapping group 1 clears the selection and scrolls to the top.
				if (leftSelectedPosition == position) {
					rightAdapter.setSelectedPosition(rightSelectedPosition);
					lvCategoryRight.setSelection(rightSelectedPosition);
				} else {
					rightAdapter.setSelectedPosition(-1);
					lvCategoryRight.setSelection(0);
				}
			}
		});
		
		// 右侧二级分类Item监听
		lvCategoryRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				rightAdapter.setSelectedPosition(position);
				// The tapped child is read from the row's view holder, which the right adapter
				// fills.
				SelectedCategrayRightAdapter.ViewHolder rightViewHolder = (SelectedCategrayRightAdapter.ViewHolder)view.getTag();
				MFilterCategrayItem.MFilterCategrayItemInner innerItem = rightViewHolder.categrayItemInner;
				Intent intent = new Intent();
				// Id, filter name and key are copied from the incoming filter, and the cat id and
				// name come from the tapped child. The "all" row only has its name and step set,
				// so its cat id is never set here.
				MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName() , innerItem.getCat_id(), mzFilter.getKey() , innerItem.getCat_name(),0);
				// The result uses the same extra key as the input, so the caller reads it back the
				// same way.
				intent.putExtra("extra_search_filter_obj", tmpMzFilter);
				setResult(9001, intent);
				finish();
			}
		});
		
	}
	
	/**
	 * 添加分类默认数据
	 */
	private void addFirstItem() {
		MFilterCategrayItem.MFilterCategrayItemInner innerChild = new MFilterCategrayItem.MFilterCategrayItemInner();
		innerChild.setCat_name("全部");
		innerChild.setStep("3");
		List<MFilterCategrayItem.MFilterCategrayItemInner> innerChilds = new ArrayList<MFilterCategrayItem.MFilterCategrayItemInner>();
		innerChilds.add(0, innerChild);
		MFilterCategrayItem inner = new MFilterCategrayItem();
		inner.setCat_name("全部品类");	
		inner.setChild(innerChilds);
		categrayItems.add(0,inner);
		mCategoryInnerChilds = categrayItems.get(0).getChild();
		leftAdapter.addItems(categrayItems);
		rightAdapter.addItems(mCategoryInnerChilds);
		rightAdapter.setSelectedPosition(0);
	}
	
}
