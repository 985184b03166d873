/*
 * Header bar with a left image button, a centered title and a right image button, inflated from a
 * layout when built from XML. By default the left button finishes the hosting Activity with a zoom
 * transition. Callers can replace either click handler and set images, title, visibility and
 * colors through the setters.
 */
package com.calvivio.lndangzheng.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.lndangzheng.taining.R;

public class MyHeadView extends LinearLayout {

    private View view;
    private ImageView head_left, head_right;
    private TextView head_middle;
    private RelativeLayout layout;

    /**
     * Only the XML constructor below inflates the layout. With this one every child field stays
     * null, so the setters cannot be used.
     */
    public MyHeadView(final Context context) {
        super(context);
    }

    public MyHeadView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout as a child and returns this, so view and
        // this search the same tree. That is why the later lookups can call findViewById directly.
        view = inflater.inflate(R.layout.layout_head, this);
        layout = (RelativeLayout) view.findViewById(R.id.layout_head);
        head_left = (ImageView) view.findViewById(R.id.iv_head_left);
        // The cast assumes the view's context is an Activity.
        head_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
        head_middle = (TextView) findViewById(R.id.tv_head_title);
        head_right = (ImageView) findViewById(R.id.iv_head_right);
    }

    public void setLefImageResource(int resId) {
        head_left.setImageResource(resId);
    }

    public void setTitle(String title) {
        head_middle.setText(title);
    }

    public void setRightImageResource(int resId) {
        head_right.setImageResource(resId);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        head_left.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        head_right.setOnClickListener(listener);
    }

    /**
     * Applies the color to the inner header layout, not to this LinearLayout itself.
     */
    @Override
    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setLeftVisibility(int visibility) {
        head_left.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        head_right.setVisibility(visibility);
    }

    public void setMiddleTextColor(int color) {
        head_middle.setTextColor(color);
    }
}
