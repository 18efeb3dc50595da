/*
 * Shows a message with two buttons: the negative one, labelled delete, runs the caller's listener,
 * and the positive one, labelled cancel, only closes the dialog. The caller still has to call
 * show().
 */
package com.utilslibrary.widget;

import android.app.AlertDialog;
import android.content.*;

import net.dalretec.parents.R;

public class MsgDialog extends AlertDialog {

    public interface LeftBtnClickListener {
        void onClick();
    }

    public MsgDialog(Context context, String msg, final LeftBtnClickListener listener) {
        super(context);
        setMessage(msg);
        // The negative button stands on the left.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.delete), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick();
            }
        });
        // A null listener keeps the default behaviour, so this button only dismisses the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }
}
