/*
 * Lets the user pick one effect for a search filter, or "全部" for no effect, and returns the choice
 * to the caller. initDatas reads the filter and a URL-encoded JSON array of effects from the
 * intent, decodes and parses the array into the adapter, and marks the item whose effect id equals
 * the filter's inner id. A header row at list position 0 stands for "全部", so a tap at position p
 * selects effect p − 1. Each tap builds a fresh MZFilter, sets it as the result with code 9001 and
 * closes the screen.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedEffectAdapter;
import com.evtalin.db.filter.MFilterEffectItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.TitleBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SelectedEffectActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private ListView lvEffect;
    private View headerView;
    private SelectedEffectAdapter effectAdapter;
    private List<MFilterEffectItem> effectItems;
    private MZFilter mzFilter;
    private String effectString;
    private TextView tvName;
    private ImageView ivSelected;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_selected_effect);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        lvEffect = (ListView) findViewById(R.id.lv_effect);
        // The header is inflated from the same row layout as the effects so it looks like a list
        // item; its text starts in the highlight colour, which marks "全部" as chosen until an item
        // match clears it.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_selected_effect_listview, lvEffect, false);
        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        ivSelected = (ImageView) headerView.findViewById(R.id.iv_selected);
        tvName.setTextColor(context.getResources().getColor(R.color.menu_on_color));
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);

        mzFilter = getIntent().getParcelableExtra("extra_search_filter_obj");
        effectString = getIntent().getStringExtra("extra_search_filter_string");
        // Without a filter, the title, header and adapter are never set.
        if (mzFilter == null)
            return;

        tbvBar.setTextCenter("选择" + mzFilter.getFilterName());
        tvName.setText("全部");

        // Without the effect string, the list stays empty and has no header row.
        if (effectString == null)
            return;

        try {
            effectString = URLDecoder.decode(effectString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        effectItems = JsonConvert.jsonToArray(effectString, MFilterEffectItem.class);

        effectAdapter = new SelectedEffectAdapter(context);
        effectAdapter.addItems(effectItems);
        // The header must be added before setAdapter; it shifts every effect down by one position.
        lvEffect.addHeaderView(headerView);
        lvEffect.setAdapter(effectAdapter);

        // Only the first match is marked; with no match the header keeps its highlight.
        for (int i = 0; i < effectItems.size(); i++) {
            if (effectItems.get(i).getEffect_id().equals(mzFilter.getInnerId())) {
                changeHeaderColor(false);
                effectAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int type) {
                if (type == 0)
                    finish();// 关闭当前
            }
        });

        lvEffect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Position 0 is the "全部" header: the result carries a null effect id and "全部" as
                // the name.
                if (position == 0) {
                    changeHeaderColor(true);
                    Intent intent = new Intent();
                    MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), null,
                            mzFilter.getKey(), "全部", 0);
                    intent.putExtra("extra_search_filter_obj", tmpMzFilter);
                    setResult(9001, intent);
                } else {
                    SelectedEffectAdapter.ViewHolder holder = (SelectedEffectAdapter.ViewHolder) view.getTag();
                    MFilterEffectItem effectItem = holder.effectItem;
                    changeHeaderColor(false);
                    // Example: a tap at position 3 marks adapter index 2, the third effect.
                    effectAdapter.setSelectedPosition(position - 1);
                    Intent intent = new Intent();
                    MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(),
                            effectItem.getEffect_id(), mzFilter.getKey(), effectItem.getName(), 0);
                    intent.putExtra("extra_search_filter_obj", tmpMzFilter);
                    setResult(9001, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void changeHeaderColor(boolean isSelected) {
        if (isSelected) {
            tvName.setTextColor(context.getResources().getColor(R.color.menu_on_color));
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.color_grey_66686a));
            ivSelected.setVisibility(View.GONE);
        }
    }
}
