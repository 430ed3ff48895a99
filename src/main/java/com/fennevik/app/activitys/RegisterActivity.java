/*
 * Registers a phone user in three calls. A code is requested for an 11-character phone number,
 * then the typed code is verified against that number. Only on success does signUp create the
 * account and store the login details in local config. Each step runs in the callback of the one
 * before, so a failed verification never creates a user.
 */
package com.fennevik.app.activitys;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fennevik.app.R;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.Tkshow;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手机号注册：短信验证码 + 密码，注册送7日VIP
 */
public class RegisterActivity extends BaseActivity {
    private EditText phone_edit, vdcode_edit, password_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.title_text)).setText("手机号注册");
        findViewById(R.id.back).setOnClickListener(view -> finish());
        phone_edit = findViewById(R.id.phone_edit);
        vdcode_edit = findViewById(R.id.vdcode_edit);
        password_edit = findViewById(R.id.password_edit);

        findViewById(R.id.send_code_btn).setOnClickListener(view -> {
            // Only the length is checked, so any 11 characters pass.
            if (phone_edit.getText().toString().length() == 11) {
                BmobSMS.requestSMSCode(phone_edit.getText().toString(), "FenneVik", new QueryListener<Integer>() {
                    @Override
                    public void done(Integer smsId, BmobException e) {
                        if (e == null) {
                            Tkshow.toast("验证码发送成功");
                        } else {
                            Tkshow.longtoast("验证码发送失败");
                        }
                    }
                });
            } else {
                Tkshow.toast("手机号不规范");
            }
        });

        findViewById(R.id.register).setOnClickListener(view -> {
            String phone = phone_edit.getText().toString();
            String psd = password_edit.getText().toString();
            // All three fields are required; the password has no rule beyond being non-empty.
            if (phone.length() == 11 && psd.length() > 0 && vdcode_edit.getText().toString().length() > 0) {
                BmobSMS.verifySmsCode(phone, vdcode_edit.getText().toString(), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            signUp(phone, psd);
                        } else {
                            Tkshow.longtoast("验证码错误");
                        }
                    }
                });
            } else {
                Tkshow.longtoast("请完善上述信息");
            }
        });
    }

    //注册并登录，送七天会员（与第三方一键注册相同）
    private void signUp(String phone, String psd) {
        User user = new User();
        user.setUsername(phone);
        user.setPassword(psd);
        user.setMobilePhoneNumber(phone);
        user.setMobilePhoneNumberVerified(true);
        // The nickname uses the last four characters: for 12345678901, substring(7) gives
        // "用户8901".
        user.setNickname("用户" + phone.substring(7));
        // The default avatar is stored as an android.resource URI built from the package name and
        // the drawable id.
        user.setUserImg("android.resource://" + getPackageName() + "/" + R.drawable.ic_avatar_default);
        // Seven days from now, as a date with no time. 1000*60*60*24 is 86,400,000 and fits in an
        // int; the 7L makes the last product a long.
        user.setEnd_time(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7L)));
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User myuser, BmobException e) {
                if (e == null) {
                    Tkshow.toast("注册成功,您的七天会员已到账");
                    // Local config gets the profile and credentials only after the server accepts
                    // the sign-up, so a failed sign-up leaves earlier values untouched.
                    EditSharedPreferences.setUserName(myuser.getNickname());
                    EditSharedPreferences.setUserImg(myuser.getUserImg());
                    EditSharedPreferences.writeStringToConfig("UserId", phone);
                    EditSharedPreferences.writeStringToConfig("UserPsd", psd);
                    EditSharedPreferences.setLoginPlatform("PHONE");
                    // VIP status is read back from the returned user rather than derived here from
                    // the end date.
                    EditSharedPreferences.setVip(myuser.getisVip());
                    finish();
                } else {
                    // Every sign-up error shows this same message, whatever its cause.
                    Tkshow.toast("注册失败,该手机号可能已注册");
                }
            }
        });
    }

    @Override
    protected void isEnableSlidingBack() {
    }
}
