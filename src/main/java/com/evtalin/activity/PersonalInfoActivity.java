/*
 * Shows the signed-in member's profile (avatar, nickname, birthday, sex) and lets each item be
 * changed, with links to password change, address management and logout. On start doGetMemberInfo
 * loads the member detail and fills the labels, and setIYMD parses the birthday into iYear, iMonth
 * and iDay. The date picker, the cancel button and the update callback all share those three
 * fields. Each edit goes through postUpdateInfo with one non-null field and refreshes only the
 * matching view when the server answers "0". A new avatar travels camera or gallery, then crop
 * (request 3), then upload of the cropped file. Nickname and password changes run in child screens
 * whose result codes onActivityResult checks.
 */
package com.evtalin.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.database.MSqliteServicePurchaseCar;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MemberDetailData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.ImageUtils;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.views.CircularImageView;
import com.evtalin.views.PhotoPopWindow;
import com.evtalin.views.SelectedSexDialog;
import com.evtalin.views.TitleBarView;

import java.io.File;
import java.util.Calendar;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView tbvBar;

	private CircularImageView cirAvator;

	private RelativeLayout rlAddress, rlAvator, rlNick, rlDay, rlSex, rlPassword;

	private TextView tvNick, tvBirthDay, tvSex;

	private Button btnExit;

	/**
	 * Camera output file, created once in initDatas and reused for every photo taken while this
	 * screen lives.
	 */
	String takeImagePath;

	/**
	 * Replaced with a fresh temp path on each crop; read again when the upload succeeds, to show
	 * the new avatar without reloading it.
	 */
	String cuttedImagePath;
	/**
	 * Birthday parts with a 1-based month; they hold today's date until setIYMD parses a birthday
	 * from the server.
	 */
	int iYear, iMonth, iDay;

	/**
	 * sex holds the display label, not the "1"/"0" code; birthDay is the raw server string that
	 * cancelling the date picker restores.
	 */
	String nickName, sex, birthDay;

	String headImage;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_personal_info);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		cirAvator = (CircularImageView) findViewById(R.id.cir_avator);

		rlAddress = (RelativeLayout) findViewById(R.id.rl_address_manage);
		rlAvator = (RelativeLayout) findViewById(R.id.rl_avator);
		rlNick = (RelativeLayout) findViewById(R.id.rl_nick);
		rlDay = (RelativeLayout) findViewById(R.id.rl_day);
		rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		tvNick = (TextView) findViewById(R.id.tv_nick);
		rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
		tvBirthDay = (TextView) findViewById(R.id.tv_birthday);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		btnExit = (Button) findViewById(R.id.btn_exit);
	}

	@Override
	protected void initDatas() {
		cirAvator.setImageResource(R.drawable.icon_person_avator);
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("个人资料");
		// Today's date is set before the member request, so a member with no birthday opens the
		// picker on today.
		Calendar mCalendar = Calendar.getInstance();
		iYear = mCalendar.get(Calendar.YEAR);
		// iMonth is kept 1-based, like the birthday string
		iMonth = mCalendar.get(Calendar.MONTH) + 1;
		iDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		// Asynchronous; labels stay at their layout defaults until the response arrives.
		doGetMemberInfo();
		takeImagePath = ImageUtils.getInstance(context).getNewTmpImagePath();
	}

	@Override
	protected void setEvents() {

		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int position) {
				// Position 0 is the left back icon set just above; it closes the screen.
				if (position == 0) {
					finish();
				}
			}
		});

		rlAvator.setOnClickListener(this);
		rlNick.setOnClickListener(this);
		rlDay.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlPassword.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		btnExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_avator:

			showPhotoPopWindow(v);
			break;

		case R.id.rl_nick:
			// The current nickname is passed so the rename screen can pre-fill it; its reply is
			// matched on result code 20002 below.
			Intent nickIntent = new Intent(context, ReNameActivity.class);
			nickIntent.putExtra("extra_open_rename_activity", nickName);
			startActivityForResult(nickIntent, 20002);
			break;

		case R.id.rl_sex:
			final SelectedSexDialog selectedSexDialog = new SelectedSexDialog(
					context);
			selectedSexDialog.setSelectedSex(tvSex.getText().toString());
			selectedSexDialog
					.setOnSelectedSexItemListener(new SelectedSexDialog.OnSelectedSexItemListener() {

						@Override
						public void onResponse(String sex) {
							// The label "男" becomes code "1"; any other label becomes "0", the
							// same codes postUpdateInfo maps back.
							final String sexType = "男".equals(sex) ? "1"
									: "0";
							// The Handler is created on the UI thread, so the dismiss and upload
							// run there 300 ms after the pick.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									selectedSexDialog.dismiss();
									postUpdateInfo(null, null, null,
											sexType);
								}
							}, 300);

						}
					});
			selectedSexDialog.show();
			break;

		case R.id.rl_day:
			showBirthday();
			break;

		case R.id.rl_password:

			// On a successful change the password screen returns result code 8001, handled in
			// onActivityResult.
			startActivityForResult(
					new Intent(context, ReLoginPassWordActivity.class), 8001);

			break;

		case R.id.rl_address_manage:
			startActivity(new Intent(context, AddressManagePostActivity.class));
			break;

		case R.id.btn_exit:

			postUserExit();

			break;

		}
	}

	/**
	 * Server codes: "400008" opens login, "400007" refreshes the token and reruns this whole call,
	 * and "0" clears the local session. Any other code shows the server message. A null parse
	 * means the reply was not valid JSON.
	 */
	private void postUserExit() {
		NetWorkVolley.postUserExit(context, new OnNetListener<String>(context,
				"", false) {

			@Override
			public void onResponse(String result) {
				super.onResponse(result);

				BaseJson baseJson = JsonConvert.jsonToObject(result,
						BaseJson.class);
				if (baseJson == null) {
					Utils.toastMessage(context,
							getString(R.string.network_service_error));
				} else {
					if (baseJson.getCode().equals("400008")) {
						// 未登录
						Utils.goLogined(PersonalInfoActivity.this);
					} else if (baseJson.getCode().equals("400007")) {
						// 刷新登录码
						GetToken.refereshToken(context,
								new GetToken.RefreshTokenCallBack() {

									@Override
									public void afterToken(String tokenCode) {
										postUserExit();
									}
								});
					} else if (baseJson.getCode().equals("0")) {

						// Marks the user logged out and drops the resource token, then stores the
						// local cart row count as the cart badge number.
						SPData.saveUserState(context, false);
						SPData.saveResouceToken(context, null);

						SPData.savePurchaseCarNum(
								context,
								MSqliteServicePurchaseCar.getInstance(
										context)
										.findCount());

						// A fresh token is fetched after logout, and the screen returns result
						// 2003 and closes only in that callback.
						GetToken.refereshToken(context,
								new GetToken.RefreshTokenCallBack() {

									@Override
									public void afterToken(String tokenCode) {
										setResult(2003);
										finish();
									}
								});

					} else {
						Utils.toastMessage(context, baseJson.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Order matters: indexes 0, 1, 2 are the cases in selectedPopItemResponse.
	 */
	private static String[] popItems = { "拍照", "相册", "取消" };

	private void showPhotoPopWindow(View v) {
		final PhotoPopWindow popWindow = new PhotoPopWindow(this, -1, -1);
		popWindow.setPopItems(popItems);
		popWindow
				.setItemClickCallBack(new PhotoPopWindow.PopupWindowItemClickCallBack() {

					@Override
					public void selectedItem(int position) {
						selectedPopItemResponse(position, popWindow);
					}
				});
		popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 0 starts the camera (request 1), 1 opens the gallery (request 2), 2 only dismisses; every
	 * branch dismisses the pop window.
	 */
	private void selectedPopItemResponse(int position,
			PhotoPopWindow popWindow) {
		switch (position) {
		case 0:
			// 快速拍照
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image to takeImagePath, so case 1 below
			// reads that file rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(takeImagePath)));
			startActivityForResult(intent, 1);
			popWindow.dismiss();

			break;
		case 1:
			// 调用相册
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
			openAlbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, 2);
			popWindow.dismiss();

			break;
		case 2:
			// 取消
			popWindow.dismiss();

			break;

		}
	}

	/**
	 * Requests 1 and 2 both lead to a 480x480 crop under request 3, which uploads the result. The
	 * result-code checks after the switch run for every request and serve the child screens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {

				cropImageUri(PersonalInfoActivity.this,
						Uri.fromFile(new File(takeImagePath)), 480, 480, 3);

			}
			break;
		case 2:
			// 读取相册缩放图片
			if (data != null) {
				cropImageUri(PersonalInfoActivity.this, data.getData(), 480,
						480, 3);
			}
			break;
		case 3:

			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					// The cropped file is encoded to a string by ImageUtils and sent as the head
					// field with the other fields null.
					postUpdateInfo(
							ImageUtils.bitmapConvertString(cuttedImagePath),
							null, null, null);
				}
			}

			break;

		}

		// 8001 comes from the password screen after a change: the user is sent to log in again and
		// this screen closes.
		if (resultCode == 8001) {

			Utils.goLogined(PersonalInfoActivity.this);

			finish();
		}

		// ReNameActivity sets 20002 together with the "extra_rename_response" extra read here.
		if (resultCode == 20002) {
			nickName = data
					.getStringExtra("extra_rename_response");
			tvNick.setText(nickName);

		}
	}

	/**
	 * A new temp path per crop keeps cuttedImagePath pointing at the latest crop; requestCode
	 * brings the result back to case 3.
	 */
	private void cropImageUri(Activity activity, Uri uri, int outputX,
			int outputY, int requestCode) {
		cuttedImagePath = ImageUtils.getInstance(context)
				.getNewTmpImagePath();
		ImageUtils.cropImageUri(activity, uri, cuttedImagePath, outputX,
				outputY, requestCode);
	}

	/**
	 * Set true by the positive button; onDateSet acts only while it is true and clears it
	 * afterwards, and the negative button also clears it.
	 */
	private boolean bButtonPosition = false;

	private void showBirthday() {

		DatePickerDialog.OnDateSetListener dateChangedListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				if (bButtonPosition) {

					iYear = year;
					iMonth = monthOfYear + 1;
					iDay = dayOfMonth;

					// monthOfYear is 0-based and iMonth is kept 1-based. Picking March sends
					// "1990-3-5".
					String birth = iYear + "-" + iMonth + "-" + iDay;

					postUpdateInfo(null, null, birth, null);

					bButtonPosition = false;
				}
			}
		};

		// the picker takes a 0-based month
		final DatePickerDialog pickerDialog = new DatePickerDialog(context,
				dateChangedListener, iYear, iMonth - 1, iDay);

		pickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getDatePicker needs API 11 (HONEYCOMB); below that this button reads and
						// posts nothing.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							DatePicker datePicker = pickerDialog.getDatePicker();
							iYear = datePicker.getYear();
							iMonth = datePicker.getMonth() + 1;
							iDay = datePicker.getDayOfMonth();

							String birth = iYear + "-" + iMonth + "-"
									+ iDay;

							postUpdateInfo(null, null, birth, null);

							bButtonPosition = true;
						}

					}
				});

		// Re-applies the stored birthday string, so the fields and label again match the last
		// known birthday.
		pickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bButtonPosition = false;

						setIYMD(birthDay);
					}
				});

		pickerDialog.show();
	}

	/**
	 * Callers pass one non-null field. On code "0" the first non-null field, checked in the order
	 * head, nick, birthday, sex, picks which view to update.
	 */
	private void postUpdateInfo(final String head, final String nick,
			final String fixBirthday, final String fixsex) {

		NetWorkVolley.postUpdateMemberInfo(context, head, nick, fixBirthday,
				fixsex, new OnNetListener<String>(context, "上传中...", false) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);

						BaseJson baseJson = JsonConvert.jsonToObject(result,
								BaseJson.class);
						if (baseJson == null) {
							Utils.toastMessage(context, "服务器连接失败");
						} else {

							if (baseJson.getCode().equals("0")) {
								Utils.toastMessage(context, "更新成功");

								if (head != null) {

									// Shows the local cropped file that was just uploaded.
									cirAvator
											.setImageBitmap(BitmapFactory
													.decodeFile(cuttedImagePath));

								} else if (nick != null) {

									nickName = nick;
									tvNick.setText(nickName);
								} else if (fixBirthday != null) {

									// Parsing the sent string makes the label and picker fields
									// match what the server accepted.
									setIYMD(fixBirthday);
								} else if (fixsex != null) {
									sex = fixsex.equals("1") ? "男" : "女";
									tvSex.setText(sex);
								}

							} else {
								Utils.toastMessage(context, baseJson.getMessage());
							}
						}
					}
				});
	}

	/**
	 * Fields are applied only when the reply parses, has a response object and has code "0". Empty
	 * sex or nickname shows "未设置". The avatar loads by URL only when non-empty; otherwise the
	 * default drawable from initDatas stays.
	 */
	private void doGetMemberInfo() {
		NetWorkVolley.postGetMemberDetailInfo(context,
				new OnNetListener<String>(context, "加载中...", true) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);

						MemberDetailData memberData = JsonConvert.jsonToObject(
								result, MemberDetailData.class);
						if (memberData != null && memberData.getResponse() != null) {
							if (memberData.getCode().equals("0")) {

								sex = memberData.getResponse().getSex();

								setIYMD(memberData.getResponse()
										.getBirthday());

								nickName = memberData.getResponse()
										.getNickname();

								headImage = memberData.getResponse()
										.getHead_image();

								if (TextUtils.isEmpty(sex)) {
									tvSex.setText("未设置");
								} else {
									tvSex.setText(sex);
								}

								if (TextUtils.isEmpty(nickName)) {
									tvNick.setText("未设置");
								} else {
									tvNick.setText(nickName);
								}

								if (!TextUtils.isEmpty(memberData
										.getResponse().getHead_image())) {

									BOImageLoader
											.getInstance()
											.DisplayImage(
													memberData
															.getResponse()
															.getHead_image(),
													cirAvator);
								}
							} else {

								Utils.toastMessage(context,
										memberData.getMessage());
							}
						} else {
							Utils.toastMessage(context, "服务器连接失败");
						}
					}
				});
	}

	/**
	 * Empty or null shows "未设置" and leaves iYear, iMonth and iDay unchanged. A string with "-"
	 * must have three numeric parts, e.g. "1990-03-05" gives 1990, 3, 5 and the label "1990-3-5".
	 * Without "-" the label shows the previous field values.
	 */
	private void setIYMD(String birth) {
		birthDay = birth;

		if (TextUtils.isEmpty(birthDay)) {
			tvBirthDay.setText("未设置");
		} else {
			if (birthDay != null) {
				if (birthDay.contains("-")) {
					String tmpArr[] = birthDay.split("-");
					iYear = Integer.valueOf(tmpArr[0]);
					iMonth = Integer.valueOf(tmpArr[1]);
					iDay = Integer.valueOf(tmpArr[2]);
				}
			}
			tvBirthDay.setText(iYear + "-" + iMonth + "-" + iDay);
		}

	}
}
