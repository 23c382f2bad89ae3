// Stand-in for Google Play services' GoogleApiClient (shrunk names); no Play services here, so connecting does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class e {
    private final Context context;

    e(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** connect */
    public void b() {
    }

    /** GoogleApiClient.Builder */
    public static class a {
        private final Context context;

        public a(Context context) {
            this.context = context;
        }

        /** addApi */
        public a a(Object api) {
            return this;
        }

        /** build */
        public e b() {
            return new e(context);
        }
    }
}
