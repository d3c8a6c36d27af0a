/*
 * A Dialog that shows a view built by the caller under the given title; the back key closes it
 * only when cancelable is true.
 */
package com.xy.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Activity activity, boolean cancelable, View view, String title) {
        super(activity);
        setCancelable(cancelable);
        setTitle(title);
        setContentView(view);
    }
}
