// Stand-in for the support library's AlertDialog and its Builder (shrunk member names); hands on to android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private View view;
        private CharSequence message;
        private int icon;
        private CharSequence positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /** setView */
        public Builder b(View view) {
            this.view = view;
            return this;
        }

        /** setMessage */
        public Builder a(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setIcon */
        public Builder a(int icon) {
            this.icon = icon;
            return this;
        }

        /** setPositiveButton */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton */
        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** create */
        public AlertDialog b() {
            AlertDialog dialog = new AlertDialog(context, theme);
            if (view != null) dialog.setView(view);
            if (message != null) dialog.setMessage(message);
            if (icon != 0) dialog.setIcon(icon);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }

        /** show */
        public AlertDialog c() {
            AlertDialog dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
