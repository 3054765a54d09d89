/*
 * Binds one switch to the stored CARD_NET_SWITCH flag: the switch starts from the saved value and
 * writes every change straight back.
 */
package com.valrira.pmlearning.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.valrira.pmlearning.R;

import prefs.SpUtils;

/**
 * 设置：是否允许使用流量播放（CARD_NET_SWITCH）
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CompoundButton cardNetSwitch = (CompoundButton) findViewById(R.id.sw_card_net);
        cardNetSwitch.setChecked(SpUtils.getBoolean(this, "CARD_NET_SWITCH"));
        // Registered after setChecked, so restoring the saved state does not trigger a write of
        // the same value.
        cardNetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean(SettingActivity.this, "CARD_NET_SWITCH", isChecked);
            }
        });
    }
}
