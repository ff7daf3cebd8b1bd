/*
 * Immutable message posted on the bus for NewtonApplication to show as a dialog, built from string
 * resource ids with an optional dismiss listener.
 */
package com.norsazo.newton;

import android.content.Context;
import android.content.DialogInterface;

public class NotificationEvent {
    public final Context context;
    public final int titleRes;
    public final int messageRes;
    public final DialogInterface.OnClickListener dismissListener;

    /**
     * Leaves dismissListener null, which makes the dialog's OK button just cancel it.
     */
    public NotificationEvent(Context context, int titleRes,  int messageRes) {
        this.context = context;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        dismissListener = null;
    }

    public NotificationEvent(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener dismissListener) {
        this.context = context;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.dismissListener = dismissListener;
    }

    /**
     * Default info icon; subclasses override it, as ErrorEvent does.
     */
    public int getIconRes() {
        return android.R.drawable.ic_dialog_info;
    }
}
