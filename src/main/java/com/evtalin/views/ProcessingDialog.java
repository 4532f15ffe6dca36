/*
 * Loading dialog with the MyDialog style and its own layout; setLoadText sets the label, hides it
 * for null or empty text and shows it otherwise.
 */
package com.evtalin.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtalin.R;

/**
 * Spinner dialog with a short text, shown while a request runs.
 */
public class ProcessingDialog extends Dialog {

	private TextView tvLoadText;

	public ProcessingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_processing);
		tvLoadText = (TextView) findViewById(R.id.tv_dialog_load_text);
	}

	public void setLoadText(String loadText) {
		tvLoadText.setText(loadText);
		tvLoadText.setVisibility(TextUtils.isEmpty(loadText) ? View.GONE : View.VISIBLE);
	}
}
