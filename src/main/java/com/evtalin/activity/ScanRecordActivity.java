/*
 * Lists stored scan records from MSqliteServiceScanRecord and lets the user open goods details or
 * clear the whole history. initDatas loads up to 20 records and sets the empty-state layout, list
 * visibility and clear-button colour together with hasData. onClick and the confirmation dialog
 * read and reset that same state. Clearing only goes ahead through the dialog's OK button, which
 * empties the table and switches the screen to its empty state.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.ScanRecordAdapter;
import com.evtalin.database.MSqliteServiceScanRecord;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.views.CustomDialog;

import java.util.List;

public class ScanRecordActivity extends BaseActivity implements View.OnClickListener {

	private ListView lvBrowsingRecord;
	private LinearLayout llBack;
	private ScanRecordAdapter seeGoodsAdapter;
	private TextView tvClear;
	private RelativeLayout rlRecord;
	/**
	 * Tracks whether records exist; taps on the clear button are ignored while it is false, and
	 * tvClear's text colour is changed in step with it.
	 */
	private boolean hasData = false; 

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_scan_record);
		llBack = (LinearLayout) findViewById(R.id.ll_left);
		lvBrowsingRecord = (ListView) findViewById(R.id.lv_browsing_record);
		tvClear = (TextView) findViewById(R.id.tv_clear);
		rlRecord = (RelativeLayout) findViewById(R.id.rl_record);
	}

	@Override
	protected void initDatas() {
		seeGoodsAdapter = new ScanRecordAdapter(context);
		lvBrowsingRecord.setAdapter(seeGoodsAdapter);
		
		// A non-empty table hides the empty-state layout, shows the list and gives the clear
		// button its darker colour; an empty one does the opposite.
		if (MSqliteServiceScanRecord.getInstance(context).findCount() > 0) {
			rlRecord.setVisibility(View.GONE);
			lvBrowsingRecord.setVisibility(View.VISIBLE);
			tvClear.setTextColor(context.getResources().getColor(R.color.transparent_black_80_100));
			hasData = true; 
		} else {
			rlRecord.setVisibility(View.VISIBLE);
			lvBrowsingRecord.setVisibility(View.GONE);
			tvClear.setTextColor(context.getResources().getColor(R.color.color_grey_939393));
			hasData = false; 
		}
		// Records are read before the trim below, so the list reflects the table as it was when
		// the screen opened.
		List<MCarGoodsItem> goodsItems = MSqliteServiceScanRecord.getInstance(context).findDataByCount(20);
		// trim the stored records once they grow past 40 entries
		if (MSqliteServiceScanRecord.getInstance(context).findCount() > 40L) {
			MSqliteServiceScanRecord.getInstance(context).deleteDataByIds();
        }
		seeGoodsAdapter.addItems(goodsItems,1);
	}

	@Override
	protected void setEvents() {
		llBack.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		lvBrowsingRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Relies on the adapter storing a ViewHolder with its item as each row's tag.
				ScanRecordAdapter.ViewHolder holder = (ScanRecordAdapter.ViewHolder) view
						.getTag();
				MCarGoodsItem gitem = holder.item;
				// only type "2" records open the goods detail page
				if("2".equals(gitem.getType())){
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("goods_detail_activity", gitem.getGoods_id());
					startActivity(intent);
				}
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_clear:
			if (hasData) {
				showDeleteDialog();
			}
			break;

		default:
			break;
		}

	}
	
	private void showDeleteDialog() {
		CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
		dialog.setTitleText("清空历史记录?");
		dialog.setButtonListener(new CustomDialog.IButtonEvent() {
			@Override
			public void btnOkCallBack(int id) {
				// After deleting all rows, reloading up to 20 records hands the adapter the result
				// read after the delete, so the list drops the old entries; then the layout,
				// colour and hasData move to the empty state.
				MSqliteServiceScanRecord.getInstance(context).deleteDataAll();
				List<MCarGoodsItem> goodsItems = MSqliteServiceScanRecord.getInstance(context).findDataByCount(20);
				seeGoodsAdapter.addItems(goodsItems,1);
				rlRecord.setVisibility(View.VISIBLE);
				lvBrowsingRecord.setVisibility(View.GONE);
				tvClear.setTextColor(context.getResources().getColor(R.color.color_grey_939393));
				hasData = false; 
			}

			@Override
			public void btnCancleCallBack(int id) {
			}
		}, 0);
	}
	
	
}
