package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's AlertDialog under its shrunk name, built on the platform's
 * android.app.AlertDialog. Only the members the app calls are here.
 */
public class c extends AlertDialog {

    c(Context context) {
        super(context);
    }

    /** Stand-in for the support AlertDialog's Builder. */
    public static class a {
        private final c dialog;

        public a(Context context) {
            dialog = new c(context);
        }

        /** Sets the title. */
        public a a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** Sets the standard alert icon. */
        public a a() {
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            return this;
        }

        /** Sets whether back and outside taps cancel the dialog. */
        public a a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Sets the positive button. */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(textId), listener);
            return this;
        }

        /** Sets the negative button. */
        public a b(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(textId), listener);
            return this;
        }

        /** Gives the dialog built so far. */
        public c c() {
            return dialog;
        }
    }
}
