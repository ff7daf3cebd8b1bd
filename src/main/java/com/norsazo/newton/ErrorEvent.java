/*
 * A NotificationEvent preset with the platform alert title and alert icon, so the dialog shown by
 * NewtonApplication.onNotificationEvent reads as an error; only the message and the optional
 * dismiss listener vary.
 */
package com.norsazo.newton;

import android.content.Context;
import android.content.DialogInterface;

public class ErrorEvent extends NotificationEvent {
    public ErrorEvent(Context context, int messageRes) {
        super(context, android.R.string.dialog_alert_title, messageRes);
    }

    public ErrorEvent(Context context, int messageRes, DialogInterface.OnClickListener dismissListener) {
        super(context, android.R.string.dialog_alert_title, messageRes, dismissListener);
    }

    @Override
    public int getIconRes() {
        return android.R.drawable.ic_dialog_alert;
    }
}
