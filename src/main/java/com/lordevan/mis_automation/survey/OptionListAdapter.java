package com.lordevan.mis_automation.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordevan.mis_automation.views.OptionItemView;

import java.util.ArrayList;

/**
 * List adapter of text labels that also remembers the views it has produced, for selection
 * highlighting.
 */
class OptionListAdapter extends BaseAdapter {
    private ArrayList<String> itemLabels = new ArrayList();
    private ArrayList<OptionItemView> itemViews =new ArrayList<>();

    OptionListAdapter( ArrayList<String> itemLabels) {
        this.itemLabels = itemLabels;
    }
    /**
     * Gives the item at index selectState and every other view the opposite; with false, all but
     * index become selected.
     */
    void setItemSelected(int index,boolean selectState){
        for (int i=0;i<itemViews.size();i++){
            if (i==index)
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

        // Reuses convertView when the list offers one, which must be an OptionItemView.
        if (convertView == null)
            itemView = new OptionItemView(parent.getContext());
        else
            itemView = (OptionItemView) convertView;

        itemView.bind(pgLabel,null,null);
        // Every getView call appends, so recycled views show up more than once and itemViews
        // indices drift from list positions.
        itemViews.add(itemView);
        return  itemView;
    }
}
