package com.evtalin.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the search button's label in step with the box: "搜索" with text, "取消" when empty
 * (onClick closes the screen on "取消").
 */
class SearchTextWatcher implements TextWatcher {

    private final HomePageSearchResultActivity activity;

    SearchTextWatcher(HomePageSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searchEdit.getText().toString().trim().length() > 0) {
            activity.searchButton.setText("搜索");
        } else {
            activity.searchButton.setText("取消");
        }
    }
}
