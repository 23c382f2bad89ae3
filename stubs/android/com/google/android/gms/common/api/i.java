// Stand-in for Google Play services' ResultCallback (shrunk names).
package com.google.android.gms.common.api;

public interface i<R> {
    /** onResult */
    void a(R result);
}
