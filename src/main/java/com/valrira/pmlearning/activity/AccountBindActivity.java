/*
 * Builds a two-tab screen for binding a third-party login to an account. A ViewPager holds one
 * fragment per case, and the TabLayout mirrors its pages. The fragment list and the title array
 * are matched by index.
 */
package com.valrira.pmlearning.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.adapter.TabPagerAdapter;
import com.valrira.pmlearning.fragment.HaveAccountBindFragment;
import com.valrira.pmlearning.fragment.NoAccountBindFragment;
import com.valrira.pmlearning.view.TabLayout.TabLayout;
import com.valrira.pmlearning.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方登录后绑定账号：已有账号的登录绑定，没有账号的注册绑定；
 * 第三方登录交给的 openid、type、access_token 在 intent 中
 */
public class AccountBindActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pages);
        ((TopBar) findViewById(R.id.topbar)).setTitle("绑定账号");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HaveAccountBindFragment());
        NoAccountBindFragment noAccount = new NoAccountBindFragment();
        // Only the no-account page receives the intent extras as its arguments; the have-account
        // page is created without any.
        noAccount.setArguments(getIntent().getExtras());
        fragments.add(noAccount);
        ViewPager pages = (ViewPager) findViewById(R.id.vp_pages);
        // Titles pair with fragments by position: 已有账号 is page 0 and 没有账号 is page 1.
        pages.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"已有账号", "没有账号"}));
        ((TabLayout) findViewById(R.id.tl_pages)).setupWithViewPager(pages);
    }
}
