/*
 * Lets the user pick goods from one order for return or exchange, attach up to five cropped photos
 * and a reason, and submit the request. initDatas reads the order id from the launching intent and
 * fetches the returnable items into SelectedRefundAdapter, whose check callbacks keep orderItems
 * in step with the user's choices. The photo slots share upIndex, bitmaps and filePaths: a tap
 * opens a popup, the camera or gallery result is sent to a 480 by 480 crop, and the crop result
 * fills the tapped slot. postRefundConfirm turns orderItems into JSON and filePaths into image
 * strings, then posts them with the reason and type, with bPostRefund blocking a second submit
 * while one is in flight.
 */
package com.evtalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedRefundAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MRefundGoodsDetailData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.ImageUtils;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.PhotoPopWindow;
import com.evtalin.views.ScrollViewExtend;
import com.evtalin.views.ScrollViewListView;
import com.evtalin.views.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择退换货类型界面<br>
 * 1.先往服务器拿到对应的产品id和可退换数量 <br>
 * 2.选择确定产品和对应的退换数量 <br>
 * 3.发起申请 <br>
 * 
 */
public class SelectedRefundActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView tbvBar;
	private ScrollViewExtend sveAll;
	private ScrollViewListView svlvGoods;
	/**
	 * Five add-photo slots and their delete badges, indexed together 0 to 4; a filled slot i shows
	 * bitmaps.get(i).
	 */
	private ImageView[] imagesUp;
	private ImageView[] imageDel;

	private Button btnRefund, btnChange, btnConfirm;
	private EditText edtReason;
	
	/**
	 * Slot whose tap opened the photo popup; the crop result is written to this index in bitmaps
	 * and filePaths.
	 */
	private int upIndex = 0;
	private int delIndex = 0;
	
	private String reason = "";
	/**
	 * Type sent with the confirm call: "1" after tapping the refund button, "2" after the change
	 * button, and "2" until either is tapped.
	 */
	private String type = "2";
	private TextView tvNum,tvProtocal;
	/**
	 * Cropped image paths per slot, kept aligned with bitmaps; deleteImage shifts it left and
	 * nulls the last entry.
	 */
	private String[] filePaths;
	private ArrayList<Bitmap> bitmaps;
	private SelectedRefundAdapter refundAdapter;
	/**
	 * Products chosen for submission, at most one entry per product id, each carrying only
	 * product_id and the chosen num.
	 */
	private List<MRefundGoodsDetailData.MRefundOrderItem> orderItems;
	private List<MRefundGoodsDetailData.MRefundOrderItem> outerItems;
	private String productJson = "";
	private String orderId;
	/**
	 * Camera output path, fetched once in initDatas, so every photo taken here goes to the same
	 * temporary file before cropping.
	 */
	String takeImagePath;

	private final static int IMAGE_NUM = 5;
	/**
	 * Popup rows by index: 0 camera, 1 gallery, 2 cancel, matching the cases in
	 * selectedPopItemResponse.
	 */
	private static String[] popItems = { "拍照", "相册", "取消" };
	/**
	 * cropImageUri assigns a fresh temporary path to cuttedImagePath before each crop, and the
	 * crop result case reads it back.
	 */
	String cuttedImagePath,orderID;
	/**
	 * Set when the confirm request starts and cleared on its response or error.
	 */
	private boolean bPostRefund = false;
	/**
	 * Limit on the reason length in calculateLength units, where ASCII characters count half.
	 */
	private static final int MAX_COUNT = 250;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_selected_refund);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		sveAll = (ScrollViewExtend) findViewById(R.id.sve_all);
		svlvGoods = (ScrollViewListView) findViewById(R.id.svlv_goods);
		btnRefund = (Button) findViewById(R.id.btn_refund);
		btnChange = (Button) findViewById(R.id.btn_change);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		edtReason = (EditText) findViewById(R.id.edt_reason);
		tvNum = (TextView) findViewById(R.id.tv_num);
		tvProtocal=(TextView) findViewById(R.id.tv_protocal);
		imagesUp = new ImageView[IMAGE_NUM];
		imageDel = new ImageView[IMAGE_NUM];
		imagesUp[0] = (ImageView) findViewById(R.id.iv_add_01);
		imagesUp[1] = (ImageView) findViewById(R.id.iv_add_02);
		imagesUp[2] = (ImageView) findViewById(R.id.iv_add_03);
		imagesUp[3] = (ImageView) findViewById(R.id.iv_add_04);
		imagesUp[4] = (ImageView) findViewById(R.id.iv_add_05);
		imageDel[0] = (ImageView) findViewById(R.id.iv_del_01);
		imageDel[1] = (ImageView) findViewById(R.id.iv_del_02);
		imageDel[2] = (ImageView) findViewById(R.id.iv_del_03);
		imageDel[3] = (ImageView) findViewById(R.id.iv_del_04);
		imageDel[4] = (ImageView) findViewById(R.id.iv_del_05);
		// The content stays hidden until postSelectedGoodsInfo gets a success code with a non-null
		// response.
		sveAll.setVisibility(View.GONE);

	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("选择退换货");
		
		filePaths = new String[IMAGE_NUM];
		bitmaps = new ArrayList<Bitmap>();
		orderItems = new ArrayList<MRefundGoodsDetailData.MRefundOrderItem>();
		// The order id may come under either of two extra keys; the second is read only when the
		// first is missing or empty.
		orderId = getIntent().getStringExtra("extra_apply_sale_order_id");
		if (TextUtils.isEmpty(orderId)) {
			orderId = getIntent().getStringExtra("selected_refund_order_id_activity");
		}
		refundAdapter = new SelectedRefundAdapter(context);
		svlvGoods.setAdapter(refundAdapter);
		// Only slot 0 starts visible; each crop result reveals the next slot, so slots fill in
		// order and upIndex never passes bitmaps.size().
		for (int i = 0; i < IMAGE_NUM; i ++) {
			imagesUp[i].setVisibility(View.GONE);
			imageDel[i].setVisibility(View.GONE);
		}
		imagesUp[0].setVisibility(View.VISIBLE);

		postSelectedGoodsInfo();
		takeImagePath = ImageUtils.getInstance(context).getNewTmpImagePath();
		
		
		String lineString = context.getString(R.string.txt_sale_after_protocal);
		tvProtocal.setText("同意");
		SpannableString spStr = new SpannableString(lineString);
		// The span covers the whole protocol string appended after "同意", so tapping any part of it
		// opens SaleAfterServiceActivity.
		spStr.setSpan(new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.color_blue_4da2ff));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				startActivity(new Intent(context, SaleAfterServiceActivity.class));
			}
			
		}, 0, lineString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		// LinkMovementMethod routes taps to the span; the transparent highlight keeps the pressed
		// span from being tinted.
		tvProtocal.setHighlightColor(Color.TRANSPARENT);
		tvProtocal.append(spStr);
		tvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void setEvents() {
		// Button 0 of the title bar closes the screen.
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int position) {
				if (position == 0) {
					finish();
				}
			}
		});
		// setEvents relies on refundAdapter, bitmaps and the slot views created in initCompents
		// and initDatas.
		btnRefund.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		edtReason.addTextChangedListener(mTextWatcher);
		edtReason.setSelection(edtReason.length());
		setLeftCount();
		for (int i = 0; i < IMAGE_NUM; i ++) {
			final int position = i;
			imagesUp[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					upIndex = position;
					final PhotoPopWindow popWindow = new PhotoPopWindow(context, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					popWindow.setPopItems(popItems);
					popWindow.setItemClickCallBack(new PhotoPopWindow.PopupWindowItemClickCallBack() {
						
						@Override
						public void selectedItem(int position) {
							selectedPopItemResponse(position,popWindow);
						}
					});
					
					popWindow.showAtLocation(tbvBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);				
				}
			});
			
			// A long press shows the delete badge only on a slot that already holds a bitmap;
			// returning true stops the tap listener from also firing.
			imagesUp[i].setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					if(bitmaps.size() > position){
						delIndex = position;
						imageDel[delIndex].setVisibility(View.VISIBLE);
					}					
					return true;
				}
			});
			
			imageDel[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delIndex = position;
					//判断是否要全部下移
					deleteImage(position);
					
				}
			});
		}
		
		// Each check, uncheck or count change in the list is mirrored into orderItems.
		refundAdapter.setOnClickCheckListener(new SelectedRefundAdapter.OnClickCheckListener() {
			
			@Override
			public void onResponse(boolean check, int position, int num, MRefundGoodsDetailData.MRefundOrderItem items) {
				refundGoods(check, position, num, items);				
			}
		});

	}
	
	/**
	 * Keeps orderItems in step with the adapter: a check adds or updates the product with the
	 * given count, and an uncheck removes it.
	 */
	private void refundGoods(boolean check,int list_position,int count,MRefundGoodsDetailData.MRefundOrderItem items){
		if(check){
			MRefundGoodsDetailData.MRefundOrderItem item = new MRefundGoodsDetailData.MRefundOrderItem();
			item.setProduct_id(items.getProduct_id());
			item.setNum(""+count);
			
			//判断是否集合中已存在
			int size = orderItems.size();
			for(int i=0;i<size;i++){
				// An update removes the old entry and appends the new one, so a product whose
				// count changes moves to the end of the list.
				if(orderItems.get(i).getProduct_id().equals(items.getProduct_id())){
					orderItems.remove(i);
					orderItems.add(item);
					return;
				}
			}
			orderItems.add(item);
		}else{
			//判断是否存在
			int size = orderItems.size();
			for(int i=0;i<size;i++){
				if(orderItems.get(i).getProduct_id().equals(items.getProduct_id())){
					orderItems.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 删除某张图片
	 */
	private void deleteImage(int position){
		// Only slots 0 to 4 are accepted; other positions are ignored.
		if(position < 0 || position >= 5)
			return;
		bitmaps.remove(position);
		// Example: deleting slot 1 with paths [a, b, c, null, null] copies three entries left,
		// giving [a, c, null, null, null] after the tail is cleared.
		System.arraycopy(filePaths, position + 1, filePaths, position, IMAGE_NUM - 1 - position);
		filePaths[IMAGE_NUM - 1] = null;
		
		int size = bitmaps.size();
		
		//重新将图片布局到正常的位置
		for(int i=0;i<size;i++){
			if(bitmaps.get(i) != null){
				imagesUp[i].setImageBitmap(bitmaps.get(i));
				imagesUp[i].setVisibility(View.VISIBLE);
				
			}else{
				imagesUp[i].setVisibility(View.GONE);
				imageDel[i].setVisibility(View.GONE);
			}
		}
		
		
		// Slots past the last image are hidden, then the slot right after the last image is reset
		// to the add icon so another photo can be picked.
		if(size < 5){
			//判断是否达到5张，超过则不显示加号
			for(int i=size;i<5;i++){
				imagesUp[i].setVisibility(View.GONE);
				imageDel[i].setVisibility(View.GONE);
			}
			
			imagesUp[size].setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_add_pic));
			imagesUp[size].setVisibility(View.VISIBLE);
			imageDel[size].setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_refund:
			// Each button only acts when the other type is selected, swapping both backgrounds and
			// the type value.
			if (type.equals("2")) {
				btnRefund.setBackgroundResource(R.drawable.bg_selected_refund);
				btnChange.setBackgroundResource(R.drawable.shape_count_click_bg);
				type = "1";
			}
			break;
		case R.id.btn_change:
			if (type.equals("1")) {
				btnRefund.setBackgroundResource(R.drawable.shape_count_click_bg);
				btnChange.setBackgroundResource(R.drawable.bg_selected_refund);
				type = "2";
			}
			break;
		case R.id.btn_confirm:
			postRefundConfirm();
			break;

		}
	}

	/**
	 * 返回可退换货的产品和对应的数量内容
	 */
	private void postSelectedGoodsInfo() {
		// Handles the reply in order: unparsable text shows an error toast, 400008 opens login,
		// 400007 refreshes the token and calls this method again, any other non-"0" code shows the
		// server message, and only "0" fills the list.
		NetWorkVolley.postReturnAddDetail(context, orderId, new OnNetListener<String>(context, "", true) {

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				MRefundGoodsDetailData data = JsonConvert.jsonToObject(response, MRefundGoodsDetailData.class);

				if (data == null) {
					Utils.toastMessage(context, getString(R.string.network_service_error));
					return;
				}
				if (data.getCode().equals("400008")) {
					Utils.goLogined(SelectedRefundActivity.this);
					return;
				}
				if (data.getCode().equals("400007")) {
					GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {

						@Override
						public void afterToken(String errorCode) {

							postSelectedGoodsInfo();
						}
					});
					return;
				}
				if (!data.getCode().equals("0")) {
					Utils.toastMessage(context, data.getMessage());
					return;
				}
				if (data.getResponse() != null) {

					outerItems = data.getResponse().getOrder_item();
					refundAdapter.addItems(outerItems);
					sveAll.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 确认退换货的批量数据
	 */
	private void postRefundConfirm() {
		// Ignores taps while a confirm request is in flight.
		if (bPostRefund)
			return;
		reason = edtReason.getText().toString();
		productJson = objToJsonString(orderItems);
		
		// Images are converted from all five path slots before validation, including empty slots.
		String[] images =ImageUtils.getInstance(context).bitmapToString(filePaths);
		// An empty selection serialises to "[]", so both checks mean no product was chosen.
		if (!TextUtils.isEmpty(productJson) && !productJson.equals("[]")) {
			if (TextUtils.isEmpty(reason)) {
				Utils.toastMessage(context, "请输入退换货理由");
				return;
			}

			// The callback mirrors postSelectedGoodsInfo's code handling, retrying this whole
			// method after a token refresh so the reason and selection are read again.
			NetWorkVolley.postReturnConfirm(context, orderId, reason, type, productJson, images, new OnNetListener<String>(context, "", true) {

				@Override
				public void onPreRequest() {
					super.onPreRequest();
					// The flag is set here rather than before the call, so it covers only the span
					// of the request itself.
					bPostRefund = true;
				}

				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					// Cleared before parsing so every return path below, including the retry after
					// a token refresh, can submit again.
					bPostRefund = false;
					BaseJson json = JsonConvert.jsonToObject(response, BaseJson.class);
					if (json == null) {
						Utils.toastMessage(context, getString(R.string.network_service_error));
						return;
					}
					if (json.getCode().equals("400008")) {

						Utils.goLogined(SelectedRefundActivity.this);

						return;
					}
					if (json.getCode().equals("400007")) {
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {

							@Override
							public void afterToken(String errorCode) {

								postRefundConfirm();
							}
						});
						return;
					}
					if (!json.getCode().equals("0")) {
						Utils.toastMessage(context, json.getMessage());

						return;
					}

					Utils.toastMessage(context, "申请提交成功,等待后台审核");
					// Result code 7005 is returned to the caller before the screen closes.
					setResult(7005);
					finish();
				}
				@Override
				public void onError(String errorMessage) {
					super.onError(errorMessage);
					bPostRefund = false;
				}
			});
		} else {
			Utils.toastMessage(context, "请选择退换商品");
		}
	}
	
	/**
	 * Builds a JSON array with one object per item, e.g. one product with count 2 gives
	 * [{"product_id": ..., "num": "2"}]; an empty list gives "[]".
	 */
	private String objToJsonString(List<MRefundGoodsDetailData.MRefundOrderItem> items){
		JSONArray jsonArra = new JSONArray();
		for(int i=0;i<items.size();i++){
			JSONObject jobj = new JSONObject();
			MRefundGoodsDetailData.MRefundOrderItem item = items.get(i);
			try {
				jobj.put("product_id", item.getProduct_id());
				jobj.put("num", item.getNum());
				jsonArra.put(jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArra.toString();
	}
	
	/**
	 * 处理pop中的命令
	 */
	private void selectedPopItemResponse(int position,PhotoPopWindow popWindow){
		switch (position) {
		case 0://拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to takeImagePath, which the request 1 result reads back for
			// cropping.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takeImagePath)));
			startActivityForResult(intent, 1);
			popWindow.dismiss();
			break;
		case 1://相册
			// Gallery picks return a content URI in the result intent rather than a file path.
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
			openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, 2);
			popWindow.dismiss();
			break;
		case 2:
			popWindow.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;

		switch (requestCode) {

		case 1://拍照返回
			if (resultCode == RESULT_OK) {
				// Camera results are cropped only on RESULT_OK, while gallery results only need
				// non-null data; both crops come back under request code 3.
				cropImageUri(SelectedRefundActivity.this, Uri.fromFile(new File(takeImagePath)), 480, 480, 3);
			}
			break;
		case 2://相册返回
			if (data != null) {
				uri = data.getData();
				cropImageUri(SelectedRefundActivity.this, uri, 480, 480, 3);
			}
			break;
		case 3://裁剪返回
			if (data != null) {
				// The cropped bitmap replaces the one at the tapped slot, or is appended there. Its
				// path goes into the same filePaths slot, and the next add slot is shown unless
				// this was the last one (index 4).
				if (upIndex < bitmaps.size()) {
					bitmaps.set(upIndex, BitmapFactory.decodeFile(cuttedImagePath));
				} else {
					bitmaps.add(upIndex, BitmapFactory.decodeFile(cuttedImagePath));
				}
				imagesUp[upIndex].setImageBitmap(bitmaps.get(upIndex));
				filePaths[upIndex] = cuttedImagePath;
				if (upIndex < 4) {
					imagesUp[upIndex + 1].setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪
	 */
	private void cropImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		cuttedImagePath = ImageUtils.getInstance(context).getNewTmpImagePath();
		ImageUtils.cropImageUri(activity, uri, cuttedImagePath, outputX, outputY, requestCode);
	}
	
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher removes itself while trimming so its own deletions do not call it again,
			// then re-adds itself.
			editStart = edtReason.getSelectionStart();
			editEnd = edtReason.getSelectionEnd();
			edtReason.removeTextChangedListener(mTextWatcher);
			// Trims one character before the cursor per pass; e.g. pasting text that makes the
			// length 252 at the end deletes from the end until it is 250.
			while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			edtReason.setSelection(editStart);
			edtReason.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	private void setLeftCount() {
	}

	/**
	 * 获取用户输入字数（一个中文算一个单位字数，两个英文字母算一个字数）
	 * 
	 * @return 用户输入字数
	 */
	private long getInputCount() {
		return calculateLength(edtReason.getText().toString());
	}

	/**
	 * ASCII codes 1 to 126 count 0.5 and all other chars count 1, rounded half up: "ab中" gives 2
	 * and "abc" gives 1.5, rounded to 2.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
}
