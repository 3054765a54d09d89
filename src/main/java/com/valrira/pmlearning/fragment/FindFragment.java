/*
 * Builds the discovery page: a rotating top banner, a horizontal row of free taster courses, a
 * tabbed pager of course modules, three link images and a customer-service dialog. initData fires
 * four independent network requests whose callbacks fill the shared lists and URL fields. The
 * click listeners read those fields at click time, so they act on whatever the latest response
 * stored. Pull-to-refresh and becoming visible again reload only host data, and becoming visible
 * also reloads personal info. The free-course dialog is built once, opened automatically on the
 * first non-empty load, and updated in place after each submitOrder then payOrder chain succeeds.
 */
package com.valrira.pmlearning.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bannerholder.BannerHolder;
import bannerholder.BannerHolderCreator;
import bannerlistener.OnBannerItemClickListener;
import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;
import com.valrira.pmlearning.R;
import com.valrira.pmlearning.activity.MainActivity;
import com.valrira.pmlearning.activity.MyCourseActivity;
import com.valrira.pmlearning.activity.PackageDetailActivity;
import com.valrira.pmlearning.activity.SettingActivity;
import com.valrira.pmlearning.activity.VideoDetailActivity;
import com.valrira.pmlearning.activity.VideoFullActivity;
import com.valrira.pmlearning.activity.WebDisActivity;
import com.valrira.pmlearning.adapter.CoursePagerAdapter;
import com.valrira.pmlearning.adapter.RecycleTasteCourseAdapter;
import com.valrira.pmlearning.adapter.RvHotCourseAdapter;
import com.valrira.pmlearning.adapter.RvZeroPriceCourseAdapter;
import com.valrira.pmlearning.baseclass.BaseFragment;
import com.valrira.pmlearning.baseclass.BaseResponse;
import com.valrira.pmlearning.bean.HostDataBean;
import com.valrira.pmlearning.bean.LastVideoSeeData;
import com.valrira.pmlearning.bean.PersonalBean;
import com.valrira.pmlearning.bean.SubmitOrderBean;
import com.valrira.pmlearning.bean.ZeroPriceCourseBean;
import com.valrira.pmlearning.callback.HttpCallback;
import com.valrira.pmlearning.utils.AppInstallUtils;
import com.valrira.pmlearning.utils.DateUtils;
import com.valrira.pmlearning.utils.DensityUtils;
import com.valrira.pmlearning.utils.NetworkUtils;
import com.valrira.pmlearning.utils.ScreenUtils;
import com.valrira.pmlearning.utils.SpaceItemDecoration;
import com.valrira.pmlearning.utils.dialog.DialogHelper;
import com.valrira.pmlearning.utils.dialog.MyDailogBuilder;
import com.valrira.pmlearning.utils.statusbarutil.StatusBarUtil;
import com.valrira.pmlearning.view.RoundImageView;
import com.valrira.pmlearning.view.TabLayout.TabLayout;

import eventbus.EventBus;
import events.CourseRefreshEvent;
import subscriber.EventSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.SpUtils;
import recyclerlistener.OnItemClickTouchListener;
import retrofit2.Call;

/**
 * The host activity must be MainActivity, because loadPersonalInfo casts getActivity() to it to
 * show or hide the unread tip.
 */
