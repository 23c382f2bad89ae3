/*
 * Backs a list of text options in which one index is marked with a chosen state. setItemSelected
 * updates the views already created, and getView applies the same rule to the views it builds or
 * reuses.
 */
package com.lordevan.mis_automation.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordevan.mis_automation.views.OptionItemView;

import java.util.ArrayList;

class OptionListAdapter extends BaseAdapter {
    private ArrayList<String> itemLabels = new ArrayList();
    private ArrayList<OptionItemView> itemViews =new ArrayList<>();
    /**
     * -1 matches no position in getView's comparison.
     */
    private int selectedIndex = -1;
    private boolean selectedState = true; // the last setItemSelected: at first, none is selected

    OptionListAdapter( ArrayList<String> itemLabels) {
        this.itemLabels = itemLabels;
    }
    /**
     * The matching row gets selectState and every other created view gets the opposite. For
     * example, setItemSelected(2, false) marks every row except row 2 as selected. The match uses
     * Integer.equals against the tag set in getView.
     */
    void setItemSelected(int index,boolean selectState){
        selectedIndex = index;
        selectedState = selectState;
        for (int i=0;i<itemViews.size();i++){
            if (itemViews.get(i).getTag().equals(index))
                itemViews.get(i).setSelected(selectState);
            else
                itemViews.get(i).setSelected(!selectState);
        }

    }

    @Override
    public int getCount() {
        return itemLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return itemLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String pgLabel = this.itemLabels.get(position);
        final OptionItemView itemView;

        // Reuses convertView when the list offers one, which must be an OptionItemView. Each view
        // is kept once, tagged with the position it shows now, and given that position's state.
        if (convertView == null) {
            itemView = new OptionItemView(parent.getContext());
            itemViews.add(itemView);
        } else
            itemView = (OptionItemView) convertView;

        itemView.bind(pgLabel,null,null);
        itemView.setTag(position);
        // Follows the same rule as setItemSelected: selected when position equals selectedIndex
        // and selectedState is true, or when position differs and selectedState is false.
        itemView.setSelected((position == selectedIndex) == selectedState);
        return  itemView;
    }
}
