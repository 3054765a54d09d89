/*
 * Lists what a coupon can be spent on, either courses or packages, in title-and-price rows. The
 * list shown is chosen by nullness alone, not by size.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.bean.UseCouponCourseBean;
import com.valrira.pmlearning.bean.UseCouponPackageBean;

import java.util.List;

/**
 * 优惠券可用的课程或套餐（两个列表只给其一）
 */
public class RvUseCouponAdapter extends RecyclerView.Adapter<RvUseCouponAdapter.ViewHolder> {
    private final Context context;
    private List<UseCouponCourseBean> courses;
    private List<UseCouponPackageBean> packages;

    /**
     * Pass null for the list that does not apply; courses takes precedence when both are non-null.
     */
    public RvUseCouponAdapter(Context context, List<UseCouponCourseBean> courses, List<UseCouponPackageBean> packages) {
        this.context = context;
        this.courses = courses;
        this.packages = packages;
    }

    public void setData(List<UseCouponCourseBean> courses, List<UseCouponPackageBean> packages) {
        this.courses = courses;
        this.packages = packages;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_use_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Follows the same precedence as getItemCount: packages is read only when courses is null.
        if (courses != null) {
            holder.tvTitle.setText(courses.get(position).getTitle());
            // The price gets a ￥ prefix, so a price of 99 shows as ￥99.
            holder.tvPrice.setText("￥" + courses.get(position).getPrice());
        } else {
            holder.tvTitle.setText(packages.get(position).getTitle());
            holder.tvPrice.setText("￥" + packages.get(position).getPrice());
        }
    }

    @Override
    public int getItemCount() {
        // A non-null courses list gives its own size even when empty, so an empty courses list
        // hides a non-empty packages list; when both are null the count is 0.
        return courses != null ? courses.size() : packages != null ? packages.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
