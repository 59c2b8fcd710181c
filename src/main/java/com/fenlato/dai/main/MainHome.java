/*
 * Builds the home screen fragment: two banner carousels, a flipping notice strip, navigation tiles
 * that open investment, invitation, guarantee and help screens, a beginner-loan card and a top-up
 * area sized by login state. Server calls go through AQuery with the stored session cookie, and
 * their results are saved through SPUtil and Preferences so that later calls such as showXinshou
 * and the banner readers read them back. On creation it may check the app version once. A
 * differing version name leads through handler to an update dialog, a background APK download to
 * external storage, a signature check against the installed package and the system installer.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.account.AccountYueBiaoActivity;
import com.fenlato.dai.account.GuaranteeActivity;
import com.fenlato.dai.account.HelpCenterActivity;
import com.fenlato.dai.account.YaoqingActivity;
import com.fenlato.dai.account.ZiJinManageRechargeActivity;
import com.fenlato.dai.bean.ADInfo;
import com.fenlato.dai.bean.Urlinfo;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.custom.MyAdGallery;
import com.fenlato.dai.service.UpdateService;
import com.fenlato.dai.tools.Preferences;
import com.fenlato.dai.utils.PixelFormat;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.view.CycleShowView;
import com.fenlato.dai.view.CycleViewPager;
import com.fenlato.qingxietouzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */
@SuppressLint("NewApi")
public class MainHome extends Fragment implements View.OnClickListener {
    private static final String TAG = "MainHomeFragment";
    /**
     * Progress dialog for the APK download, created in downFile and cancelled through handler in
     * down or downFailed; the download thread sets its maximum and progress directly.
     */
    private ProgressDialog pBar;

    /**
     * Top banner gallery, started either from stored URLs with no links or from freshly fetched
     * URLs with their links.
     */
    private MyAdGallery mMyAdGallery;
    /**
     * mLayout receives the gallery's dot indicators; mLayout1 is a tile that opens
     * AccountYueBiaoActivity.
     */
    private LinearLayout mLayout, mLayout1;
    private TextView tv_msg;
    private List<ImageView> views = new ArrayList<ImageView>();

    /**
     * Created in onCreateView before the banner readers run, since getmBanner_A and getmBanner_B
     * read from it.
     */
    private Preferences preferences;

    private CycleViewPager cycleViewPager;
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ViewPager ad_viewPage;
    /**
     * The three clickable tiles all open SanBiaoTouZiActivity with different extras, while
     * layout_home_money is resized by showTopUp.
     */
    private RelativeLayout main_home_dingqi, main_home_layout2,
            main_home_layout_3, layout_home_money;
    private Button btn_out;
    /**
     * Created at the start of onCreateView; getData, checkVersion and xinshou all send their
     * requests through it.
     */
    private AQuery aq;
    private TextView home_money;
    private TextView home_all_money;
    private TextView monthOrDay;
    private CycleShowView cycleView;
    private LinearLayout home_xinshou;
    private LinearLayout home_safe;
    private Button home_mBtn;
    private TextView xinshou_titlte_name;
    private TextView xinshou_year;
    private LinearLayout help_center;
    private Urlinfo urlinfo;
    private List<Urlinfo> urlti = new ArrayList<Urlinfo>();
    private ArrayList<String> p_link;
    private ViewFlipper flipper;
    private int[] imageId;
    private String[] imageUrls = {"http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
            "http://images.example/banner/banner1.jpg"};

    /**
     * Fragments are recreated by the platform through a public no-argument constructor, so this
     * one must stay.
     */
    public MainHome() {
        super();
    }

