/*
 * Title bar built in code: a back text on the left that finishes the hosting Activity, a centred
 * single-line title, and a right-hand text whose first content comes from the layout's
 * android:text. Callers set the title, read the right TextView and attach a click listener to it.
 */
package com.valrira.pmlearning.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.pmlearning.utils.DensityUtils;

/** 标题栏：左侧返回，中间标题，右侧文字 */
public class TopBar extends RelativeLayout {

    private final TextView tvTitle;
    private final TextView tvRight;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(DensityUtils.dp2px(context, 48));
        int pad = DensityUtils.dp2px(context, 12);

        TextView tvBack = newText(context, "<  返回", 15);
        tvBack.setPadding(pad, 0, pad, 0);
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        addView(tvBack, backLp);
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the back text
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        tvTitle = newText(context, "", 18);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // A long title stays on one line and ends in an ellipsis at this width.
        tvTitle.setMaxWidth(DensityUtils.dp2px(context, 220));
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(tvTitle, titleLp);

        tvRight = newText(context, "", 15);
        tvRight.setPadding(pad, 0, pad, 0);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(tvRight, rightLp);
        // 右侧文字取自布局中的 android:text
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // With no android:text in the layout, getText returns null and the right text stays empty.
        tvRight.setText(a.getText(0));
        a.recycle();
    }

    private static TextView newText(Context context, String text, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // Every text built here shares one fixed colour and centring, with its size given in sp.
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public TextView getTv_right() {
        return tvRight;
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
