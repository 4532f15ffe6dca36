/*
 * Shows a price filter: an "all" header row, the server's price ranges, and a footer for a typed
 * range. initDatas reads an MZFilter and a URL-encoded JSON price list from the intent, parses the
 * ranges, and marks the current choice on the header, a matching item, or the footer. Each choice
 * (header, list row or confirmed typed range) builds a new MZFilter with the same id, name and
 * key, sets result 9001 and finishes. The header and footer helpers share bFooterShow to track
 * whether the footer shows as selected.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedPriceAdapter;
import com.evtalin.db.filter.MFilterPriceItem;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 选择价格页面
 * 
 * @className SelectedPriceActivity
 */
public class SelectedPriceActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView tbvBar;
    private ListView lvEffect;

    private View headerView;
    private TextView tvName;
    private ImageView ivSelected;

    private View footerView;
    private EditText edtStartPrice, edtEndPrice;
    private Button btnConfirm;
    private ImageView ivFooterSelected;

    /**
     * Current filter from the caller; its innerId identifies the selected range and its innerName
     * holds the "p1-p2" text.
     */
    private MZFilter mzFilter;
    private String priceString;
    private List<MFilterPriceItem> priceItems;
    private SelectedPriceAdapter priceAdapter;

    /**
     * Set as a side effect of changeHeaderColor and passed to changeFooterColor to pick tick or
     * confirm button.
     */
    private boolean bFooterShow = false;

    /**
     * innerId given to a range the user typed, so it can be told apart from list item ids.
     */
    private static final String PRICE_INNERID = "10000";

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_selected_effect);

        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);

        lvEffect = (ListView) findViewById(R.id.lv_effect);
        headerView = LayoutInflater.from(context).inflate(R.layout.item_selected_effect_listview, lvEffect, false);
        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        ivSelected = (ImageView) headerView.findViewById(R.id.iv_selected);
        // The header starts highlighted; initDatas greys it when the filter already has a range.
        tvName.setTextColor(context.getResources().getColor(R.color.menu_on_color));// 特殊字段

        footerView = LayoutInflater.from(context).inflate(R.layout.footer_price_input, lvEffect, false);
        edtStartPrice = (EditText) footerView.findViewById(R.id.edt_start_price);
        edtEndPrice = (EditText) footerView.findViewById(R.id.edt_end_price);
        btnConfirm = (Button) footerView.findViewById(R.id.btn_confirm);
        ivFooterSelected = (ImageView) footerView.findViewById(R.id.iv_footer_selected);
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);

        edtStartPrice.setHint(new SpannedString(strToSpannable("起始价格")));
        edtEndPrice.setHint(new SpannedString(strToSpannable("终止价格")));

        mzFilter = getIntent().getParcelableExtra("extra_search_filter_obj");
        priceString = getIntent().getStringExtra("extra_search_filter_string");
        // Without a filter the title stays unset and no list is built.
        if (mzFilter == null) {
            return;
        }

        tbvBar.setTextCenter("选择" + mzFilter.getFilterName());
        tvName.setText("全部");

        // Without a price string no header, footer or adapter is added.
        if (priceString == null) {
            return;
        }

        try {
            // Turns %-escapes back into UTF-8 text before JSON parsing; on failure the raw string
            // is parsed.
            priceString = URLDecoder.decode(priceString, "UTF-8");// 注意这儿，需要utf-8格式解析
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        priceItems = JsonConvert.jsonToArray(priceString, MFilterPriceItem.class);

        priceAdapter = new SelectedPriceAdapter(context);
        priceAdapter.addItems(priceItems);

        // The header takes list position 0, so item i sits at position i + 1, which the click
        // handler undoes with position - 1.
        lvEffect.addHeaderView(headerView);
        lvEffect.addFooterView(footerView);
        lvEffect.setAdapter(priceAdapter);

        // Any innerId greys the header and sets bFooterShow; the loop clears it again on a
        // matching item. So innerId "10000" with name "100-500" shows the footer selected and
        // fills 100 and 500; a null innerId keeps the header highlighted.
        if (mzFilter.getInnerId() != null) {
            changeHeaderColor(false);// 第一个状态设置
        }
        for (int i = 0; i < priceItems.size(); i++) {
            if (priceItems.get(i).getId().equals(mzFilter.getInnerId())) {
                changeHeaderColor(false);
                priceAdapter.setSelectedPosition(i);
                bFooterShow = false;
                break;
            }
        }
        changeFooterColor(bFooterShow);

        if (bFooterShow) {
            // Splits at the first "-": "100-500" gives "100" and "500", "-500" gives "" and "500";
            // a name without "-" leaves both fields empty.
            if (mzFilter.getInnerName().contains("-")) {
                int index = mzFilter.getInnerName().indexOf("-");
                edtStartPrice.setText(mzFilter.getInnerName().substring(0, index));
                edtEndPrice.setText(mzFilter.getInnerName().substring(index + 1, mzFilter.getInnerName().length()));
            }
        }
    }

    /**
     * True highlights the header and clears bFooterShow; false greys it and sets bFooterShow, so
     * callers selecting a list item reset the flag afterwards.
     */
    private void changeHeaderColor(boolean bSelected) {
        if (bSelected) {
            tvName.setTextColor(context.getResources().getColor(R.color.menu_on_color));
            ivSelected.setVisibility(View.VISIBLE);
            bFooterShow = false;
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.color_grey_66686a));
            ivSelected.setVisibility(View.GONE);
            bFooterShow = true;
        }
    }

    /**
     * The footer shows either the tick or the confirm button, never both.
     */
    private void changeFooterColor(boolean bSelected) {
        if (bSelected) {
            btnConfirm.setVisibility(View.GONE);
            ivFooterSelected.setVisibility(View.VISIBLE);
        } else {
            ivFooterSelected.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                if (position == 0) {// 左按钮
                    finish();
                }
            }
        });

        btnConfirm.setOnClickListener(this);

        lvEffect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Header row: position - 1 is -1, which clears the item highlight, and the
                // returned filter has a null innerId with name "全部".
                if (position == 0) {
                    changeHeaderColor(true);
                    changeFooterColor(false);
                    priceAdapter.setSelectedPosition(position - 1);

                    Intent intent = new Intent();
                    MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), null,
                            mzFilter.getKey(),
                            "全部", 0);
                    intent.putExtra("extra_search_filter_obj", tmpMzFilter);
                    setResult(9001, intent);

                } else {
                    SelectedPriceAdapter.ViewHolder viewHolder = (SelectedPriceAdapter.ViewHolder) view.getTag();
                    MFilterPriceItem item = viewHolder.priceItem;

                    changeHeaderColor(false);
                    bFooterShow = false;
                    changeFooterColor(bFooterShow);
                    // Converts the list position to an adapter index by skipping the header.
                    priceAdapter.setSelectedPosition(position - 1);

                    Intent intent = new Intent();

                    // For p1 "1000" with p2 null the name becomes "1000-" rather than "1000-null".
                    if (item.getP2() == null) {// p2为空时按空串处理
                        item.setP2("");
                    }
                    MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), item.getId(),
                            mzFilter.getKey(),
                            item.getP1() + "-" + item.getP2(), 0);
                    intent.putExtra("extra_search_filter_obj", tmpMzFilter);
                    setResult(9001, intent);
                }
                // Runs for both branches, after the result is set.
                finish();
            }
        });

        edtStartPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to a price field hides the tick and brings back the confirm button,
                // since the typed range is not applied until confirmed.
                changeFooterColor(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtEndPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeFooterColor(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener.
        switch (view.getId()) {
            case R.id.btn_confirm:
                Utils.autoCloseKeyboard(this, view);
                inputPrice();
                break;
        }

    }

    /**
     * 输入价格
     */
    private void inputPrice() {
        String p1 = edtStartPrice.getText().toString();
        String p2 = edtEndPrice.getText().toString();

        // Both fields empty is rejected; "" and "300" becomes "0-300"; "500" and "300" is
        // rejected; "200" with an empty end is accepted as "200-" without comparison.
        if (TextUtils.isEmpty(p1) && TextUtils.isEmpty(p2)) {
            Utils.toastMessage(context, "请输入价格");
            return;
        }

        if (TextUtils.isEmpty(p1) && !TextUtils.isEmpty(p2)) {
            p1 = "0";

            // p1 is "0" here, so any end price of 0 or less is rejected.
            if (Integer.valueOf(p2) <= Integer.valueOf(p1)) {
                Utils.toastMessage(context, "请确保终止价格大于起始价格");
                return;
            }

        } else if (!TextUtils.isEmpty(p1) && !TextUtils.isEmpty(p2)) {
            if (Integer.valueOf(p2) <= Integer.valueOf(p1)) {
                Utils.toastMessage(context, "请确保终止价格大于起始价格");
                return;
            }
        }

        // Clears the list and header selection and marks the footer before the result is returned.
        priceAdapter.setSelectedPosition(-1);
        changeHeaderColor(false);

        bFooterShow = true;
        changeFooterColor(bFooterShow);

        Intent intent = new Intent();
        // The typed range is returned with innerId PRICE_INNERID and the name "p1-p2".
        MZFilter tmpMzFilter = new MZFilter(mzFilter.getId(), mzFilter.getFilterName(), PRICE_INNERID,
                mzFilter.getKey(),
                p1 + "-" + p2, 0);
        intent.putExtra("extra_search_filter_obj", tmpMzFilter);
        setResult(9001, intent);

        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 实现文本输入框多种样式
     * 
     * @param str
     */
    private SpannableString strToSpannable(String str) {
        SpannableString spannableString = new SpannableString(str);
        // Grey colour and a 14 dip size (the true flag means dip) cover the whole string, so the
        // hint keeps its own style apart from typed text.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_d4d4d4)), 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
