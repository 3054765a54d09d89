/*
 * Shows a coupon list whose source and adapter depend on the "type" argument. The two coupon types
 * use one adapter and load either all the user's coupons or, when entered from an order, only the
 * usable ones for that order. The course and package types use a second adapter and load the items
 * a given ticket applies to. Every loader runs asynchronously, replaces the shared couponList and
 * hands it to the adapter created by the chosen branch. Errors and empty results are reported with
 * a toast.
 */
package com.valrira.pmlearning.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.adapter.RvMyCouponAdapter;
import com.valrira.pmlearning.adapter.RvUseCouponAdapter;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.MyCouponBean;
import com.valrira.pmlearning.bean.UseCouponCourseBean;
import com.valrira.pmlearning.bean.UseCouponPackageBean;
import com.valrira.pmlearning.callback.HttpCallback;
import com.valrira.pmlearning.net.TokenStore;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyCouponFragment extends BaseFragment {
    @BindView(R.id.rv_my_coupon)
    RecyclerView rvMyCoupon;

    /**
     * One of "coupon", "exchangeCoupon", "course" or "package". It is read once in initView and
     * decides which adapter is created and which loader runs.
     */
    private String type;
    private RvMyCouponAdapter myCouponAdapter;
    private RvUseCouponAdapter useCouponAdapter;
    /**
     * A raw list whose content depends on the branch. For the coupon types it holds a single
     * MyCouponBean wrapper; for the others it holds the course or package beans. Loaders replace
     * it with a new list rather than adding to it.
     */
    private List couponList = new ArrayList();
    private int orderId;
    /**
     * Read only for the course and package types, from the "ticket_id" argument, and sent with
     * their requests.
     */
    private String ticketId;
    /**
     * 0 means the screen was opened from the user's own coupon page. Any other value means it was
     * opened from an order, which switches to the per-order loader.
     */
    private int inWay;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_coupon, container, false);
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        inWay = bundle.getInt("inWay");
        // orderId is read in every branch but used only when inWay is non-zero.
        orderId = bundle.getInt("orderId");
        //根据type类型，加载不同的优惠券数据
        LinearLayoutManager layoutManager;
        // A type outside the four cases leaves the list with no layout manager or adapter and
        // loads nothing.
        switch (type) {
            case "coupon":
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvMyCoupon.setLayoutManager(layoutManager);
                //根据inWay进入的方式加载相应数据
                if (inWay == 0) {
                    //1.进入我的优惠券页面
                    myCouponAdapter = new RvMyCouponAdapter(context, couponList, inWay, 0, -1);
                    rvMyCoupon.setAdapter(myCouponAdapter);
                    loadAllUsableCoupons();
                } else {
                    //1.进入各订单界面--课程订单
                    myCouponAdapter = new RvMyCouponAdapter(context, couponList, inWay, 0, -1);
                    rvMyCoupon.setAdapter(myCouponAdapter);
                    loadCouponsById(orderId, "course");
                }
                break;
            case "exchangeCoupon":
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvMyCoupon.setLayoutManager(layoutManager);
                if (inWay == 0) {
                    //2.我的优惠券界面
                    myCouponAdapter = new RvMyCouponAdapter(context, couponList, inWay, 1, -1);
                    rvMyCoupon.setAdapter(myCouponAdapter);
                    loadAllUsableCoupons();
                } else {
                    //2.各订单界面
                    myCouponAdapter = new RvMyCouponAdapter(context, couponList, inWay, 1, orderId);
                    rvMyCoupon.setAdapter(myCouponAdapter);
                    // Exchange coupons from an order are filtered with "package", so only their
                    // convert entries survive.
                    loadCouponsById(orderId, "package");
                }
                break;
            case "course":
                //课程优惠券
                useCouponAdapter = new RvUseCouponAdapter(context, couponList, null);
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvMyCoupon.setLayoutManager(layoutManager);
                rvMyCoupon.setAdapter(useCouponAdapter);
                //携带ticketid加载特定数据
                ticketId = bundle.getString("ticket_id");
                loadCourseCoupons();
                break;
            case "package":
                //套餐优惠券
                useCouponAdapter = new RvUseCouponAdapter(context, null, couponList);
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvMyCoupon.setLayoutManager(layoutManager);
                rvMyCoupon.setAdapter(useCouponAdapter);
                //携带ticketid加载特定数据
                ticketId = bundle.getString("ticket_id");
                loadPackageCoupons();
                break;
        }
    }

    /**
     * Fetches coupons for one order and keeps only entries flagged usable == 1 from a single
     * category: reductions when requestFlag is "course", converts otherwise. The other category is
     * set to an empty list, and the result becomes the single element of couponList.
     */
    private void loadCouponsById(int id, String requestFlag) {
        Call<BaseResponse<MyCouponBean>> call = apiService.getUsableCouponData(TokenStore.getTokenStore().getToken(), id);
        call.enqueue(new HttpCallback<BaseResponse<MyCouponBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<MyCouponBean>> call, BaseResponse<MyCouponBean> response) {
                MyCouponBean myCouponBean = response.getData();
                if (myCouponBean != null) {
                    List tempList = new ArrayList();
                    List<MyCouponBean.ConvertEntity> filterConverts = new ArrayList<>();
                    List<MyCouponBean.ReductionEntity> filterReductions = new ArrayList<>();
                    if (requestFlag.equals("course")) {
                        List<MyCouponBean.ReductionEntity> originalReductions = myCouponBean.getReduction();
                        // Example: reductions flagged 1, 0, 1 give a filtered bean with two
                        // reductions and no converts.
                        for (MyCouponBean.ReductionEntity reductionEntity : originalReductions) {
                            if (reductionEntity.getUsable() == 1) {
                                filterReductions.add(reductionEntity);
                            }
                        }
                    } else {
                        List<MyCouponBean.ConvertEntity> originalConverts = myCouponBean.getConvert();
                        for (MyCouponBean.ConvertEntity convertEntity : originalConverts) {
                            if (convertEntity.getUsable() == 1) {
                                filterConverts.add(convertEntity);
                            }
                        }
                    }
                    MyCouponBean filterBean = new MyCouponBean();
                    filterBean.setConvert(filterConverts);
                    filterBean.setReduction(filterReductions);
                    tempList.add(filterBean);
                    // The reference is replaced instead of mutated, so the adapter sees the new
                    // data only through setData.
                    couponList = tempList;
                    myCouponAdapter.setData(couponList);
                } else {
                    Toast.makeText(context, "暂无优惠券！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadCourseCoupons() {
        //根据ticketid，获取指定课程
        Call<BaseResponse<List<UseCouponCourseBean>>> call = apiService.getUseCouponCouese(TokenStore.getTokenStore().getToken(), 4009, ticketId);
        call.enqueue(new HttpCallback<BaseResponse<List<UseCouponCourseBean>>>() {
            @Override
            public void onSuccess(Call<BaseResponse<List<UseCouponCourseBean>>> call, BaseResponse<List<UseCouponCourseBean>> response) {
                couponList = response.getData();
                useCouponAdapter.setData(couponList, null);
            }

            @Override
            public void onError(int errorCode, String error) {
                Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadPackageCoupons() {
        //根据ticketid，获取指定套餐
        Call<BaseResponse<List<UseCouponPackageBean>>> call = apiService.getUseCouponPackage(4009, ticketId);
        call.enqueue(new HttpCallback<BaseResponse<List<UseCouponPackageBean>>>() {
            @Override
            public void onSuccess(Call<BaseResponse<List<UseCouponPackageBean>>> call, BaseResponse<List<UseCouponPackageBean>> response) {
                couponList = response.getData();
                useCouponAdapter.setData(null, couponList);
            }

            @Override
            public void onError(int errorCode, String error) {
                Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();
                LogUtil.d("testerror:", errorCode + " " + error);
            }
        });

    }

    /**
     * Loads every coupon for the user with no filtering. The whole bean becomes the single element
     * of couponList, so the adapter receives both categories as returned.
     */
    private void loadAllUsableCoupons() {
        Call<BaseResponse<MyCouponBean>> call = apiService.getUsableCouponData(TokenStore.getTokenStore().getToken());
        call.enqueue(new HttpCallback<BaseResponse<MyCouponBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<MyCouponBean>> call, BaseResponse<MyCouponBean> response) {
                MyCouponBean myCouponBean = response.getData();
                if (myCouponBean != null) {
                    List tempCouponList = new ArrayList();
                    tempCouponList.add(myCouponBean);
                    couponList = tempCouponList;
                    myCouponAdapter.setData(couponList);
                } else {
                    Toast.makeText(context, "暂无优惠券！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListeners() {

    }
}
