/*
 * Turns the coupon response into rows. setData takes either the reduction or the convert list from
 * the first MyCouponBean, chosen by couponType. Binding dims unusable coupons and wires taps back
 * into MyCouponActivity for the coupon-scoped view.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.activity.MyCouponActivity;
import com.valrira.pmlearning.bean.MyCouponBean;
import com.valrira.pmlearning.bean.MyCouponNoDisBean;

import java.util.Collections;
import java.util.List;

/**
 * 我的优惠券：列表中只有一个 MyCouponBean，couponType 为 0 时显示其满减券，为 1 时显示其兑换券；
 * 从“我的优惠券”进入（inWay 为 0）时，点击一张券查看它可用的课程（满减券）或套餐（兑换券）
 */
public class RvMyCouponAdapter extends RecyclerView.Adapter<RvMyCouponAdapter.ViewHolder> {
    private final Context context;
    private final int inWay;
    private final int couponType;
    /**
     * Starts as an empty list so that getItemCount works before any data has been loaded.
     */
    private List<? extends MyCouponNoDisBean> coupons = Collections.emptyList();

    public RvMyCouponAdapter(Context context, List couponList, int inWay, int couponType, int orderId) {
        this.context = context;
        this.inWay = inWay;
        this.couponType = couponType;
        setData(couponList);
    }

    public void setData(List couponList) {
        // An empty list leaves the previous coupons in place; otherwise only element 0 is read,
        // and it must be a MyCouponBean.
        if (!couponList.isEmpty()) {
            MyCouponBean bean = (MyCouponBean) couponList.get(0);
            coupons = couponType == 0 ? bean.getReduction() : bean.getConvert();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyCouponNoDisBean coupon = coupons.get(position);
        holder.tvName.setText(coupon.getName() + "（" + coupon.getType_name() + "）");
        // Reduction coupons get a discount prefix, so a value of 20 gives 减20元 followed by the
        // expiry; convert coupons show only the expiry.
        holder.tvDesc.setText((couponType == 0 ? "减" + coupon.getValue() + "元 " : "") + "有效期至" + coupon.getExpire_time());
        // Any usable value other than 1 renders the row at 40% opacity.
        holder.itemView.setAlpha(coupon.getUsable() == 1 ? 1f : 0.4f);
        // Setting null when inWay is not 0 also clears any listener left on a recycled row.
        holder.itemView.setOnClickListener(inWay != 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyCouponActivity.class);
                // Reopens MyCouponActivity in its single-page mode, using course for reductions
                // and package for conversions, scoped by this coupon's id.
                intent.putExtra("type", couponType == 0 ? "course" : "package");
                intent.putExtra("ticket_id", coupon.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDesc;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
