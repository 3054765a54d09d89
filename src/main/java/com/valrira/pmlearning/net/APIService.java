/*
 * Retrofit description of the server endpoints. Each method's relative path is resolved against
 * the base URL set in RetrofitClient. GET methods send their arguments as query parameters, and
 * FormUrlEncoded POST methods send them as form fields. Each response body is parsed into
 * BaseResponse with the named bean as its data type, and HttpCallback then routes it by code.
 * Calls made through RetrofitClient also carry the stored token as a header, so methods without a
 * token argument still identify the user.
 */
package com.valrira.pmlearning.net;

import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.HostDataBean;
import com.valrira.pmlearning.bean.HostPackageDetailBean;
import com.valrira.pmlearning.bean.LastVideoSeeData;
import com.valrira.pmlearning.bean.LoginResponseBean;
import com.valrira.pmlearning.bean.MyChapterBean;
import com.valrira.pmlearning.bean.MyCouponBean;
import com.valrira.pmlearning.bean.PersonalBean;
import com.valrira.pmlearning.bean.RegisterBean;
import com.valrira.pmlearning.bean.SubmitOrderBean;
import com.valrira.pmlearning.bean.UseCouponCourseBean;
import com.valrira.pmlearning.bean.UseCouponPackageBean;
import com.valrira.pmlearning.bean.ZeroPriceCourseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {
    @GET("member/personal")
    Call<BaseResponse<PersonalBean>> getPersonal();

    @GET("index/data")
    Call<BaseResponse<HostDataBean>> getHostDataInfo(@Query("category_id") int categoryId, @Query("version") int version);

    @GET("video/last")
    Call<BaseResponse<LastVideoSeeData>> getLastVideoSee();

    /**
     * The data is a JSON array, hence a List of DataEntity rather than the outer
     * ZeroPriceCourseBean.
     */
    @GET("chapter/free")
    Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> getFreeChapter();

    @FormUrlEncoded
    @POST("order/submit")
    Call<BaseResponse<SubmitOrderBean>> postSubmitOrder(@Field("cid") String cid, @Field("sid") String sid, @Field("vid") String vid);

    /**
     * A raw BaseResponse leaves the data part untyped; callers get the code and message through
     * HttpCallback.
     */
    @FormUrlEncoded
    @POST("order/pay")
    Call<BaseResponse> postPayOrderQuickly(@Field("oid") String oid, @Field("paytype") int paytype, @Field("voucher_no") String voucherNo);

    @GET("package/detail")
    Call<BaseResponse<HostPackageDetailBean>> getPackageDetailInfo(@Query("id") int id);

    /**
     * Retrofit omits any form field whose argument is null, so parameters that a login type does
     * not use can be passed as null.
     */
    @FormUrlEncoded
    @POST("member/login")
    Call<BaseResponse<LoginResponseBean>> postUserNameLogin(@Field("client") String client, @Field("login_type") String loginType,
                                                            @Field("username") String username, @Field("password") String password,
                                                            @Field("access_token") String accessToken, @Field("openid") String openid,
                                                            @Field("type") String type);

    @FormUrlEncoded
    @POST("sms/code")
    Call<BaseResponse> postSMSCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("member/reg")
    Call<BaseResponse<RegisterBean>> postReg(@Field("phone") String phone, @Field("password") String password,
                                             @Field("captcha") String captcha, @Field("client") String client,
                                             @Field("type") String type, @Field("invite_code") String inviteCode,
                                             @Field("access_token") String accessToken, @Field("openid") String openid,
                                             @Field("login_type") String loginType, @Field("channel") String channel,
                                             @Field("category_id") int categoryId);

    @GET("chapter/my")
    Call<BaseResponse<MyChapterBean>> getMyChapter(@Query("category_id") int categoryId, @Query("course_id") int courseId, @Query("client") String client);

    /**
     * Two overloads share this path; the second adds order_id, so the request names a specific
     * order.
     */
    @GET("coupon/usable")
    Call<BaseResponse<MyCouponBean>> getUsableCouponData(@Query("token") String token);

    @GET("coupon/usable")
    Call<BaseResponse<MyCouponBean>> getUsableCouponData(@Query("token") String token, @Query("order_id") int orderId);

    /**
     * Unlike getUseCouponPackage, this also passes the token as a query parameter, on top of the
     * header every call carries.
     */
    @GET("coupon/courses")
    Call<BaseResponse<List<UseCouponCourseBean>>> getUseCouponCouese(@Query("token") String token, @Query("category_id") int categoryId, @Query("ticket_id") String ticketId);

    @GET("coupon/packages")
    Call<BaseResponse<List<UseCouponPackageBean>>> getUseCouponPackage(@Query("category_id") int categoryId, @Query("ticket_id") String ticketId);
}
