/*
 * Builds the placeholder from empty_view and fills it once, in the constructor, from the EmptyView
 * styleable attributes; the class has no setters, so a screen that wants other text or another
 * image sets the child views itself.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

/**
 * "Nothing here" placeholder: an image, a title and a hint, set from the layout's EmptySrc,
 * EmptyName and EmptyDesc; SrcSize sizes the image. Screens tap it to reload.
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated with attachToRoot true, so the three children belong to this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
        ImageView img = (ImageView) findViewById(R.id.img_empty);
        TextView title = (TextView) findViewById(R.id.tv_empty_title);
        TextView msg = (TextView) findViewById(R.id.tv_empty_msg);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        title.setText(a.getString(R.styleable.EmptyView_EmptyName));
        msg.setText(a.getString(R.styleable.EmptyView_EmptyDesc));
        // A resource id of 0 means no EmptySrc was given, and the image from the layout then
        // stays.
        int src = a.getResourceId(R.styleable.EmptyView_EmptySrc, 0);
        if (src != 0) {
            img.setImageResource(src);
        }
        int size = a.getDimensionPixelSize(R.styleable.EmptyView_SrcSize, 0);
        // Only a positive SrcSize resizes the image, to a square of that many pixels; for example,
        // 120 gives 120×120.
        if (size > 0) {
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            lp.width = size;
            lp.height = size;
            img.setLayoutParams(lp);
        }
        a.recycle();
    }
}
