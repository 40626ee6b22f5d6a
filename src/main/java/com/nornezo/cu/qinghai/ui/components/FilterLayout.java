/*
 * Draws a row of option buttons from a string array and keeps at most one of them selected.
 * setData builds the buttons and marks the starting choice. Each button's click handler then moves
 * the selection by identity and hands the tapped text to the listener. The listener may be set
 * before or after setData, because it is read only when a click happens.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

/**
 * One row of the filter screen (layout_filter): its options side by side in a horizontal scroll,
 * one of them selected. Tapping an option selects it and reports its text to the listener.
 */
public class FilterLayout extends LinearLayout {

    public interface OnFilterClickListener {
        void onClick(String str);
    }

    /**
     * The inner container of layout_filter that holds the buttons; setData and every click handler
     * walk its children.
     */
    private LinearLayout layout;
    private OnFilterClickListener listener;

    public FilterLayout(Context context) {
        this(context, null);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_filter, this);
        layout = (LinearLayout) findViewById(R.id.layout);
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the options with the one at index selected, replacing any shown before.
     */
    public void setData(String[] items, int index) {
        // Clearing first lets the same row be filled again without stacking the old options.
        layout.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.VDP_8), 0);
            tv.setLayoutParams(layoutParams);
            tv.setPadding(getResources().getDimensionPixelOffset(R.dimen.VDP_15), 0, getResources().getDimensionPixelOffset(R.dimen.VDP_15), 0);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.selector_filter_btn);
            // The size is given in raw pixels, so the dimension resource is used as it is, without
            // a second sp scaling.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.VDP_15));
            tv.setTextColor(getResources().getColorStateList(R.color.selector_white_gray));
            tv.setText(items[i]);
            // An index outside 0..length-1, such as -1, leaves every option unselected.
            tv.setSelected(i == index);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        layout.getChildAt(j).setSelected(layout.getChildAt(j) == v);
                    }
                    if (listener != null) {
                        // Reports the text, not the position, so the listener cannot tell apart
                        // two options with the same text.
                        listener.onClick(((TextView) v).getText().toString());
                    }
                }
            });
            layout.addView(tv);
        }
    }
}
