/*
 * Shows the survey home screen with four image buttons, each of which opens a survey screen in the
 * activity's container. Some buttons first set the shared MainActivity.searchType. Every button
 * navigates through showFragment, which replaces whatever R.id.container holds and adds the change
 * to the back stack, so Back returns here.
 */
package com.lordevan.mis_automation.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordevan.mis_automation.survey.network.SurveyDataParser;

public class HomeFragment extends Fragment {
        View rootView;
        ImageView shopButton, peopleButton, placeButton, reportButton;
        int transitionStyle;

        /**
         * Must run after rootView is inflated, because each lookup searches inside that view.
         */
        private void bindViews() {
            shopButton = (ImageView) rootView.findViewById(R.id.surveyShop);
            peopleButton = (ImageView) rootView.findViewById(R.id.surveyPeople);
            placeButton = (ImageView) rootView.findViewById(R.id.surveyPlace);
            reportButton = (ImageView) rootView.findViewById(R.id.surveyReport);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            bindViews();
            transitionStyle = R.style.AnimBottomToBottom;

            shopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.searchType="2";
                    // the staff member's team decides which shop survey screen opens
                    String teamName = SurveyDataParser.staffList.get(0).getCompany();
                    // Only the first staff entry is checked, and the team name is compared with
                    // case ignored. A name that matches neither branch opens nothing, though
                    // searchType has already been changed.
                    if (teamName.equalsIgnoreCase("RFL")) {
                        showFragment(new RflShopSurveyFragment(), true);
                    } else if (teamName.equalsIgnoreCase("PRAN")) {
                        showFragment(new ShopSurveyFragment(), true);
                    }
                }
            });

            peopleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SurveyFormFragment reads searchType in onCreateView to load its questions,
                    // so it must be set before showFragment runs.
                    MainActivity.searchType="1";
                    showFragment(new SurveyFormFragment(), true);
                }
            });

            placeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the people button: the same searchType value and the same form
                    // screen.
                    MainActivity.searchType="1";
                    showFragment(new SurveyFormFragment(), true);
                }
            });

            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the edit screen without touching searchType, so searchType keeps
                    // whatever value was last set.
                    showFragment(new ShopSurveyEditFragment(),true);
                }
            });

            return rootView;
        }

        /**
         * Replaces the current content of R.id.container with fragment; when addToStack is true,
         * Back undoes the replacement. getActivity() must be non-null, so call this only while the
         * fragment is attached.
         */
        public void showFragment(Fragment fragment,boolean addToStack){
            FragmentTransaction transaction= getActivity()
                    .getSupportFragmentManager().beginTransaction();
            if (addToStack)
                transaction.addToBackStack(null);
            transaction.replace(R.id.container,fragment)
                    .commit();
        }
}
