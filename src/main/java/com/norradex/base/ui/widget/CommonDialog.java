/*
 * A builder for a Dialog whose whole content is one view set beforehand. create makes a new dialog
 * on each call and does not show it.
 */
package com.norradex.base.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A plain dialog around a given view.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            // A view that is already inside a parent cannot be added again, so one builder's view
            // can serve only one live dialog.
            dialog.setContentView(view);
            return dialog;
        }
    }
}
