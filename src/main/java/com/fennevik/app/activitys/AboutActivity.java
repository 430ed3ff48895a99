/*
 * Shows a toolbar whose up arrow acts as back, and opens one of two custom popups from the
 * matching rows: one for changing the password, one for changing the phone number. Everything else
 * happens inside those popups.
 */
package com.fennevik.app.activitys;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lxj.xpopup.XPopup;
import com.fennevik.app.R;
import com.fennevik.app.pops.Change_Phone_pop;
import com.fennevik.app.pops.Change_Psd_pop;

/**
 * 关于与账号：修改密码、更换手机号（成功后弹窗退出登录并关闭本页）
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("关于");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // A fresh popup is built on every tap, so no state carries over between openings.
        findViewById(R.id.change_psd).setOnClickListener(view -> new XPopup.Builder(this)
                .asCustom(new Change_Psd_pop(this))
                .show());
        findViewById(R.id.change_phone).setOnClickListener(view -> new XPopup.Builder(this)
                .asCustom(new Change_Phone_pop(this))
                .show());
    }

    @Override
    protected void isEnableSlidingBack() {
    }
}