public class FindFragment extends BaseFragment implements CanRefreshLayout
        .OnRefreshListener, EventSubscriber {

    @BindView(R.id.tl_topbar)
    RelativeLayout tlTopbar;

    @BindView(R.id.iv_customer_service)
    ImageView ivCustomService;
    @BindView(R.id.appbarlayout)
    AppBarLayout appbarlayout;
    @BindView(R.id.canContentView )
    CoordinatorLayout canContentView ;
    @BindView(R.id.can_refresh_header)
    CjktRefreshView canRefreshHeader;
    @BindView(R.id.can_refresh_layout)
    CanRefreshLayout crlRefresh  ;
    @BindView(R.id.ll_top_snackbar)
    CoordinatorLayout clSnackbar ;


    @BindView(R.id.tl_module)
    TabLayout tlModule  ;
    @BindView(R.id.vp_module)
    ViewPager vpHotCourse  ;
    @BindView(R.id.rv_taste_course)
    RecyclerView rvTasteCourse ;


    @BindView(R.id.iv_recommend)
    ImageView ivRecommend ;
    @BindView(R.id.iv_cashBack)
    ImageView ivCashBack ;
    @BindView(R.id.iv_oneBuy)
    ImageView ivOneBuy ;
    @BindView(R.id.cb_topBanner)
    ConvenientBanner cbTopBanner  ;


    private TextView tvGetFreeCourseNum,tvMyZeroPriceCourse;
    private AlertDialog zeroPriceDialog,customServiceDialog;
    private int boughtFreeCourseCount;//已经购买了的免费课程数量
    /**
     * Copy of the stored first-run flag, read at the start of loadFreeChapters before the request
     * is sent, so the callback sees the value from before it sets the flag to true.
     */
    private boolean isNotFirstRun;
    private BannerHolderCreator<BannerImageHolder> cbViewHolderCreator;
    private String title = "";
    /**
     * Vertical offset from the previous AppBarLayout callback: 0 when fully expanded and negative
     * as it collapses. It is compared with the new offset to tell the scroll direction.
     */
    private int lastAppBarOffset;

    /**
     * Taster courses shown in rvTasteCourse. Each host-data response replaces this list and hands
     * it to the adapter through refreshData, so the adapter and the item touch listener index the
     * same list.
     */
    private List<HostDataBean.FreesBean> tasteFreeCourse = new ArrayList<>();
    private List<ZeroPriceCourseBean.DataEntity> zeroPriceCourses=new ArrayList<>();
    /**
     * Pages and tab titles of the module pager, both handed to CoursePagerAdapter in initView.
     * They are only cleared and refilled, never reassigned, so the adapter keeps seeing them;
     * index i of moduleNames belongs to the page at index i of vpViews.
     */
    private List<View> vpViews= new ArrayList<>();
    private List<String> moduleNames = new ArrayList<>();
    private RecyclerView rvZeroPriceCourse;
    private RecycleTasteCourseAdapter tasteCourseAdapter;
    private CoursePagerAdapter pagerAdapter;
    private RvZeroPriceCourseAdapter zeroPriceAdapter;

    /**
     * Banner items. The list starts empty and each host-data response replaces it, and the banner
     * click listener reads it by position, so positions match the list last passed to setPages.
     */
    private List<HostDataBean.AdsBean> ads = new ArrayList<>();
    private String recommendUrl;//精品推荐的跳转链接
    private String cashBackUrl;//领现金的跳转链接
    private String oneBuyUrl;//拼团的跳转链接

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The status bar is set to white each time the view is created; onHiddenChanged repeats
        // this when the fragment is shown again after being hidden.
        StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE);
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    /**
     * v4包 显示或隐藏方法中改变状态栏
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE);
        }

    }

    @Override
    public void initView(View view) {
        // onRefresh reloads host data, and loadHostData calls refreshComplete on both success and
        // error, so the refresh header always stops.
        crlRefresh.setOnRefreshListener(this);

        tasteCourseAdapter = new RecycleTasteCourseAdapter(context, tasteFreeCourse);
        rvTasteCourse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Horizontal list with a 10dp white gap between items.
        rvTasteCourse.addItemDecoration(new SpaceItemDecoration(context,LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(context,10),Color.WHITE));
        rvTasteCourse.setAdapter(tasteCourseAdapter);

        // The adapter holds references to moduleNames and vpViews, which are empty here and filled
        // later by loadHostData; tlModule is linked to the pager so its tabs follow the pager's
        // pages.
        pagerAdapter = new CoursePagerAdapter(context, moduleNames, vpViews);
        vpHotCourse.setAdapter(pagerAdapter);
        tlModule.setupWithViewPager(vpHotCourse);

        //cbTopBanner宽高设置
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cbTopBanner.getLayoutParams();
        // Keeps a 343:111 shape on the screen width less 32dp. Example: a 1080px wide screen at 3x
        // density gives 32dp = 96px, and (1080 - 96) * 111 / 343 = 109224 / 343 = 318px.
        // Multiplying before dividing keeps integer division from discarding the fraction early.
        layoutParams.height = (ScreenUtils.getScreenWidth(context)- DensityUtils.dp2px(context,32))*111/343;

        // Turns pages every 3000 ms with a centred white/blue dot indicator; loadHostData later
        // switches looping and the dots off when there are fewer than two ads.
        cbTopBanner.setPageIndicatorVisible(true).startTurning(3000L)
                .setPageIndicator(new int[]{R.drawable.dot_white, R.drawable.dot_blue})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        cbViewHolderCreator = new BannerHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder create() {
                return new BannerImageHolder();
            }
        };
        // Binds the still empty list first; loadHostData binds each new list as it arrives.
        cbTopBanner.setPages(cbViewHolderCreator, ads);

    }

    /**
     * 获取网络数据
     */
    @Override
    public void initData() {
        // The four requests run independently and may finish in any order. Only the loadHostData
        // and loadFreeChapters callbacks call hideLoading; loadPersonalInfo and loadLastVideoSee
        // never do.
        showLoading("正在加载中....");
        loadPersonalInfo();
        loadHostData();//最新数据（轮播ads，限免tastes，精品推荐module）
        loadLastVideoSee();
        loadFreeChapters();
    }

    /**
     * 设置监听器
     */
    @Override
    public void setListeners() {
        cbTopBanner.setOnItemClickListener(new OnBannerItemClickListener(){
            @Override
            public void onItemClick(int position){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The type picks the target: "chapter" opens VideoDetailActivity with cid,
                // "package" opens PackageDetailActivity with sid, and "webpage" inspects linkurl.
                // Any other type matches no case and nothing opens.
                String type = ads.get(position).getType();
                switch(type){
                    case "chapter":
                        intent.setClass(getActivity(),VideoDetailActivity.class);
                        bundle.putString("cid",ads.get(position).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "package":
                        intent.setClass(getActivity(),PackageDetailActivity.class);
                        bundle.putString("sid",ads.get(position).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "webpage":
                        /*
                         * 这里处理有几种情况：一种是WEB_URL的情况，打开新的activity进行web显示；
                         * 否则按JSON解析出Android原生页面的类名进行跳转；
                         * 如果不是JSON，会报JSONException的异常，捕获后按"类型/id"的格式跳转
                         * */
                        if (URLUtil.isValidUrl(ads.get(position).getLinkurl())||Patterns.WEB_URL.matcher(ads.get(position).getLinkurl()).matches()) {
                            intent.setClass(context, WebDisActivity.class);
                            bundle.putString("jump_url", ads.get(position).getLinkurl());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(ads.get(position).getLinkurl());
                                // A JSON object without an "Android" key also throws JSONException
                                // here, so it falls through to the "type/id" path below as well.
                                JSONObject andJson = jsonObject.getJSONObject("Android");
                                intent.setClass(context, Class.forName(andJson.getString("className")));
                                startActivity(intent);
                            } catch (JSONException e) {

                                String linkUrl = ads.get(position).getLinkurl();
                                String pattern="/";
                                // Example: "packagedetail/25" splits into ["packagedetail", "25"]
                                // and opens PackageDetailActivity with sid "25"; "coursedetail/7"
                                // opens VideoDetailActivity with cid "7". Any other prefix, or a
                                // split that does not give exactly two parts, opens nothing.
                                String[] split = linkUrl.split(pattern);
                                if(split.length==2) {
                                    String linkType = split[0];
                                    if (linkType.equals("packagedetail")) {
                                        intent.setClass(context, PackageDetailActivity.class);
                                        bundle.putString("sid", split[1]);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else if(linkType.equals("coursedetail")){
                                        intent.setClass(context, VideoDetailActivity.class);
                                        bundle.putString("cid", split[1]);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            } catch (ClassNotFoundException e) {
                                //类名不存在时不跳转
                            }
                        }
                        break;
                }
            }
        });

        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Changes below the touch slop are ignored. lastAppBarOffset is updated on every
                // callback, so the check compares only against the previous callback, and a slow
                // drag made of small steps never moves the image. Example with a 24px slop: offset
                // -10 then -40 differs by 30 and -40 < -10 means collapsing, so ivOneBuy slides
                // 58dp to the right; a jump back up slides it to 0.
                if(Math.abs(verticalOffset-lastAppBarOffset)>ViewConfiguration.get(context).getScaledTouchSlop()){
                    if(verticalOffset <lastAppBarOffset){
                        ivOneBuy.animate().translationX(DensityUtils.dp2px(context,58)).setDuration(200).start();
                    }else {
                        ivOneBuy.animate().translationX(0).setDuration(200).start();
                    }
                }
                lastAppBarOffset = verticalOffset;
            }
        });

        ivRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recommendUrl, oneBuyUrl and cashBackUrl stay null until loadHostData receives a
                // link of the matching type; until then the "jump_url" extra is null.
                Intent intent = new Intent(context, WebDisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jump_url",recommendUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ivOneBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebDisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jump_url",oneBuyUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ivCashBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebDisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jump_url",cashBackUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ivCustomService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on the first tap and reused afterwards. The inner listeners
                // use customServiceDialog, which is assigned below before any of them can be
                // clicked.
                if (customServiceDialog == null) {
                    View customServiceDialogView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
                    ImageView ivClose = (ImageView) customServiceDialogView.findViewById(R.id.iv_close);
                    TextView tvWeChatId = (TextView)customServiceDialogView.findViewById(R.id.tv_wechat_id);
                    tvWeChatId.setText("微信号：13000000000");
                    TextView tvCopy = (TextView) customServiceDialogView.findViewById(R.id.tv_copy);
                    // setFlags replaces all paint flags, so anti-aliasing is set again together
                    // with the underline.
                    tvCopy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    TextView tvJump = (TextView) customServiceDialogView.findViewById(R.id.tv_jump);
                    tvJump.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customServiceDialog.dismiss();
                        }
                    });

                    tvCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
                            // Copies the same number that the dialog text shows, then closes the
                            // dialog.
                            ClipData clipData = ClipData.newPlainText("Label", "13000000000");// 创建一个剪贴数据集，包含一个普通数据描述data
                            clipboardManager.setPrimaryClip(clipData);// 把剪贴数据对象设置到系统剪贴板
                            Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
                            customServiceDialog.dismiss();
                        }
                    });


                    tvJump.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the hard-coded chat URI only when either of the two checked
                            // packages is installed; otherwise it shows a toast. The dialog is
                            // dismissed in both cases.
                            if (AppInstallUtils.isAppInstalled(context, "com.tencent.mobileqq")
                                    || AppInstallUtils.isAppInstalled(context, "com.tencent.tim")) {
                                context.startActivity(
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1000000000")));
                            } else {
                                Toast.makeText(context, "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                            }
                            customServiceDialog.dismiss();
                        }
                    });

                    // The dialog takes 0.86 of the width, and the dialog returned by
                    // create().show() is cached for later taps.
                    customServiceDialog = new MyDailogBuilder(context).setView(customServiceDialogView,true)
                            .setWidthRatio(0.86f)
                            .setCancelable(false)
                            .create().show();
                } else {
                    customServiceDialog.show();
                }

            }
        });

        rvTasteCourse.addOnItemTouchListener(new OnItemClickTouchListener(rvTasteCourse) {


            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The adapter position indexes tasteFreeCourse; the extras pass that course's
                // player id, share id, title and image to VideoFullActivity.
                int position = vh.getAdapterPosition();
                Intent intent = new Intent(context,VideoFullActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pl_id", tasteFreeCourse.get(position).getPl_id());
                bundle.putString("shareId", tasteFreeCourse.get(position).getId());
                bundle.putString("title", tasteFreeCourse.get(position).getTitle());
                bundle.putString("picUrl", tasteFreeCourse.get(position).getImg());
                intent.putExtras(bundle);

                // Per the inline comments, -1 means no connection and 1 means Wi-Fi. Every other
                // value is treated as mobile data. Then playback starts only if CARD_NET_SWITCH is
                // stored true; otherwise a dialog offers to open SettingActivity and nothing
                // plays.
                int networkType = NetworkUtils.getNetworkType(context);
                boolean isPlayWithCard = SpUtils.getBoolean(context, "CARD_NET_SWITCH");
                if (networkType == -1) { //无网络连接
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                } else if (networkType == 1) { //wifi
                    startActivity(intent);
                } else {

                    if (isPlayWithCard) {  //如果在设置中打开了流量设置
                        startActivity(intent);
                        Toast.makeText(context, "您正在使用流量观看", Toast.LENGTH_SHORT).show();
                    } else {

                        //进行设置提醒
                        MyDailogBuilder builder = new MyDailogBuilder(context);
                        builder.setTitle("提示");
                        builder.setMessage("当前无wifi，是否允许用流量播放");
                        builder.setSingleButton();
                        builder.setPositiveButton("前往设置", new MyDailogBuilder.OnConfirmListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                Intent settingIntent = new Intent(context, SettingActivity.class);
                                startActivity(settingIntent);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }

            }
        });

    }

    /**
     * 获取精品推荐页的数据
     */
    private void loadHostData() {
        // initData, setNeedReload and onRefresh all call this method, and each call shows the
        // loading indicator again.
        showLoading("正在加载中...");

        apiService.getHostDataInfo(4009,1).enqueue(new HttpCallback<BaseResponse<HostDataBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<HostDataBean>> call, BaseResponse<HostDataBean> response) {
                HostDataBean data = response.getData();

                if(data!=null){
                    ads = data.getAds();
                    if(ads!=null) {
                        // An empty list gets one placeholder item with a drawable resource, so the
                        // banner still shows a page; BannerImageHolder loads it by resId. With
                        // zero or one item, looping and dots are off; two or more turn both on.
                        if (ads.size() == 0) {
                            HostDataBean.AdsBean adsBean = new HostDataBean.AdsBean();
                            adsBean.setResId(R.drawable.img_holder_rect);
                            ads.add(adsBean);
                            cbTopBanner.setCanLoop(false);
                            cbTopBanner.setPageIndicatorVisible(false);
                        } else if (ads.size() == 1) {
                            cbTopBanner.setCanLoop(false);
                            cbTopBanner.setPageIndicatorVisible(false);
                        } else {
                            cbTopBanner.setCanLoop(true);
                            cbTopBanner.setPageIndicatorVisible(true);
                        }
                        cbTopBanner.setPages(cbViewHolderCreator, ads);
                    }
                    tasteFreeCourse = data.getFrees();
                    if(tasteFreeCourse!=null){
                        tasteCourseAdapter.refreshData(tasteFreeCourse);
                    }

                    List<HostDataBean.LinksBean> links = data.getLinks();
                    if(links!=null){
                        // Type 1 sets recommendUrl, 2 sets cashBackUrl and 3 sets oneBuyUrl. Other
                        // types are ignored, and a later link of the same type overwrites an
                        // earlier one. A URL whose type is absent from the response keeps its
                        // previous value.
                        for(HostDataBean.LinksBean linksBean:links){
                            if(linksBean.getType()==1){
                                recommendUrl = linksBean.getUrl();
                            }else if(linksBean.getType()==2){
                                cashBackUrl = linksBean.getUrl();
                            }else if(linksBean.getType()==3){
                                oneBuyUrl = linksBean.getUrl();
                            }
                        }
                    }

                    List<HostDataBean.ModuleBean> modules = data.getModule();
                    if(modules!=null){
                        // Both lists are cleared and refilled together. Each module adds one tab
                        // name and one RecyclerView page built by createModuleView, and
                        // notifyDataSetChanged then rebuilds the pager from them.
                        moduleNames.clear();
                        vpViews.clear();
                        for(HostDataBean.ModuleBean moduleBean:modules){
                            moduleNames.add(moduleBean.getName());
                            vpViews.add(createModuleView(moduleBean.getChapters()));
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }

                }

                // Runs even when data is null, so loading ends and pull-refresh stops whatever the
                // response held.
                hideLoading();
                crlRefresh.refreshComplete();

            }

            @Override
            public void onError(int results, String message) {
                crlRefresh.refreshComplete();
                hideLoading();
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void setNeedReload(boolean isVisible) {
        // Runs only on becoming visible. It reloads personal info and host data, but not the
        // last-watched prompt or the free courses.
        if (isVisible) {
            loadPersonalInfo();
            loadHostData();
        }
    }

    /**
     * 请求个人中心的信息PersonalBean，并存入本地
     */
    private void loadPersonalInfo() {
        // 获取个人信息
        apiService.getPersonal().enqueue(new HttpCallback<BaseResponse<PersonalBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<PersonalBean>> call, BaseResponse<PersonalBean> response) {
                PersonalBean data = response.getData();
                // The whole PersonalBean is stored under USER_DATA before the task and unread
                // handling.
                SpUtils.put(context, "USER_DATA", data);
                PersonalBean.TaskBean task = data.getTask();
                if(task!=null){
                    // Count and credits arrive as strings and are parsed as integers. The task
                    // dialog appears only when count exceeds 1 and the stored day differs from
                    // DateUtils.getToday(); storing today afterwards limits it to once per day
                    // value.
                    if(Integer.parseInt(task.getCount())>1){
                        if(DateUtils.getToday()!= SpUtils.getNumber(context,"SHOW_TASKSUC_DIALOG_LASTDAY")) {
                            DialogHelper tasksucHelper = new DialogHelper(context);
                            tasksucHelper.showTaskSuccessDialog(Integer.parseInt(task.getCount()),Integer.parseInt(task.getCredits()));
                            SpUtils.putNumber(context,"SHOW_TASKSUC_DIALOG_LASTDAY",DateUtils.getToday());
                        }
                    }
                }
                int unread = data.getUnread();
                // Any non-zero unread count shows the tip in MainActivity, and zero hides it.
                if(unread!=0) {
                    ((MainActivity) getActivity()).showUnreadTip();
                }else{
                    ((MainActivity) getActivity()).hideUnreadTip();
                }
            }

            @Override
            public void onError(int results, String message) {
            }
        });
    }

    /**
     * 请求最近一次观看视频信息
     */
    private void loadLastVideoSee() {

        apiService.getLastVideoSee().enqueue(new HttpCallback<BaseResponse<LastVideoSeeData>>() {
            @Override
            public void onSuccess(Call<BaseResponse<LastVideoSeeData>> call, BaseResponse<LastVideoSeeData> response) {

                final LastVideoSeeData lastVideo = response.getData();
                int have = lastVideo.getHave();

                // A non-zero have marks a last-watched record. The prompt appears only for a
                // non-zero position. Its action opens VideoDetailActivity with the chapter and
                // video ids converted to strings.
                if (have != 0) {

                    int position = lastVideo.getPosition();
                    String video_title = lastVideo.getVideo_title();

                    if (position != 0) {
                        // The snackbar is anchored to clSnackbar and lasts LENGTH_LONG.
                        Snackbar snackbar = Snackbar.make(clSnackbar, "您上次退出时正在观看《" + video_title + "》，继续观看?", Snackbar.LENGTH_LONG)
                                .setAction("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, VideoDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cid", String.valueOf(lastVideo.getChapter_id()));
                                        bundle.putString("vid", String.valueOf(lastVideo.getVideo_id()));
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                        snackbar.getView().setBackgroundResource(R.color.snk_bg);
                        snackbar.show();
                    }
                } else {
                    LastVideoSeeData.AdBean ad = lastVideo.getAd();
                    if (ad != null) {
                        if (ad.getImg() != null) {
                            if (ad.getLinkurl() != null) {

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int results, String message) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only host data; personal info, last video and free courses stay
        // as loaded.
        loadHostData();
    }


    /**
     * 加载一个热门计划，课程单列的的View，推荐页vp中使用
     * @param chaptersBeenList
     * @return
     */
    public View createModuleView(List<HostDataBean.ModuleBean.ChaptersBean> chaptersBeenList ){
        // Each call builds a new vertical RecyclerView with its own RvHotCourseAdapter for one
        // module's chapters. The scroll listener only logs the scroll deltas.
        RecyclerView recyclerView = new RecyclerView(context);
        RvHotCourseAdapter adapter = new RvHotCourseAdapter(context, chaptersBeenList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("find_rvCouse",dx+"---"+dy);
            }
        });
        return recyclerView;
    }


    //轮播图的holder
    private class BannerImageHolder implements BannerHolder<HostDataBean.AdsBean> {
        /**
         * Holds the view made in createView so updateView can load an image into it; the banner
         * uses one holder per page.
         */
        private RoundImageView imageView;

        @Override
        public View createView(Context context) {

            int radiusPx = DensityUtils.dp2px(context, 8);
            // Eight values, an x and y radius for each of the four corners, all 8dp.
            float[] radii = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
            imageView = new RoundImageView(context, radii);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);
            return imageView;
        }

        @Override
        public void updateView(Context context, int position, HostDataBean.AdsBean data) {

            // A resId of -1 loads the network image from getImg. Any other value is treated as a
            // drawable resource, as with the placeholder that loadHostData adds for an empty ads
            // list.
            if(data.getResId()==-1){
                imageLoader.display(data.getImg(),imageView,-1);
            }else{
                imageLoader.loadResImage(data.getResId(),imageView);
            }

        }
    }

    /**
     * 初始化购买零元课程的Dialog
     */
    private void showZeroPriceDialog() {
        // Built once and cached. The count text and the "my courses" visibility are set only here
        // when the dialog is built; later changes come from payOrder.
        if (zeroPriceDialog == null) {
            View zeroPriceCourseView = LayoutInflater.from(context).inflate(R.layout.alertdialog_zero_price_course, null, false);
            tvGetFreeCourseNum = (TextView) zeroPriceCourseView.findViewById(R.id.tv_get_free_course_num);
            rvZeroPriceCourse = (RecyclerView) zeroPriceCourseView.findViewById(R.id.rv_get_free_course);
            ImageView ivCancel = (ImageView) zeroPriceCourseView.findViewById(R.id.iv_cancel);
            tvMyZeroPriceCourse = (TextView) zeroPriceCourseView.findViewById(R.id.tv_my_zero_price_course);

            // With more than four courses the list gets a fixed 252x183dp box with 59dp left and
            // 19dp right margins; with four or fewer it keeps its layout size.
            if(zeroPriceCourses.size()>4){
                LinearLayout.LayoutParams zeroParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context,252),DensityUtils.dp2px(context,183));
                zeroParams.setMargins(DensityUtils.dp2px(context,59),0,DensityUtils.dp2px(context,19),0);

                rvZeroPriceCourse.requestLayout();
                rvZeroPriceCourse.setLayoutParams(zeroParams);
            }
            // The adapter is bound to the zeroPriceCourses list current at build time.
            zeroPriceAdapter = new RvZeroPriceCourseAdapter(context,zeroPriceCourses);
            rvZeroPriceCourse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvZeroPriceCourse.setAdapter(zeroPriceAdapter);
            if(boughtFreeCourseCount!=0) {
                tvMyZeroPriceCourse.setVisibility(View.VISIBLE);
            }
            // Example: 6 courses with 2 already bought shows 4 available.
            tvGetFreeCourseNum.setText("您有" + (zeroPriceCourses.size()-boughtFreeCourseCount) + "个免费课程可领取");

            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zeroPriceDialog.dismiss();
                }
            });

            zeroPriceAdapter.setOnItemClickListener(new RvZeroPriceCourseAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int position) {
                    // An entry with have_buy 1 opens MyCourseActivity. Any other entry goes to
                    // submitOrder with its id and position, and on success payOrder marks that
                    // entry bought.
                    if(zeroPriceCourses.get(position).getHave_buy()==1){
                        Intent intent = new Intent(context,MyCourseActivity.class);
                        startActivity(intent);
                    }else {
                        submitOrder(zeroPriceCourses.get(position).getId(),position);
                    }
                }
            });

            // Width ratio 1 makes the dialog full width.
            zeroPriceDialog = new MyDailogBuilder(context)
                    .setView(zeroPriceCourseView,true)
                    .setWidthRatio(1)
                    .setCancelable(false)
                    .create()
                    .show();

        } else {
            zeroPriceDialog.show();
        }
    }



    /**
     * 获取免费课程的数据
     */
    public void loadFreeChapters() {
        showLoading("正在加载中....");
        isNotFirstRun = SpUtils.getBoolean(context,"IS_NOT_FIRST_RUN");
        apiService.getFreeChapter().enqueue(new HttpCallback<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>>() {
            @Override
            public void onSuccess(Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> call, BaseResponse<List<ZeroPriceCourseBean.DataEntity>> response) {
                zeroPriceCourses = response.getData();
                // A null or empty list shows nothing and leaves boughtFreeCourseCount as it was.
                // Otherwise the count is rebuilt from zero by counting entries with have_buy 1.
                if(zeroPriceCourses!=null&&!zeroPriceCourses.isEmpty()) {
                    //计算有几个免费课程免费领取了
                    boughtFreeCourseCount=0;
                    for (ZeroPriceCourseBean.DataEntity entity : zeroPriceCourses) {
                        if (entity.getHave_buy() == 1) boughtFreeCourseCount++;
                    }
                    // The flag is stored before the dialog opens, and this is the only call to
                    // showZeroPriceDialog. So the dialog opens automatically only while the stored
                    // flag is still false.
                    if (!isNotFirstRun) {
                        SpUtils.putBoolean(context,"IS_NOT_FIRST_RUN",true);
                        showZeroPriceDialog();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(int results, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    /**
     * 提交订单

     * @param pkgId
     * @param p
     */
    private void submitOrder(String pkgId, final int p) {

        // The loading indicator shown here stays up through payOrder, whose callbacks hide it; the
        // error path below hides it if the order itself fails.
        showLoading("正在加载中...");
        apiService.postSubmitOrder(pkgId, "", "").enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call, BaseResponse<SubmitOrderBean> response) {
                SubmitOrderBean orderBean = response.getData();
                int order_id = orderBean.getId();
                // Pays with paytype 1 and no voucher, passing the position through so payOrder
                // marks the same entry.
                payOrder(String.valueOf(order_id), 1, null,p);
            }

            @Override
            public void onError(int results, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });

    }


    /**
     * 支付订单
     * @param oid
     * @param paytype
     * @param voucher_no
     * @param position
     */
    private void payOrder(String oid, int paytype, String voucher_no, final int position) {

        // Runs only after submitOrder has created an order; position must be an index into the
        // zeroPriceCourses list the dialog is showing.
        apiService.postPayOrderQuickly(oid, paytype, voucher_no).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                // Records that at least one purchase has succeeded.
                if(!SpUtils.getBoolean(context,"firstBuy")){
                    SpUtils.putBoolean(context,"firstBuy",true);
                }
                //返回购买成功
                zeroPriceCourses.get(position).setHave_buy(1);
                zeroPriceAdapter.refreshData(zeroPriceCourses);
                boughtFreeCourseCount++;
                tvGetFreeCourseNum.setText("您有" + (zeroPriceCourses.size()-boughtFreeCourseCount) + "个免费课程可领取");
                if(!tvMyZeroPriceCourse.isShown()){
                    tvMyZeroPriceCourse.setVisibility(View.VISIBLE);
                }
                // Posts a CourseRefreshEvent on the default EventBus so subscribers learn that the
                // user's courses changed.
                EventBus.getDefault().post(new CourseRefreshEvent());

                hideLoading();
            }

            @Override
            public void onError(int results, String message) {
                hideLoading();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }



}
