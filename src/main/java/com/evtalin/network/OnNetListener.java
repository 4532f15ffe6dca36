/*
 * Base network listener that manages a progress dialog around a request. onPreRequest creates it,
 * and onResponse or onError dismisses it. Subclasses override onResponse or onError and call super
 * so the dialog is cleared. onError also shows a fixed timeout toast, whatever the error text.
 */
package com.evtalin.network;

import android.content.Context;

import com.evtalin.utils.Utils;
import com.evtalin.views.ProcessingDialog;

public abstract class OnNetListener<T> implements IOnNetListener<T> {
    /**
     * Created lazily in onPreRequest and set back to null after dismissal, so one listener holds
     * at most one dialog at a time.
     */
    ProcessingDialog processingDialog;
    protected Context context;
    String loadTxt;
    boolean bCancleDialog;

    public OnNetListener(Context context, String loadTxt, boolean cancle) {
        this.context = context;
        this.loadTxt = loadTxt;
        bCancleDialog = cancle;
    }

    @Override
    public void onPreRequest() {
        if (processingDialog == null && context != null) {
            processingDialog = new ProcessingDialog(context);
            // With a null loadTxt a dialog is still created but never shown. The field then stays
            // non-null, so later onPreRequest calls build no new dialog until a response or error
            // clears it.
            if (loadTxt != null) {
                processingDialog.setLoadText(loadTxt);
                // The back button can always cancel the dialog; the constructor flag only controls
                // taps outside it.
                processingDialog.setCancelable(true);
                processingDialog.setCanceledOnTouchOutside(bCancleDialog);
                processingDialog.show();
            }
        }
    }

    @Override
    public void onResponse(T response) {
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }
    }

    @Override
    public void onError(String ex) {
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }
        Utils.toastMessage(context, "网络连接超时");
    }
}
