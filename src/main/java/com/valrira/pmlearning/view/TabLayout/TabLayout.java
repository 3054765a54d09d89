/*
 * Extends the design-library TabLayout with an option that sizes each tab, and so its indicator,
 * to its text. When the option is on, each layout pass rewrites the tab views' padding, width,
 * weight and margins. If anything changed, it posts another layout so the new params take effect;
 * the next pass finds nothing to change, which ends the cycle.
 */
package com.valrira.pmlearning.view.TabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrira.pmlearning.utils.DensityUtils;

/** 在 design 的 TabLayout 上加一个选项：指示条与文字等宽 */
public class TabLayout extends android.support.design.widget.TabLayout {

    private boolean indicatorAutoFitText;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicatorAutoFitText(boolean autoFit) {
        indicatorAutoFitText = autoFit;
        // Layout runs again so the option applies right away. Turning it off does not restore the
        // earlier tab params.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicatorAutoFitText && fitTabsToText()) {
            // Posting runs the new layout after this pass finishes.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /** tab 去掉内边距、宽度设为文字宽度、用 margin 补足位置，指示条随之与文字等宽；返回是否有改动 */
    private boolean fitTabsToText() {
        boolean fixed = getTabMode() == MODE_FIXED;
        // FIXED + CENTER 时 tab 宽度由 strip 自己统一设定，不处理
        if (getWidth() == 0 || getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)
                || (fixed && getTabGravity() == GRAVITY_CENTER)) {
            return false;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        int count = strip.getChildCount();
        // Fixed mode splits the inner width evenly: 400px wide with no padding and 4 tabs gives a
        // slot of 100.
        int slot = count == 0 ? 0 : (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        int gap = DensityUtils.dp2px(getContext(), 12);
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            View tabView = strip.getChildAt(i);
            TextView tv = findTextView(tabView);
            if (tv == null || !(tabView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                continue;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // The transformation, such as all-caps, is applied so the measured width matches the
            // text shown.
            CharSequence text = tv.getTransformationMethod() == null ? tv.getText()
                    : tv.getTransformationMethod().getTransformation(tv.getText(), tv);
            int textWidth = (int) Math.ceil(tv.getPaint().measureText(text.toString()));
            // FIXED：在等分的位置里居中；SCROLLABLE：两侧各留 12dp（design 默认的 tab 内边距）
            int width = fixed ? textWidth : LinearLayout.LayoutParams.WRAP_CONTENT;
            // With a slot of 100 and text 60px wide, the width is 60 and each margin 20, which
            // centres the text; text wider than the slot gets margin 0.
            int margin = fixed ? Math.max(0, (slot - textWidth) / 2) : gap;
            // Params are written only when they differ, so an unchanged tab reports no change and
            // the relayout loop stops.
            if (tabView.getPaddingLeft() != 0 || tabView.getPaddingRight() != 0 || tabView.getMinimumWidth() != 0
                    || lp.width != width || lp.weight != 0 || lp.leftMargin != margin || lp.rightMargin != margin) {
                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                tabView.setMinimumWidth(0);
                lp.width = width;
                lp.weight = 0;
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                tabView.setLayoutParams(lp);
                changed = true;
            }
        }
        return changed;
    }

    /** TabView 的文字是它的直接子 View */
    private static TextView findTextView(View tabView) {
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    return (TextView) group.getChildAt(i);
                }
            }
        }
        return null;
    }
}
