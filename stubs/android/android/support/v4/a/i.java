// Stand-in for the support library's Fragment under its shrunk name; hands on to android.app.Fragment.
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends android.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** getActivity */
    public final j j() {
        return (j) getActivity();
    }

    /** getContext */
    public final Context i() {
        return getContext();
    }

    /** getResources */
    public final Resources k() {
        return getResources();
    }

    /** getLayoutInflater */
    public final LayoutInflater p() {
        return getActivity().getLayoutInflater();
    }
}
