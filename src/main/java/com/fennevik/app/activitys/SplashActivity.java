/*
 * Chooses at launch between the main screen and the privacy popup, based on the stored "Privacy"
 * flag. The flag is absent on first run and so reads as false.
 */
package com.fennevik.app.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevik.app.R;
import com.fennevik.app.pops.privacyxpop;
import com.fennevik.app.utils.EditSharedPreferences;
import com.lxj.xpopup.XPopup;

/**
 * 启动页：未同意隐私协议时弹出协议，同意后进入主页
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (EditSharedPreferences.readBooleanFromConfig("Privacy", false)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the splash from the back stack, so pressing back on the main
            // screen leaves the app.
            finish();
        } else {
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(new privacyxpop(this))
                    .show();
        }
    }
}
