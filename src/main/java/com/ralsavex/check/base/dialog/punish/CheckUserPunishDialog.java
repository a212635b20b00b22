/*
 * Builds a non-cancelable AlertDialog from a UserPunishVo. The punishment description becomes the
 * message, and up to three server buttons fill the dialog's positive, negative and neutral slots
 * in list order. create() and setListener() configure the dialog, and showDialog() builds and
 * shows it. Each click goes through onButton(), which first notifies the listener and then, for
 * jump buttons, routes to the button's url from the activity.
 */
package com.ralsavex.check.base.dialog.punish;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;

import com.ralsavex.check.support.ui.dialog.punish.UserPunishBtnVo;
import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * Tells the user that the account is punished: the punishment text and the server's buttons (at
 * most three). A button reports its type to the listener, closes the dialog, and a jump button
 * also opens its url.
 */
public class CheckUserPunishDialog {

    public interface PunishDialogListener {
        /**
         * @param actionType type of the clicked button (UserPunishBtnVo.TYPE_*)
         */
        void onAction(int actionType);
    }

    private final Activity activity;
    private final UserPunishVo punishVo;
    private PunishDialogListener listener;

    private CheckUserPunishDialog(Activity activity, UserPunishVo punishVo) {
        this.activity = activity;
        this.punishVo = punishVo;
    }

    public static CheckUserPunishDialog create(Activity activity, UserPunishVo punishVo) {
        return new CheckUserPunishDialog(activity, punishVo);
    }

    public CheckUserPunishDialog setListener(PunishDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows nothing without an activity or punishment, or when the activity is finishing.
     */
    public AlertDialog showDialog() {
        if (activity == null || punishVo == null || activity.isFinishing()) {
            return null;
        }
        // Not cancelable, so back presses and outside touches do not close it; only a button click
        // does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(punishVo.getPunishDesc())
                .setCancelable(false);
        List<UserPunishBtnVo> buttons = punishVo.getRetButtons();
        if (buttons != null) {
            // The list index picks the slot: 0 is positive, 1 negative and 2 neutral, and later
            // buttons are dropped. A null entry is skipped but still uses up its index, so for [a,
            // null, c] the negative slot stays empty and c goes to neutral.
            for (int i = 0; i < buttons.size() && i < 3; i++) {
                final UserPunishBtnVo button = buttons.get(i);
                if (button == null) {
                    continue;
                }
                // Each click listener captures its own button, so whichever slot is clicked
                // reports that button's type.
                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(button);
                    }
                };
                if (i == 0) {
                    builder.setPositiveButton(button.getButtonDesc(), onClick);
                } else if (i == 1) {
                    builder.setNegativeButton(button.getButtonDesc(), onClick);
                } else {
                    builder.setNeutralButton(button.getButtonDesc(), onClick);
                }
            }
        }
        return builder.show();
    }

    private void onButton(UserPunishBtnVo button) {
        if (listener != null) {
            listener.onAction(button.getType());
        }
        // Jump buttons without a url only report their type.
        if (button.getType() == UserPunishBtnVo.TYPE_JUMP && button.getmUrl() != null) {
            Router.parseUrl(button.getmUrl()).navigate(activity);
        }
    }
}