    /**
     * The order matters: initView binds every view that later steps use, preferences must exist
     * before the banner readers run, and update() sends at most one version check. If the flag is
     * "0" and fewer than two top URLs are stored, the top banner is requested twice: once here and
     * once from getmBanner_A.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "初始化Main Home");
        View view = inflater.inflate(R.layout.main_home, container, false);
        aq = new AQuery(getActivity());

        initView(view);
        FinalBitmap.create(getActivity());
        preferences = new Preferences(getActivity());

        update();
        // The request runs only while the stored flag equals "0"; writing "1" straight afterwards
        // stops later creations from repeating it.
        String isShowMainDialog = SPUtil.getSPValue("isShowMainDialog");
        if (isShowMainDialog.compareTo("0") == 0) {
            getData("0", "bannerList");
            SPUtil.putSPValue("isShowMainDialog", "1");
        }

        // Each reader shows the banners already stored and only asks the server when fewer than
        // two URLs are saved.
        getmBanner_A();
        getmBanner_B();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // showTopUp also runs on every resume, so returning from a login screen switches the money
        // area to its logged-in layout.
        super.onResume();
        // xinshou() answers asynchronously, so showXinshou() below shows what an earlier response
        // stored; fresh values appear only on a later resume.
        xinshou();
        showXinshou();
        showTopUp();

    }
    /**
     * Reads back the string that getData saved with Arrays.toString. For example, "[a, b]" loses
     * its brackets and spaces and splits into {"a", "b"}. Spaces are stripped from the whole
     * string, so they are also removed inside URLs. The parsed links are only logged, and the
     * gallery gets null for its link array.
     */
    private void getmBanner_A(){
        Map<String, String> params = preferences.getPreferences_bn();
       
            String[] urls = params.get("url1").replace("[", "").replace("]", "")
                    .replace(" ", "").split(",");
            for (int i = 0; urls.length > i; i++)
                Log.d(TAG, "我是上面的Banner------" + urls[i]);

            String[] link = params.get("link1").replace("[", "")
                    .replace("]", "").replace(" ", "").split(",");
            for (int i = 0; link.length > i; i++)
                Log.d(TAG, "我是上面的Banner------" + link[i]);
            
            // An empty stored value ("" or "[]") still splits into one empty string, so both a
            // missing list and a single URL fall below two and trigger a new type "0" request.
            if (urls.length<2) {
                getData("0", "bannerList");
            }else{
                
                mMyAdGallery.start(getActivity(), urls, null, null, 3000,
                        mLayout, R.drawable.dot_focused, R.drawable.dot_normal);
            }
       
    }
    /**
     * Works like getmBanner_A but uses the "url"/"link" keys written by Preferences.save. Its
     * fallback request is type "2" with the array key "bannerList_jubu", and it fills cycleView
     * instead of the gallery.
     */
    private void getmBanner_B(){
        Map<String, String> params = preferences.getPreferences();
            String[] urls = params.get("url").replace("[", "").replace("]", "")
                    .replace(" ", "").split(",");
            for (int i = 0; urls.length > i; i++)

                Log.d(TAG, "我是中间的Banner------" + urls[i]);

            String[] link = params.get("link").replace("[", "").replace("]", "")
                    .replace(" ", "").split(",");
            for (int i = 0; link.length > i; i++)
                Log.d(TAG, "我是中间的Banner------" + link[i]);
            
         
            // The same rule applies here: one URL or none triggers a server fetch rather than
            // showing what is stored.
            if (urls.length<2) {
                getData("2", "bannerList_jubu");
            }else{
               
                cycleView.setData(urls);
            }
        
    }
     

