// Stand-in for the header view of canyinghao's CanRefresh library (not served here):
// a 60dp strip with one line of text showing the pull state.
package com.canyinghao.canrefresh.cjktloading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CjktRefreshView extends FrameLayout {

    public static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
    private static final String[] TEXTS = {"下拉刷新", "释放刷新", "正在刷新..."};
    private final TextView text;

    public CjktRefreshView(Context context) {
        this(context, null);
    }

    public CjktRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(PULL);
    }

    /** PULL, RELEASE or REFRESHING */
    public void setState(int state) {
        text.setText(TEXTS[state]);
    }
}
