/*
 * Hosts a four-tab bottom menu whose tabs swap fragments in R.id.id_content. onCreate starts the
 * push SDK, inflates the layout, wires the tab buttons and shows the home fragment. It then
 * selects the tab given by the "islogin" extra. setTabSelection is the single switching path: it
 * greys every icon, highlights the chosen one, and replaces the content with a cached fragment.
 * The account tab opens only when the stored "isLogin" value counts as logged in; otherwise
 * gotoLogin starts LoginActivity and the current tab stays as it is.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.igexin.sdk.PushManager;
import com.fenlato.dai.app.DaiApp;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.util.HttpUtils;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

public class MainActivity extends DaiActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    public DaiApp daiApp = null;
    /**
     * Tab indices read by setTabSelection; any other value falls to its default branch, which
     * commits an empty transaction and leaves the icons unchanged.
     */
    public static final int home = 0 , account = 1 , money = 2 , more = 3;
    public static final String MENU_KEY = "menu";
    private HttpUtils httputils;
    /**
     * The four tab fragments are created lazily and cached, so selecting a tab again reuses the
     * same instance instead of building a new one.
     */
    private MainHome mainHome;//投资
    private MainAccount mainAccount;//我的账户
    private MainMoney mainMoney;//钱包贷
    private MainMore mainMore;//更多

    //底部菜单按钮
    private LinearLayout mainHomeBtn, mainAccountBtn, mainMoneyBtn, mainMoreBtn;
    /**
     * Assigned only in onCreate, after setDefaultFragment; setTabSelection dereferences it, so no
     * tab may be selected before this assignment runs.
     */
    private FragmentManager fragmentManager;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());

        Log.d(TAG, "初始化Main Activity");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        // 初始化控件
        initViews();
        // Uses its own local FragmentManager, so it works before the field is assigned; when flag
        // is 0, setTabSelection then replaces the content with this same cached mainHome.
        setDefaultFragment();

        fragmentManager = getFragmentManager();
        // Bundle.getInt returns 0 for a missing key, so with no "islogin" extra, or no extras at
        // all, the home tab (0) is selected.
        int flag = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getInt("islogin");
        }
        setTabSelection(flag);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @Title: initViews
     * @Description: 初始化控件
     * @param: void
     * @return: void
     * @throws
     */
    private void initViews() {
        mainHomeBtn = (LinearLayout) findViewById(R.id.id_main_home_bottom);
        mainAccountBtn = (LinearLayout) findViewById(R.id.id_main_account_bottom);
        mainMoneyBtn = (LinearLayout) findViewById(R.id.id_main_money_bottom);
        mainMoreBtn = (LinearLayout) findViewById(R.id.id_main_more_bottom);
        mainMoreBtn.setOnClickListener(this);
        mainHomeBtn.setOnClickListener(this);
        mainAccountBtn.setOnClickListener(this);
        mainMoneyBtn.setOnClickListener(this);
    }



    /**
     * @Title: setDefaultFragment
     * @Description: 设置默认的Fragment
     * @param:
     * @return: void
     * @throws
     */
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mainHome = new MainHome();
        transaction.replace(R.id.id_content, mainHome);
        transaction.commit();
    }

    /**
     * @Title: onClick
     * @Description: 首页 货币 产品 更多 转换事件
     * @param: @param v
     * @return: void
     * @throws
     */
    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Maps the clicked bar to a tab index; the fragment swap itself is committed in
        // setTabSelection's own transaction.
        switch (v.getId()) {
            case R.id.id_main_home_bottom://首页
                setTabSelection(home);
                break;
            case R.id.id_main_money_bottom://货币
                setTabSelection(money);
                break;
            case R.id.id_main_account_bottom://我的
                setTabSelection(account);
                break;
            case R.id.id_main_more_bottom://更多
                setTabSelection(more);
                break;
            default:
                break;
        }
        transaction.commit();
    }


    /**
     * @Title: setTabSelection
     * @Description: 设置tab图标选中状态
     * @param: @param index
     * @return: void
     * @throws
     */
    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ImageButton ib;
         switch (index) {
             case home://投资
                ib = (ImageButton) mainHomeBtn.findViewById(R.id.btn_main_home_contact);
                // Every icon is greyed first and the selected one is highlighted afterwards; in
                // the reverse order the highlight would be overwritten.
                this.resetBtn();
                ib.setImageResource(R.drawable.main_home_tab);
                if (mainHome == null) {
                    mainHome = new MainHome();
                }
                transaction.replace(R.id.id_content, mainHome);
                break;
            case account://我的
                // The stored value must be non-empty and not "0": "1" opens the account tab, while
                // "" or "0" leads to login.
                if(StringUtil.isNotEmpty(SPUtil.getSPValue("isLogin"))&& !"0".equals(SPUtil.getSPValue("isLogin"))){
                    ib = (ImageButton) mainAccountBtn
                            .findViewById(R.id.btn_main_account_contact);
                    this.resetBtn();
                    ib.setImageResource(R.drawable.main_accout_tab);
                    if (mainAccount == null) {
                        mainAccount = new MainAccount();
                    }
                    transaction.replace(R.id.id_content, mainAccount);
                }else{
                    // Returning here skips the commit, so both the content and the icons stay on
                    // the previously selected tab while LoginActivity is shown.
                    gotoLogin(index);
                    return;
                }
                break;
            case money://货币
                ib = (ImageButton) mainMoneyBtn.findViewById(R.id.btn_main_money_contact);
                this.resetBtn();
                ib.setImageResource(R.drawable.main_money_tab);
                if (mainMoney == null) {
                    mainMoney = new MainMoney();
                }
                transaction.replace(R.id.id_content, mainMoney);
                break;
            case more:// 更多
                ib = (ImageButton) mainMoreBtn
                        .findViewById(R.id.btn_main_more_contact);
                this.resetBtn();
                ib.setImageResource(R.drawable.main_more_tab);
                if (mainMore == null) {
                    mainMore = new MainMore();
                }
                transaction.replace(R.id.id_content, mainMore);
                break;
            default:
                break;
        }
        transaction.commit();//transaction提交事务
    }

    /**
     * @Title: resetBtn
     * @Description: 重置按钮图标为灰色
     * @param:
     * @return: void
     * @throws
     */
    private void resetBtn() {
        // Sets the underscore-suffixed drawables, the unselected icon for each of the four tabs.
        ImageButton ib;
        ib = (ImageButton) mainHomeBtn.findViewById(R.id.btn_main_home_contact);
        ib.setImageResource(R.drawable.main_home_tab_);
        ib = (ImageButton) mainAccountBtn
                .findViewById(R.id.btn_main_account_contact);
        ib.setImageResource(R.drawable.main_accout_tab_);
        ib = (ImageButton) mainMoneyBtn.findViewById(R.id.btn_main_money_contact);
        ib.setImageResource(R.drawable.main_money_tab_);
        ib = (ImageButton) mainMoreBtn.findViewById(R.id.btn_main_more_contact);
        ib.setImageResource(R.drawable.main_more_tab_);
    }

    /**
     * 隐藏fragment
     * @param transaction
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        // Hides each cached fragment that exists, adding the hides to the caller's transaction;
        // nothing takes effect until the caller commits it.
        if (mainHome != null) {
            transaction.hide(mainHome);
        }
        if (mainAccount != null) {
            transaction.hide(mainAccount);
        }
        if (mainMoney != null) {
            transaction.hide(mainMoney);
        }
        if (mainMore != null) {
            transaction.hide(mainMore);
        }
    }

    /**
     * 去登录
     */
    public void gotoLogin(int menuIndex){
        // The requested tab index travels under MENU_KEY, and the activity is started for a result
        // with request code 1.
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra(MENU_KEY, menuIndex);
        startActivityForResult(intent, 1);
    }

}