    /**
     * 初始化所有组件
     * 
     * @param view
     */
    private void initView(View view) {

        // Playback starts before any data exists; images arrive later through setData from
        // getmBanner_B or getData.
        cycleView = (CycleShowView) view.findViewById(R.id.cycle_view);
        cycleView.startPlay();
        // 滑动图片监听
        cycleView
                .setMyPageOnClickItemListener(new CycleShowView.MyPageOnClickItemListener() {
                    @Override
                    public void curSelect(int curIndex) {

                    }
                });

        // 滚动图片
        mMyAdGallery = (MyAdGallery) view.findViewById(R.id.main_home_adgallery);
        mLayout = (LinearLayout) view.findViewById(R.id.main_home_ovalLayout);

        // 布局切换--月标
        main_home_layout2 = (RelativeLayout) view
                .findViewById(R.id.main_home_layout2);
        main_home_layout_3 = (RelativeLayout) view
                .findViewById(R.id.main_home_layout_3);
        layout_home_money = (RelativeLayout) view
                .findViewById(R.id.layout_home_money);
        btn_out = (Button) view.findViewById(R.id.btn_out);
        main_home_dingqi = (RelativeLayout) view
                .findViewById(R.id.main_home_dingqi);

        // 底部的布局
        mLayout1 = (LinearLayout) view.findViewById(R.id.mLayout1);
        // home_xinshou opens YaoqingActivity on click, not the beginner-loan detail; that detail
        // is reached through home_mBtn, which showXinshou wires up.
        home_xinshou = (LinearLayout) view.findViewById(R.id.home_xinshou);
        home_safe = (LinearLayout) view.findViewById(R.id.home_safe);

        // Filled by showXinshou with the loan term and its day or month unit.
        monthOrDay = (TextView) view.findViewById(R.id.monthOrDay);

        // 注册监听
        mLayout1.setOnClickListener(this);
        main_home_dingqi.setOnClickListener(this);
        main_home_layout2.setOnClickListener(this);
        main_home_layout_3.setOnClickListener(this);
        home_safe.setOnClickListener(this);
        home_xinshou.setOnClickListener(this);

        flipper = (ViewFlipper) view.findViewById(R.id.flipper);

        // The animations must be set before startFlipping so the first switch already slides in
        // from the bottom.
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_bottom_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_bottom_out));

        flipper.startFlipping();

        // help_center is registered here and not with the other listeners above, but it goes
        // through the same onClick switch.
        help_center = (LinearLayout) view.findViewById(R.id.help_center);
        help_center.setOnClickListener(this);
    }

    /**
     * 读取保存的文本并打印
     */
    private void setTv() {
        // Reads both saved texts, but only text1 is written to the log.
        Map<String, String> save_tv = preferences.getSave_tv();
        String text1 = save_tv.get("text1");
        String text2 = save_tv.get("text2");
        Log.d(TAG, (text1 + "--------------------"));

    }

    /**
     * Sends the type parameter to the banner endpoint while DaiProgressDialog is shown. On a 200
     * reply for type "0" or "2", it reads the array named by bannerType into parallel url and link
     * arrays. Type "0" starts the top gallery and saves through save_bn; type "2" fills cycleView
     * and saves through save. The saved strings are the ones that getmBanner_A and getmBanner_B
     * parse back.
     */
    @SuppressWarnings("unused")
    private void getData(final String type, final String bannerType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        final String url = getString(R.string.root_http)
                + getString(R.string.url_ad_banner);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object,
                    AjaxStatus status) {

                status.invalidate();
                Log.d(TAG, object + "banner");
                super.callback(url, object, status);
                // Any other status code is ignored: nothing is shown and nothing stored changes.
                if (status.getCode() == 200) {

                    try {
                        if ("0".equals(type) || "2".equals(type)) {
                            JSONArray jsonArray = object
                                    .getJSONArray(bannerType);
                            int length = jsonArray.length();
                      
                            String urls[] = new String[length];
                            String link[] = new String[length];
                            for (int i = 0; i < length; i++) {

                                // getString throws if an entry lacks "url" or "link", which ends
                                // the whole loop in the catch block, so a single bad entry means
                                // no banners are shown or saved.
                                JSONObject jsonObject = (JSONObject) jsonArray
                                        .opt(i);
                                urls[i] = jsonObject.getString("url");
                                link[i] = jsonObject.getString("link");
                                Log.d(TAG, urls[i] + "55555555" + link[i]
                                        + "666666666");

                            }

                            // An empty array leaves the current banners and the stored values as
                            // they were.
                            if (urls.length > 0) {

                                if ("0".equals(type)) {
                                    System.out.print(urls + "111111" + link);
                                    mMyAdGallery.start(getActivity(), urls,
                                            link, null, 3000, mLayout,
                                            R.drawable.dot_focused,
                                            R.drawable.dot_normal);
                                    // Arrays.toString writes the form "[u1, u2]"; the brackets and
                                    // the ", " separator are exactly what the getmBanner readers
                                    // strip away.
                                    String shuzu = Arrays.toString(urls);
                                    String wz = Arrays.toString(link);
                                    preferences.save_bn(shuzu, wz);
                                } else {

                                    cycleView.setData(urls);
                                    String shuzu = Arrays.toString(urls);
                                    String wz = Arrays.toString(link);
                                    preferences.save(shuzu, wz);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        // The session cookie is the stored "sisson" value; the same header is added to every
        // request in this class.
        cb.header("Cookie", SPUtil.getSPValue("sisson"));
        aq.progress(DaiProgressDialog.getDaiProgressDialog(getActivity()))
                .ajax(url, params, JSONObject.class, cb);
    }

    /**
     * The three investment tiles all open SanBiaoTouZiActivity. layout2 sends no extras, dingqi
     * sends type 0 with apr_style "apr_style", and layout_3 sends type 9 with an empty apr_style.
     * Any other view id starts nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
        case R.id.main_home_layout2:// 散标
            intent.setClass(getActivity(), SanBiaoTouZiActivity.class);
            getActivity().startActivity(intent);
            break;

        case R.id.mLayout1:// 月标

            intent.setClass(getActivity(), AccountYueBiaoActivity.class);
            getActivity().startActivity(intent);

            break;
        case R.id.home_xinshou:
            intent.setClass(getActivity(), YaoqingActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.home_safe:
            intent.setClass(getActivity(), GuaranteeActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.help_center:
            intent.setClass(getActivity(), HelpCenterActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.main_home_dingqi:
            intent.setClass(getActivity(), SanBiaoTouZiActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("apr_style", "apr_style");
            getActivity().startActivity(intent);
            break;
        case R.id.main_home_layout_3:
            intent.setClass(getActivity(), SanBiaoTouZiActivity.class);
            intent.putExtra("type", 9);
            intent.putExtra("apr_style", "");
            getActivity().startActivity(intent);

            break;

        default:
            break;
        }

    }

    /**
     * 显示已保存的新手标信息
     */
    private void showXinshou() {

        // Runs only when xinshou last stored a loan ("home_1" is "0"). The views are looked up
        // through the activity rather than the fragment view, so they must already be attached
        // when onResume runs.
        if (SPUtil.getSPValue("home_1").equals("0")) {
            xinshou_titlte_name = (TextView) getActivity().findViewById(
                    R.id.xinshou_titlte_name);
            xinshou_year = (TextView) getActivity().findViewById(
                    R.id.xinshou_year);

            xinshou_titlte_name.setText(SPUtil.getSPValue("loanInfoTitle_1"));
            // The rate is stored as text and scaled by 100 before formatting; for example "0.12"
            // becomes about 12. A value that is not a number makes Double.valueOf throw.
            xinshou_year.setText(StringUtil.setTwoSign(Double.valueOf(SPUtil
                    .getSPValue("yearRate_1")) * 100));

            home_mBtn = (Button) getActivity().findViewById(R.id.home_mBtn);
            // The listener is set again on every resume, and it reads loanId_1 only when tapped,
            // so it follows the latest saved loan.
            home_mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoanDetailOne.class);
                    intent.putExtra("loanId", SPUtil.getSPValue("loanId_1"));
                    startActivity(intent);
                }
            });
            // xinshou stores the flag with String.valueOf(boolean), so it is "true" or "false".
            // With "true" and a term of "30" the text reads 期限30日; otherwise, for a term of "3",
            // it reads 期限3月.
            String isDay = SPUtil.getSPValue("isDay_1");
            if (isDay.equals("true")) {
                String s1 = "期限";
                String s2 = "日";
                monthOrDay.setText(String.format("%s%s%s", s1, SPUtil
                        .getSPValue("monthOrday_1"), s2));
            } else {
                String s1 = "期限";
                String s2 = "月";
                monthOrDay.setText(String.format("%s%s%s", s1, SPUtil
                        .getSPValue("monthOrday_1"), s2));
            }

        }
    }

    /**
     * When logged in ("isLogin" is "1"), the money area gets a height of 100 and the recharge
     * button is shown. Otherwise the height is 50. Both heights go through
     * PixelFormat.formatDipToPx.
     */
    public void showTopUp() {

        if ("1".equals(SPUtil.getSPValue("isLogin"))) {

            // LinearLayout.LayoutParams is used because the parent of layout_home_money is
            // expected to be a LinearLayout; a params type that does not match its parent can fail
            // during layout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelFormat.formatDipToPx(getActivity(), 100));
            layout_home_money.setLayoutParams(lp);
            btn_out.setVisibility(View.VISIBLE);

            btn_out.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(),
                            ZiJinManageRechargeActivity.class);
                    startActivity(intent);

                }
            });
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    PixelFormat.formatDipToPx(getActivity(), 50));
            layout_home_money.setLayoutParams(lp);
        }

    }
    
    /**
     * 仅在 update 标记为 "0" 时检查一次版本
     */
    private void update(){
       
        // It runs only while the stored flag is "0"; it is set to "1" at once, so checkVersion is
        // called at most once until something resets the flag.
        String update = SPUtil.getSPValue("update");
        if (update.compareTo("0")==0) {
             checkVersion();
             SPUtil.putSPValue("update", "1");
        }
       
    }
    /**
     * 获取当前安装版本号
     */
    public static String getVersion(Context context) {
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    public int getlocalVersion() {
        int localversion = 0;
        try {
            PackageInfo info = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            localversion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localversion;
    }

    /**
     * Shows the prompt only when the given code is strictly greater than the local versionCode.
     * For example, server 12 against local 11 shows it, while 11 against 11 does not. Confirming
     * starts UpdateService.
     */
    public void updateVersion(int downloadVersion) {
        int localVersion = getlocalVersion();
        if (downloadVersion > localVersion) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // 设置标题
            builder.setTitle("检查到新版本");
            builder.setMessage("是否更新");
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 目前可不做任何处理
                        }
                    });

            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().startService(
                                    new Intent(getActivity(),
                                            UpdateService.class));
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    
    /**
     * Sends the stored login time, token and userMd5. A 200 reply with code "0" carries a version
     * name in msg. Any non-empty msg that differs from getVersion as plain text triggers the
     * update dialog, so "1.0" and "1.0.0" count as different.
     */
    private void checkVersion(){
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("time", SPUtil.getSPValue("login_time"));
        params.put("token", SPUtil.getSPValue("tokenKey"));
        params.put("userMd5", SPUtil.getSPValue("userMd5"));
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                if (status.getCode() == 200) {

                    // Replies whose text is "[]" or empty are skipped without any check.
                    if (object.toString().equals("[]")
                            || object.toString().equals("")) {

                    } else {

                        try {
                            String code = object.getString("code");
                            String msg = object.getString("msg");

                            if (code.equals("0")) {
                                Log.d(TAG , msg);
                                if (!(msg.isEmpty())) {
                                    // Equal names mean the app is current, so nothing happens.
                                    if(msg.equals(getVersion(getActivity()))){
                                        
                                    }else{
                                        // The thread only posts the message, and handler then
                                        // shows showUpdateDialog.
                                        new Thread(){
                                            public void run(){
                                                {
                                                    try {
                                                        // The empty message carries no data; handler shows
                                                        // the update dialog for any message it receives, on
                                                        // its own thread.
                                                        handler.sendEmptyMessage(0);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                        }.start();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } 
            }
        };
        cb.header("Cookie", SPUtil.getSPValue("sisson"));
        aq.ajax(getString(R.string.root_http) + getString(R.string.url_AppVerr), params, JSONObject.class, cb);
    }
    
    /**
     * 获取新手标并保存
     */
    private void xinshou(){
        // Runs on every resume, sending the same login parameters as checkVersion. The first
        // beginner loan returned is saved under "_1" keys for showXinshou to read.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("time", SPUtil.getSPValue("login_time"));
        params.put("token", SPUtil.getSPValue("tokenKey"));
        params.put("userMd5", SPUtil.getSPValue("userMd5"));
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d(TAG, object+"新手标");
                if (status.getCode() == 200) {
                    if (object.toString().equals("[]")
                            || object.toString().equals("")) {

                    } else {
                        try {
                            String code = object.getString("code");
                            if (code.equals("0")) {
                                // Only the first loan in loans_xinshou is kept; its fields are
                                // stored under keys ending in "_1" for showXinshou() to read.
                                JSONArray loans = object.getJSONArray("loans_xinshou");
                                if (loans == null ||loans.length()==0) {
                                    // Marks that there is no loan to show; the previous "_1"
                                    // values stay stored, but showXinshou() skips them.
                                    SPUtil.putSPValue("home_1", "1");
                                }else{
                                    // All fields are read before any of them is stored, so a
                                    // missing or mistyped field throws before any "_1" key or
                                    // home_1 changes.
                                    JSONObject loan = (JSONObject) loans.opt(0);

                                    String loanId               = loan.getString("loanId");
                                    String yearRate             = loan.getString("yearRate");
                                    String loanInfoTitle        = loan.getString("loanInfoTitle");
                                    boolean isDay               = loan.getBoolean("isDay");
                                    // The server key is "monthOrDay" with a capital D, while the
                                    // stored key is "monthOrday_1"; showXinshou reads the latter.
                                    int monthOrday              = loan.getInt("monthOrDay");


                                    SPUtil.putSPValue("loanId_1", loanId);
                                    SPUtil.putSPValue("yearRate_1", yearRate);
                                    SPUtil.putSPValue("loanInfoTitle_1", loanInfoTitle);
                                    SPUtil.putSPValue("isDay_1", String.valueOf(isDay));
                                    SPUtil.putSPValue("monthOrday_1", String.valueOf(monthOrday));
                                    SPUtil.putSPValue("home_1", "0");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        cb.header("Cookie", SPUtil.getSPValue("sisson"));
        aq.ajax(getString(R.string.root_http) + getString(R.string.url_xinshou), params, JSONObject.class, cb);
    }
    
    
    
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * fragment. handleMessage ignores the message's content.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            showUpdateDialog();
        }
    };
    /**
     * AlertDialog提醒用户更新版本
     */
    private void showUpdateDialog() {
        // The dialog cannot be cancelled, so only its two buttons dismiss it. Confirming downloads
        // url_newAPP, but only when external storage is mounted; otherwise it shows a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至最新版本");
        builder.setMessage("更新新版本，功能更齐全");
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 判断是否插入SD卡
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            String apkurl = getString(R.string.root_http) + getString(R.string.url_newAPP);
                            // 开始下载已经解析的地址
                            downFile(apkurl);
                        } else {
                            Toast.makeText(getActivity(), "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }
      
    /**
     * The progress dialog is shown on the calling thread, and the download runs on a new thread
     * using DefaultHttpClient.
     */
    void downFile(final String url) {  
        pBar = new ProgressDialog(getActivity());    //进度条，在下载的时候实时更新进度，提高用户友好度  
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        pBar.setTitle("正在下载");  
        pBar.setMessage("请稍候...");  
        pBar.setProgress(0);  
        pBar.show();     
        new Thread() {  
            public void run() {  
                HttpClient client = new DefaultHttpClient();  
                HttpGet get = new HttpGet(url);  
                HttpResponse response;  
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {  
                    response = client.execute(get);  
                    HttpEntity entity = response.getEntity();  
                    // getContentLength returns -1 when the server sends no length, and that value
                    // then becomes the bar's maximum.
                    int length = (int) entity.getContentLength();   //获取文件大小  
                    pBar.setMax(length);                            //设置进度条的总长度  
                    is = entity.getContent();  
                    if (is != null) {  
  
                        // Same fixed name and directory that installApk reads back; the two must
                        // change together.
                        File file = new File(  
                                Environment.getExternalStorageDirectory(),  
                                "Test.apk");  
  
                        fileOutputStream = new FileOutputStream(file);  
                        // The file is read in chunks of up to 1024 bytes, and each chunk adds its
                        // count to process. For example, a 2500-byte file reports 1024, 2048 and
                        // then 2500.
                        byte[] buf = new byte[1024];  
                        int ch = -1;  
                        int process = 0;  
                        while ((ch = is.read(buf)) != -1) {  
                            fileOutputStream.write(buf, 0, ch);  
                            process += ch;  
                            pBar.setProgress(process);          //实时更新进度  
                        }  
  
                    }    
                    fileOutputStream.flush();  
                    if (fileOutputStream != null) {  
                        fileOutputStream.close();  
                    }  
                    // Called only after the output stream has been flushed and closed, so
                    // installApk reads a complete file.
                    down();  
                } catch (ClientProtocolException e) {  
                    e.printStackTrace();  
                    // Both failure paths cancel the dialog through downFailed, so it never stays
                    // open after an error.
                    downFailed();
                } catch (IOException e) {  
                    e.printStackTrace();  
                    downFailed();
                } finally {
                    // Closing a stream that is already closed has no effect under the Closeable
                    // contract, so closing again here is harmless after the close in the try
                    // block.
                    try {
                        if (is != null) is.close();
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }  
  
            }  
  
        }.start();  
  
    }  
    
    void down() {  
        // Posting through handler moves the dialog cancel and the installer launch off the
        // download thread.
        handler.post(new Runnable() {  
            public void run() {  
                // The progress dialog is cancelled before the installer opens, so it does not stay
                // behind over the install screen.
                pBar.cancel();  
                installApk();  
            }  
        });  
  
    }  
      
    /**
     * Like down, it posts through handler, so the cancel and the toast run on the handler's thread
     * rather than the download thread.
     */
    void downFailed() {
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A file that fails matchesInstalledPackage is deleted and never offered to the installer.
     * Otherwise ACTION_VIEW with the package-archive MIME type opens the system installer on that
     * file.
     */
    void installApk() {  
        File apk = new File(Environment.getExternalStorageDirectory(), "Test.apk");
        if (!matchesInstalledPackage(apk)) {
            apk.delete();
            Toast.makeText(getActivity(), "安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(apk),  
              "application/vnd.android.package-archive");  
        startActivity(intent);  
    }  

    /**
     * Returns false if the archive cannot be parsed, carries no signatures, or names a different
     * package. Otherwise it compares the archive's signature array with the installed app's using
     * Arrays.equals, so the count, the order and each signature must all match.
     */
    private boolean matchesInstalledPackage(File apk) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    

}
