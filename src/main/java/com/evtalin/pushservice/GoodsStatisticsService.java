/*
 * Service that, each time it is started, uploads a pending goods-detail access record kept in
 * SPData: goods id, log id and access time. It clears that record once the server answers with
 * code "0". Nothing is sent when no log id is stored. It returns the default start mode and never
 * calls stopSelf.
 */
package com.evtalin.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evtalin.db.BaseJson;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;

public class GoodsStatisticsService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        goodsStatisticsWriteLog();
        return super.onStartCommand(intent, flags, startId);
    }

    private void goodsStatisticsWriteLog() {
        if(SPData.getGoodsLogId(GoodsStatisticsService.this) != null) {
            // The null loadTxt means no progress dialog is shown. The access time is sent as its
            // decimal string.
            NetWorkVolley.postGoodsDetailCloseWirteLog(GoodsStatisticsService.this, SPData.getResourceToken(GoodsStatisticsService.this), "goods", SPData.getGoodsId(GoodsStatisticsService.this), SPData.getGoodsLogId(GoodsStatisticsService.this), String.valueOf(SPData.getGoodsDetailAccessTime(GoodsStatisticsService.this)), new OnNetListener<String>(GoodsStatisticsService.this,null,true) {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    BaseJson baseJson = JsonConvert.jsonToObject(response,BaseJson.class);
                    // Only a parsed body with code "0" clears the record. Any other code, a parse
                    // failure or a network error leaves it for the next start.
                    if(baseJson != null && "0".equals(baseJson.getCode())) {
                        // Resetting the time and clearing both ids makes the log-id check above
                        // skip later starts until new data is saved.
                        SPData.saveGoodsDetailAccessTime(GoodsStatisticsService.this,0);
                        SPData.saveGoodsLogId(GoodsStatisticsService.this,null);
                        SPData.saveGoodsId(GoodsStatisticsService.this,null);
                    }
                }
            });
        }
    }
}
