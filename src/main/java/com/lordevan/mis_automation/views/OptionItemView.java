package com.lordevan.mis_automation.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * One row of OptionListAdapter: shows its label, and its selected state as a highlight.
 */
public class OptionItemView extends TextView {
    public OptionItemView(Context context) {
        super(context);
        // Padding is in pixels, not dp.
        setPadding(32, 24, 32, 24);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.TRANSPARENT); // a later highlight then only recolours it, asking for no layout
    }

    public void bind(String label, Drawable icon, String detail) {
        // A null detail shows the label alone; otherwise the detail goes on a second line.
        setText(detail == null ? label : label + "\n" + detail);
        // The icon sits left of the text; a null icon clears the one a recycled row had.
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public void setSelected(boolean selected) {
        // super keeps the state that isSelected reports; the colour only follows it.
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
    }
}
