// Stand-in for canyinghao's CanRefresh pull-to-refresh layout (not served here).
// Child 0 is the header (a CjktRefreshView), child 1 the content (WebView, RecyclerView,
// CoordinatorLayout...). The header sits hidden above the content; pulling down while the
// content is at its top drags both down; releasing past the header height starts refreshing.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;

public class CanRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging, refreshing;
    private int offset;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 刷新结束，收起头部 */
    public void refreshComplete() {
        refreshing = false;
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        if (getChildCount() < 2) return;
        measureChild(getChildAt(0), widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) return;
        // This stub takes the header and content by child position, while the CanRefresh library
        // finds them by the ids can_refresh_header and can_content_view; a third (footer) child,
        // which the library uses for loading more, is never measured or laid out here.
        View header = getChildAt(0), content = getChildAt(1);
        header.layout(0, -header.getMeasuredHeight(), header.getMeasuredWidth(), 0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    private int threshold() {
        return getChildAt(0).getHeight();
    }

    private void setOffset(int y) {
        offset = y;
        getChildAt(0).setTranslationY(y);
        getChildAt(1).setTranslationY(y);
    }

    private void setHeaderState(int state) {
        View header = getChildAt(0);
        if (header instanceof CjktRefreshView) ((CjktRefreshView) header).setState(state);
    }

    // 内容（或其中某个子 View）还能向上滚动时不拦截
    private static boolean canScrollUp(View v) {
        if (ViewCompat.canScrollVertically(v, -1)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && (c.getTop() < 0 || canScrollUp(c))) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2 || refreshing || !isEnabled()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !canScrollUp(getChildAt(1))) {
                    dragging = true;
                    downY = ev.getY();
                    setHeaderState(CjktRefreshView.PULL);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2 || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                setOffset((int) Math.max(0, (ev.getY() - downY) / 2));
                setHeaderState(offset >= threshold() ? CjktRefreshView.RELEASE : CjktRefreshView.PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= threshold() && threshold() > 0) {
                    refreshing = true;
                    setOffset(threshold());
                    setHeaderState(CjktRefreshView.REFRESHING);
                    if (listener != null) listener.onRefresh();
                } else {
                    setOffset(0);
                }
                return true;
        }
        return false;
    }
}
