// Stand-in for the support library's FragmentTransaction under its shrunk name; hands on to android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** addToBackStack */
    public s a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** replace */
    public s a(int containerViewId, i fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }
}
