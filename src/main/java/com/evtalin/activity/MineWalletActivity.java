/*
 * Wallet screen: a grid built from six fixed resources. Clicks on the first three cells open the
 * grade, cash and coupon screens, and the fourth shows a not-yet-available toast. onResume and
 * onPause report page start and end to the analytics agent under the same page name.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evtalin.R;
import com.evtalin.adapter.MineWalletGridViewAdapter;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;

public class MineWalletActivity extends BaseActivity
{
    /**
     * Order matters: onItemClick maps positions 0 to 3 by index, and positions 4 and 5 have no
     * action. The last entry is a color resource, not a drawable.
     */
    private static final int[] IMAGES_ID = { R.drawable.icon_mine_wallet_grade, R.drawable.icon_mine_wallet_cash,
            R.drawable.icon_mine_wallet_dicount, R.drawable.icon_mine_wallet_account, R.drawable.icon_mine_wallet_no_more,
            R.color.transparent_white_100_100 };
    private GridView gvWallet;
    private TitleBarView tbvBar;
    private MineWalletGridViewAdapter mineWalletAdapter;

    @Override
    protected void initCompents()
    {
        setContentView(R.layout.activity_mine_wallet);
        gvWallet = (GridView) findViewById(R.id.gv_wallet);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
    }

    @Override
    protected void initDatas()
    {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("我的钱包");
        mineWalletAdapter = new MineWalletGridViewAdapter(context, IMAGES_ID);
        gvWallet.setAdapter(mineWalletAdapter);
    }

    protected void onResume()
    {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, which pairs the start
        // and end of this page.
        MobclickAgent.onPageStart("我的钱包");
        MobclickAgent.onResume(this);
    }

    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("我的钱包");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void setEvents()
    {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack()
        {
            
            @Override
            public void clickButtonEvent(int position)
            {
                // Position 0 is the back image set in initDatas.
                if(0 == position)
                {
                    finish();
                }
            }
        });
        gvWallet.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 我的等级
                if (position == 0)
                {
                    context.startActivity(new Intent(context, MineWalletGradeActivity.class));
                }
                // 我的现金
                else if (position == 1)
                {
                    context.startActivity(new Intent(context, MineCashActivity.class));
                }
                // 我的优惠券
                else if (position == 2)
                {
                    context.startActivity(new Intent(context, MineCouponActivity.class));
                }
                // 我的余额
                else if (position == 3)
                {
                    // Position 3 only shows a toast; no screen is opened.
                    Utils.toastMessage(context, "此功能暂未开放");
                }
            }
        });
    }
}
