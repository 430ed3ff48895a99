// Stand-in for Umeng share (com.umeng.socialize): QQ/WeChat sign-in as a plain stand-in; a dialog asks for a name and reports it as that platform's account.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Asks for a nickname in a dialog, where Umeng signs in through the platform; a platform and
     * name always give the same uid.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        EditText name = new EditText(activity);
        name.setHint("昵称");
        listener.onStart(platform);
        new AlertDialog.Builder(activity)
                .setTitle(platform + "登录")
                .setView(name)
                .setPositiveButton("登录", (dialog, which) -> {
                    String n = name.getText().toString().trim();
                    if (n.isEmpty()) {
                        listener.onCancel(platform, 2);
                        return;
                    }
                    Map<String, String> account = new HashMap<>();
                    String id = UUID.nameUUIDFromBytes((platform.name() + ":" + n).getBytes(StandardCharsets.UTF_8)).toString();
                    account.put("uid", platform.name().toLowerCase() + "_" + id.replace("-", "").substring(0, 16));
                    account.put("name", n);
                    account.put("iconurl", "android.resource://android/" + android.R.drawable.sym_def_app_icon);
                    listener.onComplete(platform, 2, account);
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel(platform, 2))
                .setOnCancelListener(dialog -> listener.onCancel(platform, 2))
                .show();
    }

    /**
     * Does nothing here; Umeng passes sign-in results on to the platform SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
