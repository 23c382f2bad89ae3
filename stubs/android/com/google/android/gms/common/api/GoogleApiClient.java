// Stand-in for Google Play services' GoogleApiClient; no Play services here, so connecting does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * connect() does nothing here; Play services' client connects in the background.
 */
public class GoogleApiClient {
    private final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
