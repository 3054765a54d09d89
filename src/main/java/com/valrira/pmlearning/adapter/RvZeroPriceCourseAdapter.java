/*
 * Lists zero-price courses with their claim state and reports row taps to an optional listener,
 * which decides whether a tap claims or opens the course.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.bean.ZeroPriceCourseBean;

import java.util.List;

/**
 * 零元课程：未领取的点击领取，已领取的点击查看
 */
public class RvZeroPriceCourseAdapter extends RecyclerView.Adapter<RvZeroPriceCourseAdapter.ViewHolder> {
    private final Context context;
    private List<ZeroPriceCourseBean.DataEntity> data;
    private OnItemClickListener onItemClickListener;

    /**
     * Receives the tapped row view and its current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RvZeroPriceCourseAdapter(Context context, List<ZeroPriceCourseBean.DataEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * data must not be null here or in the constructor, because getItemCount reads its size
     * directly.
     */
    public void refreshData(List<ZeroPriceCourseBean.DataEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zero_price_course, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ZeroPriceCourseBean.DataEntity course = data.get(position);
        holder.tvTitle.setText(course.getTitle());
        // A have_buy of 1 shows 已领取; any other value shows 免费领取.
        holder.tvState.setText(course.getHave_buy() == 1 ? "已领取" : "免费领取");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after binding still receives
                // clicks; if none is set, taps are ignored.
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the position stays correct
                    // after rows move. It is RecyclerView.NO_POSITION (-1) while the item is being
                    // removed or a layout is pending.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvState;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
