/*
 * Sets up the confirm-order screen by inflating its layout, binding views with ButterKnife and
 * titling the top bar; of the declared fields, onCreate uses topbar alone.
 */
package com.valrira.pmlearning.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.view.TopBar;

/**
 * 确认订单，intent 中的 id 为订单号
 */
public class ConfirmOrderActivity extends AppCompatActivity {
    TopBar topbar;
    ListView lvConfirmorder;
    TextView tvSubmitOrder;
    TextView tvPrice;
    TextView tvPriceTotal;
    RelativeLayout rlBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Must come after setContentView, because binding looks views up in the inflated layout.
        ButterKnife.bind(this);
        topbar.setTitle("确认订单");
    }
}
