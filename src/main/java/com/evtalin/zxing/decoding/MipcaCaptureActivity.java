/*
 * While resumed, the activity polls the camera for a frame, shows it in ivPreview and tries to
 * decode it with zxing, re-posting itself every FRAME_INTERVAL on the handler until a frame
 * decodes. The first decoded text stops the polling and goes to handleDecode, which either leaves
 * for another screen or offers a coupon exchange; the exchange posts the code to one of two
 * network calls chosen by bSettleCart. Polling starts again when the dialog is cancelled, when the
 * reply cannot be parsed, or when the activity resumes. Coupon results come back to
 * onActivityResult under REQUEST_COUPON_RESULT and are passed on to this screen's own caller.
 */
package com.evtalin.zxing.decoding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.evtalin.R;
import com.evtalin.activity.BaseActivity;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.ScanExchangeCouponResultActivity;
import com.evtalin.activity.ScanQRCodeBlankResultActivity;
import com.evtalin.constant.UMMessageClickEvent;
import com.evtalin.database.MSqliteServiceScanRecord;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MCarDataBase;
import com.evtalin.db.MCouponInfoData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.UrlDealUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.ScanExchangeCouponDialog;
import com.evtalin.views.TitleBarView;
import com.evtalin.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scanner: decodes the camera frames with zxing. A goods link (um_t=goods_info&id=..) opens the
 * goods detail as a scan; plain text is a coupon code offered for exchange, whose result screen
 * reports 50003/50002 back to the caller (50002, "use", also opens the main screen's home page);
 * anything else gets the blank scan result.
 */
public class MipcaCaptureActivity extends BaseActivity {

	/**
	 * Delay in milliseconds between frame attempts, whether the last one was missing or held no
	 * code.
	 */
	private static final long FRAME_INTERVAL = 500;
	/**
	 * Request code for the coupon result screen; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_COUPON_RESULT = 50004;

	private TitleBarView tbvBar;
	private ImageView ivPreview;

	/**
	 * Set by the settle-cart coupon screens: the code is exchanged through the settle-cart call.
	 */
	private boolean bSettleCart;
	/**
	 * Created in initDatas on the thread that runs it, so frames are taken and decoded on that
	 * thread; onResume posts to it, so initDatas must have run before the first onResume.
	 */
	private Handler handler;

	/**
	 * Re-posts itself until a code is decoded; after a decode nothing is scheduled until another
	 * post.
	 */
	private final Runnable scanFrame = new Runnable() {
		@Override
		public void run() {
			// A null frame is skipped and tried again after FRAME_INTERVAL.
			Bitmap frame = CameraManager.takeFrame();
			if (frame != null) {
				ivPreview.setImageBitmap(frame);
				String text = decode(frame);
				if (text != null) {
					handleDecode(text);
					// Returns without re-posting, so the same code is not handled again while the
					// dialog or the next screen is up.
					return;
				}
			}
			handler.postDelayed(this, FRAME_INTERVAL);
		}
	};

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mipca_capture);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		ivPreview = (ImageView) findViewById(R.id.iv_preview);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("扫一扫");
		// Absent extra means false, which sends the exchange through postExchangeCoupon.
		bSettleCart = getIntent().getBooleanExtra("extra_settle_cart_open_boolean", false);
		handler = new Handler();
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming starts polling again, including after coming back from a screen this activity
		// opened.
		handler.post(scanFrame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops only the pending post, so no frame is taken while another screen is in front.
		handler.removeCallbacks(scanFrame);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "完成" (50003) and "use" (50002) go on to the screen that opened the scanner, "use" by
		// way of the main screen's home page; "scan again" comes back here with no result and
		// scanning goes on.
		if (requestCode == REQUEST_COUPON_RESULT && (resultCode == 50003 || resultCode == 50002)) {
			// Only 50002 also opens the main screen with its home-page flag, before the result is
			// passed on and this screen closes.
			if (resultCode == 50002) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("extra_scan_coupon_main_activity_home_page", true);
				startActivity(intent);
			}
			// The result code is handed on unchanged to the screen that started the scanner.
			setResult(resultCode);
			finish();
		}
	}

	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// getPixels fills one ARGB int per pixel, row by row with a stride of width;
		// RGBLuminanceSource turns them into grey levels, and HybridBinarizer turns those into
		// black and white with a local threshold.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Asks zxing to read text stored as bytes as UTF-8.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(binaryBitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	private void handleDecode(String text) {
		// gotoType is null when the text carries no um_t parameter, which is how plain text is
		// told apart from a link.
		Map<String, String> urlParamMap = UrlDealUtils.urlRequest(text);
		String gotoType = urlParamMap.get("um_t");
		// The goods branch needs both the type and an id; a goods link without an id has a
		// non-null gotoType and falls to the blank result.
		if (UMMessageClickEvent.GOODS_DETAIL.equals(gotoType)
				&& urlParamMap.get(UMMessageClickEvent.ID) != null) {
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goods_detail_activity", urlParamMap.get(UMMessageClickEvent.ID));
			intent.putExtra("goods_detail_activity_scan", true);
			startActivity(intent);
			finish();
		} else if (gotoType == null) {
			// Leading and trailing whitespace is removed before the code is shown and sent.
			showExchangeDialog(text.trim());
		} else {
			openBlankResult();
		}
	}

	private void showExchangeDialog(final String couponCode) {
		final ScanExchangeCouponDialog exchangeDialog = new ScanExchangeCouponDialog(context, R.style.MyDialog);
		exchangeDialog.setTvTitle("兑换码");
		exchangeDialog.setNoteTitle(couponCode);
		exchangeDialog.setOnButtonClickListener(new ScanExchangeCouponDialog.OnButtonClickListener() {

			@Override
			public void onButtonCallBack(int buttonIndex) {
				exchangeDialog.dismiss();
				// Index 1 confirms the exchange; any other button resumes scanning.
				if (buttonIndex == 1) {
					postExchangeCoupon(couponCode);
				} else {
					handler.post(scanFrame);
				}
			}
		});
	}

	private void postExchangeCoupon(final String couponCode) {
		OnNetListener<String> listener = new OnNetListener<String>(context, "加载中...", true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
				// A reply that does not parse as BaseJson gets a toast and scanning resumes.
				if (baseJson == null) {
					Utils.toastMessage(context, getString(R.string.network_service_error));
					handler.post(scanFrame);
				} else if (baseJson.getCode().equals("400008")) {
					Utils.goLogined(MipcaCaptureActivity.this);
				} else if (baseJson.getCode().equals("400007")) {
					// After the token is refreshed the same code is sent again through
					// postExchangeCoupon, which picks the same network call again from
					// bSettleCart.
					GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
						@Override
						public void afterToken(String tokenCode) {
							postExchangeCoupon(couponCode);
						}
					});
				} else if (!baseJson.getCode().equals("0")) {
					// Any other non-zero code shows the server's message and then closes the
					// scanner for the blank result.
					Utils.toastMessage(context, baseJson.getMessage());
					openBlankResult();
				} else {
					// The reply is parsed a second time as MCouponInfoData and the record is saved
					// before the result screen opens.
					saveScanRecord(JsonConvert.jsonToObject(result, MCouponInfoData.class));
					Intent intent = new Intent(context, ScanExchangeCouponResultActivity.class);
					intent.putExtra("extra_scan_coupon_result_activity", result);
					startActivityForResult(intent, REQUEST_COUPON_RESULT);
				}
			}
		};
		// The endpoint is chosen on each call, so a retry after a token refresh uses the same one.
		if (bSettleCart) {
			NetWorkVolley.postSettleCouponExchange(context, couponCode, listener);
		} else {
			NetWorkVolley.postExchangeCoupon(context, couponCode, listener);
		}
	}

	/**
	 * Records the exchanged coupon in the scan record, typed "1" (cash coupon) or "0" (coupon) as
	 * the record list shows them.
	 */
	private void saveScanRecord(MCouponInfoData couponInfoData) {
		// Nothing is saved when the reply has no response object.
		if (couponInfoData == null || couponInfoData.getResponse() == null) {
			return;
		}
		MCarDataBase mCarDataBase = new MCarDataBase();
		// The type is copied as the server sent it.
		mCarDataBase.setType(couponInfoData.getResponse().getType());
		mCarDataBase.setGoodsName(couponInfoData.getResponse().getName());
		Calendar cal = Calendar.getInstance();
		// Truncates the current time to midnight in the default time zone, so every record saved
		// on one day has the same seeTime, stored as milliseconds in a string.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		mCarDataBase.setSeeTime("" + cal.getTime().getTime());
		MSqliteServiceScanRecord.getInstance(context).insertData(mCarDataBase);
	}

	private void openBlankResult() {
		// finish() keeps the back button from returning to the scanner.
		startActivity(new Intent(context, ScanQRCodeBlankResultActivity.class));
		finish();
	}
}
