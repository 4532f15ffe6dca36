/*
 * Reacts only to the IME search action: when the trimmed box text is not empty, it runs the
 * activity's click handler as if the search button were pressed.
 */
package com.evtalin.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches like the search button; a blank box is ignored.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final HomePageSearchResultActivity activity;

    SearchEditorActionListener(HomePageSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                && !TextUtils.isEmpty(activity.searchEdit.getText().toString().trim())) {
            activity.onClick(activity.searchButton);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
