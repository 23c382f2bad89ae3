/*
 * Shows the main screen by inflating fragment_main against the container without attaching it,
 * leaving the fragment framework to add the returned view.
 */
package com.lordevan.mis_automation.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_main, container, false);
        }
}
