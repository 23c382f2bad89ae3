// Stand-in for Google Play services' LocationSettingsRequest and its Builder (shrunk names).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class f {
    final List<LocationRequest> requests;

    f(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static class a {
        private final List<LocationRequest> requests = new ArrayList<>();

        /** addLocationRequest */
        public a a(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /** setAlwaysShow */
        public a a(boolean alwaysShow) {
            return this;
        }

        /** build */
        public f a() {
            return new f(requests);
        }
    }
}
