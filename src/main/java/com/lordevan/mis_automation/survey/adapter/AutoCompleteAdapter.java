/*
 * Backs an autocomplete list of strings and narrows it as the user types. The constructor stores
 * one list as both the full source and the shown rows. ItemFilter matches against the full list
 * off the UI thread. It then swaps in a new shown list and calls notifyDataSetChanged, so
 * getCount, getItem and getView read the filtered rows while the full list stays intact for the
 * next query.
 */
package com.lordevan.mis_automation.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * One filter instance serves every query, because getFilter returns this same object each
     * time.
     */
    private ItemFilter filter = new ItemFilter();
    private List<String> allItems;
    private List<String> visibleItems;

    public static class ViewHolder{
        TextView title;
    }

    public AutoCompleteAdapter(Context context, List<String> items) {
        this.context = context;
        this.allItems=items;
        // Both fields begin as the same list reference; filtering later replaces only visibleItems
        // and never allItems.
        this.visibleItems=items;
    }
    public int getCount() {
        // A null or empty shown list reports zero rows.
        return visibleItems!=null && visibleItems.size()>0?visibleItems.size():0;
    }

    public Filter getFilter() {
        return filter;
    }
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        String item=null;

        // A new row is inflated, and its TextView cached in a ViewHolder tag, only when no
        // recycled view is offered; otherwise the cached holder is reused.
        if (convertView == null ) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.autocomplete_layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        item=visibleItems.get(position);

        if(!item.isEmpty() || viewHolder!=null) {
            viewHolder.title.setText(item);

        }
        return convertView;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test: "ri" keeps "Rice" and "Fried". An
            // empty constraint keeps every item, since contains of an empty string is true, and
            // kept items stay in source order.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final int count = allItems.size();
            final List<String> newList = new ArrayList<String>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = allItems.get(i);
                if(filterableString.toLowerCase().contains(filterString)){
                    newList.add(allItems.get(i));
                }
            }
            results.values = newList;
            results.count= newList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Android runs this on the UI thread after performFiltering; the cast holds because
            // performFiltering always stores an ArrayList.
            visibleItems = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }
}
