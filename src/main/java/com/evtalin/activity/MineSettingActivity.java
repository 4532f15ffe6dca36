/*
 * Settings screen with entries for the guide, about, feedback, terms, after-sales, update check,
 * cache clearing and market rating. At start, a worker thread measures the image cache directory
 * and shows its size through fileHander. Clearing asks for confirmation, deletes the directory's
 * contents on another worker thread and reports through handler. sizeMB is shared: the measuring
 * thread writes it, and the dialog title, the success toast and the cache label read it. The
 * update entry sets up the update agent and starts a check whose status leads to a dialog or a
 * toast.
 */
package com.evtalin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.utils.FileUtil;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.TitleBarView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class MineSettingActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView tbvBar;
	private RelativeLayout rlAboutUs, rlFeed, rlTrem, rlUpdate, rlClear, rlComment;

	private TextView tvCache, tvVersion;
	// 缓存目录
	File cacheDir;
	/** 缓存的文件的大小（单位MB） **/
	double sizeMB;

	private RelativeLayout rlSaleTrem, rlAboutGuide;

	/** 获取缓存大小的消息通知 **/
	Handler fileHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tvCache.setText(sizeMB + "MB");
		}
	};

	/**
	 * The running delete thread, or null when none runs; set in btnOkCallBack and cleared on the
	 * main thread on both the success and the failure path.
	 */
	Thread thread = null;
	// 删除缓存
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Utils.toastMessage(context, "成功清除" + sizeMB + "MB空间");
			sizeMB = 0;
			tvCache.setText(sizeMB + "MB");
			thread = null;
		}
	};

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_setting);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		rlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
		rlFeed = (RelativeLayout) findViewById(R.id.rl_feed);
		rlTrem = (RelativeLayout) findViewById(R.id.rl_trem);
		rlSaleTrem = (RelativeLayout) findViewById(R.id.rl_sale_trem);
		rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
		rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
		rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		tvCache = (TextView) findViewById(R.id.tv_cache);
		tvVersion = (TextView) findViewById(R.id.tv_version);

		rlAboutGuide = (RelativeLayout) findViewById(R.id.rl_about_guide);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("设置");
		// The same directory is measured below and emptied by the clear action.
		cacheDir = StorageUtils.getCacheDirectory(context, false);
		tvVersion.setText("美联购"+"V"+Utils.getVersionName(context));
		Thread fileThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 3：以MB为单位
				sizeMB = FileUtil.getInstance(context).getFileOrFilesSize(
						cacheDir.getAbsolutePath(), 3);
				// The label is updated through fileHander because view changes have to happen on
				// the main thread.
				fileHander.sendEmptyMessage(0);
			}
		});
		fileThread.start();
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
		rlAboutGuide.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
		rlFeed.setOnClickListener(this);
		rlTrem.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
		rlClear.setOnClickListener(this);
		rlComment.setOnClickListener(this);
		rlSaleTrem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left: {
			finish();
			break;
		}
		case R.id.rl_about_guide:
		{
			context.startActivity(new Intent(context, AboutGuideActivity.class));
			break;
		}
		// 关于我们
		case R.id.rl_about_us:
		{
			context.startActivity(new Intent(context, MineAboutUsActivity.class));
			break;
		}
		// 意见反馈
		case R.id.rl_feed:
		{
			context.startActivity(new Intent(context, FeedBackActivity.class));
			break;
		}
		// 服务条款
		case R.id.rl_trem:
		{
			context.startActivity(new Intent(context, MineServiceProtrocalActivity.class));
			break;
		}
		// 售后服务
		case R.id.rl_sale_trem:
		{
			context.startActivity(new Intent(context, SaleAfterServiceActivity.class));
			break;
		}
		// 获取版本更新
		case R.id.rl_update:
		{
			updateApp(this);
			break;
		}
		// 清空缓存
		case R.id.rl_clear:
		{
			showDeleteDialog();
			break;
		}
		// 去评论
		case R.id.rl_comment:
		{
			// 启动应用市场
			Utils.openMarket(context);
			break;
		}
		}
	}

	/**
	 * 检查版本更新（应用升级）
	 */
	private void updateApp(final Context context) {
		// 不自动弹出更新提示
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// 非wifi下也检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 根据检测结果弹出对应提示
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status codes other than 0 to 3 are ignored, so no message appears for them.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					Utils.toastMessage(context, "当前为最新版本");
					break;
				case 2: // none wifi
					Utils.toastMessage(context, "没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					Utils.toastMessage(context, "网络连接超时");
					break;
				}
			}
		});
		// 开始检查更新
		UmengUpdateAgent.update(this);
	}

	private void showDeleteDialog() {
		// The title shows sizeMB as last measured; if the measuring thread has not finished yet,
		// it shows 0.0.
		CustomDialog customDialog = new CustomDialog(context,
				R.style.MyDialog);
		customDialog.setTitleText("将清除" + sizeMB + "MB缓存");
		customDialog.setButtonListener(new CustomDialog.IButtonEvent() {
			@Override
			public void btnOkCallBack(int position) {
				// Allows only one delete thread at a time. thread is reset to null once the delete
				// ends, whether it succeeded or not.
				if (thread == null) {
					thread = new Thread(new Runnable() {

						@Override
						public void run() {
							boolean isClean = FileUtil.getInstance(context)
									.deleteAllFiles(cacheDir);
							if (isClean) {
								handler.sendEmptyMessage(0);
							} else {
								// On failure only thread is cleared, on the main thread through
								// handler.post, so sizeMB and the cache label keep their old
								// values.
								handler.post(new Runnable() {
									@Override
									public void run() {
										thread = null;
									}
								});
							}
						}
					});
					thread.start();
				}
			}

			@Override
			public void btnCancleCallBack(int position) {
			}
		}, 0);
	}
}
