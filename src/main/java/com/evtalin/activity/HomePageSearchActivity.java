/*
 * Search entry screen with an edit box, a list of past keywords, and a list footer holding
 * hot-keyword labels and a clear-history control. The IME search key, the search label, a hot
 * label and a history row all reach openSearchActivity. That method saves the keyword to history,
 * then either returns it to the caller or opens NewSearchResultActivity. The TextWatcher keeps
 * tvSearch's text at "搜索" or "取消", and onClick reads that text to choose between searching and
 * closing. Hot keywords arrive asynchronously and fill the footer labels once the response parses.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SearchListAdapter;
import com.evtalin.db.MGoodsSpecListValueInner;
import com.evtalin.db.MHotSearchData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.LableView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomePageSearchActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvSearch;
    private ImageView ivBack;
    private ClearEditText edtSearch;
    private TextView tvSearch;
    private LableView lvLable;  //热门的搜索关键字
    private TextView tvSearvhHistory;  //清空历史记录
    private SearchListAdapter searchAdapter;  //搜素历史条目
    /**
     * Inflated in initCompents and added to lvSearch in initDatas; lvLable and tvSearvhHistory are
     * found inside it, not in the activity layout.
     */
    private View viewFooter;
    private String[] hotStringArr = null;  //热门搜索关键字
    private List<String> historyList = null;  //历史搜索记录

    /**
     * True when the caller passed the category flag; a search then returns its keyword as a result
     * instead of opening a result screen.
     */
    private boolean bCategoryKeyword = false;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_home_page_search);

        ivBack = (ImageView) findViewById(R.id.iv_back);

        lvSearch = (ListView) findViewById(R.id.lv_search);

        edtSearch = (ClearEditText) findViewById(R.id.edt_search);

        tvSearch = (TextView) findViewById(R.id.tv_search);

        viewFooter = LayoutInflater.from(context).inflate(R.layout.layout_search_listview_footer, null);

        lvLable = (LableView) viewFooter.findViewById(R.id.lv_lable_search);

        tvSearvhHistory = (TextView) viewFooter.findViewById(R.id.tv_searvh_history);
    }

    @Override
    protected void initDatas() {

        //历史搜索记录
        historyList = SPData.getSearchHistoryList(context);
        //如果历史记录没有，就隐藏"清空记录"

        if (historyList == null) {
            tvSearvhHistory.setVisibility(View.GONE);
        }
        //adapter适配器
        searchAdapter = new SearchListAdapter(context);

        // The history list is passed even when null; in that case the clear control was hidden
        // just above.
        searchAdapter.addSearchHistory(historyList);
        // The footer is added before setAdapter, which older ListView versions require.
        lvSearch.addFooterView(viewFooter);
        lvSearch.setAdapter(searchAdapter);

        //获取热门搜索关键字数据
        getHotSearchKeyArray();

        bCategoryKeyword = getIntent().getBooleanExtra("search_result_keywords_category_activity_boolean", false);
        // Prefills the box with a keyword passed by the caller, if any.
        edtSearch.setText(getIntent().getStringExtra("search_result_keywords_activity"));
        edtSearch.setHint(Utils.strToSpannable(context, "请输入搜索词", 16));
    }

    @Override
    protected void setEvents() {
        ivBack.setOnClickListener(this);

        tvSearch.setOnClickListener(this);

        tvSearvhHistory.setOnClickListener(this);

        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The label follows the trimmed text, so input of only spaces, for example "  ",
                // counts as empty and shows "取消".
                String edtKey = edtSearch.getText().toString().trim();
                if (edtKey.length() > 0) {
                    tvSearch.setText("搜索");
                } else {
                    tvSearch.setText("取消");
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is acted on, and an empty trimmed keyword closes the
                // keyboard without searching; returning false leaves the action to default
                // handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.autoCloseKeyboard(HomePageSearchActivity.this, v);
                    if (!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
                        openSearchActivity(edtSearch);
                    }
                }
                return false;
            }
        });

        lvLable.setLableViewItemClick(new LableView.ILableViewItemClick() {

            @Override
            public void lableItemSearchCallBack(int arg0, String key) {
                // The label's keyword is written into the box first because openSearchActivity
                // reads the keyword from edtSearch.
                edtSearch.setText(key);
                openSearchActivity(lvLable);
            }

            @Override
            public void lableItemCallBack(int arg0,MGoodsSpecListValueInner valueInner) {

            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps footer clicks out: with three history entries the footer
                // sits at position 3, and 3 > 3 fails, so nothing happens.
                if(historyList != null && historyList.size() > position){
                    edtSearch.setText(historyList.get(position));
                    openSearchActivity(lvSearch);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume calls here pair with the end and pause calls in onPause under
        // the same page name.
        MobclickAgent.onPageStart("搜索");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索");
        MobclickAgent.onPause(this);
    }

    /**
     * 获取热门搜索关键字数据
     */
    private void getHotSearchKeyArray() {
        NetWorkVolley.getHotSearchKey(new OnNetListener<String>(context,"",true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                MHotSearchData data = JsonConvert.jsonToObject(result, MHotSearchData.class);
                // If parsing fails or there is no response body, the labels are left as they were.
                if (data == null || data.getResponse() == null) {
                    return;
                }
                hotStringArr = data.getResponse().getHot_search();
                //添加到热门搜索的关键字
                lvLable.addLableView(hotStringArr);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_back: {
                this.finish();
                break;
            }
            //搜索
            case R.id.tv_search: {
                Utils.autoCloseKeyboard(this, view);
                // The label set by the TextWatcher shows whether the box is empty: "取消" closes the
                // screen, anything else searches.
                if (tvSearch.getText().toString().endsWith("取消")) {
                    this.finish();
                } else {
                    openSearchActivity(view);
                }
                break;
            }
            //清空搜索历史记录
            case R.id.tv_searvh_history: {
                Utils.autoCloseKeyboard(this, view);
                // History is cleared in storage, then re-read and handed to the adapter so that
                // the list matches what is stored.
                SPData.clearSearchHistory(context);
                historyList = SPData.getSearchHistoryList(context);
                searchAdapter.addSearchHistory(historyList);
                tvSearvhHistory.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * The trimmed keyword is saved to history before either branch. In category mode, result code
     * 10002 carries it back under "search_result_activity" and this screen closes; otherwise the
     * result screen starts with request code 10001 and this screen stays beneath it.
     */
    private void openSearchActivity(View view) {
        Utils.autoCloseKeyboard(this, view);
        //保持搜索记录
        SPData.saveSearchHistory(context, edtSearch.getText().toString().trim());

        if (bCategoryKeyword) {

            Intent intentKey = new Intent();
            intentKey.putExtra("search_result_activity", edtSearch.getText().toString().trim());
            setResult(10002, intentKey);
            this.finish();
        } else {
            Intent intent = new Intent(context, NewSearchResultActivity.class);
            //设置搜索关键字
            intent.putExtra("search_result_activity", edtSearch.getText().toString().trim());
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not the request code: a result screen finishing with
        // 10001 puts its "search_result_keywords_activity" keyword back into the box.
        if (resultCode == 10001) {
            //设置编辑框的数据
            edtSearch.setText(data.getStringExtra("search_result_keywords_activity"));
        }
    }
}
