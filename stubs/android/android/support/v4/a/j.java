// Stand-in for the support library's FragmentActivity under its shrunk name; hands on to android.app.Activity.
package android.support.v4.a;

import android.app.Activity;

public class j extends Activity {
    /** getSupportFragmentManager */
    public n f() {
        return new n(getFragmentManager());
    }
}
