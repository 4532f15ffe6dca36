package com.evtalin.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtalin.utils.SPData;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS for the home key: marks that home was pressed and starts
 * GoodsStatisticsService to upload the goods-detail stay time.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            SPData.saveClickHome(context, true);
            context.startService(new Intent(context, GoodsStatisticsService.class));
        }
    }
}
