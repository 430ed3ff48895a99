/*
 * Signs a user in by phone number and password, or through QQ or WeChat authorization, and closes
 * itself once a session exists. Every login path first requires the terms checkbox to be ticked
 * (checkTerms). The phone path calls Bmob directly. The third-party path goes from authorization
 * through the UMeng callback into Bmobsign, which tries to register the platform uid as a new Bmob
 * user and falls back to logging in if that fails. Successful paths copy the user's name, image,
 * login platform and VIP flag into EditSharedPreferences before calling finish.
 */
package com.fennevik.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fennevik.app.R;
import com.fennevik.app.bean.User;
import com.fennevik.app.pops.Forget_psd_pop;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.Tkshow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Login screen. Views are injected by ButterKnife in onCreate, so none of the bound fields may be
 * touched before ButterKnife.bind runs.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.title_text)
    protected TextView title_text;

    @BindView(R.id.phone_number)
    protected EditText phone_number;

    @BindView(R.id.right_text)
    protected TextView right_text;

    @BindView(R.id.password)
    protected EditText password;

    @BindView(R.id.back_text)
    protected TextView back_text;

    @BindView(R.id.noti_private)
    protected TextView noti_private;

    @BindView(R.id.login_with_qq)
    protected ImageView login_with_qq;

    @BindView(R.id.login_with_weixin)
    protected ImageView login_with_weixin;

    @BindView(R.id.noti_items)
    protected TextView noti_items;

    @BindView(R.id.back)
    protected LinearLayout back;

    @BindView(R.id.login_button)
    protected Button login_button;

    @BindView(R.id.checkBox)
    protected CheckBox checkBox;

    @BindView(R.id.forget_password)
    protected TextView forget_password;

    /**
     * Loading popup shared by the QQ and WeChat flows. It is shown before authorization starts,
     * and every later outcome (error, cancel, login success or failure) dismisses it after a 100
     * ms delay. The phone login path never shows it.
     */
    private BasePopupView loginpup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come after setContentView, because binding looks the view ids up in the inflated
        // layout; the setText calls below depend on it.
        ButterKnife.bind(this);
        title_text.setText("登录");
        right_text.setText("手机号注册");
        back_text.setText("");
        loginpup = new XPopup.Builder(LoginActivity.this).asLoading("正在登录中...");//第三方授权菊花圈
        back.setOnClickListener((view)->{finish();});

        //手机号登录事件
        login_button.setOnClickListener((view) -> {
            if (checkTerms()){
                // Only an exactly 11-character phone string and a non-empty password reach the
                // server; for example, a 10-digit number or an empty password falls through to the
                // longtoast.
                if(phone_number.getText().toString().length()==11&&password.getText().toString().length()>0) {
                    BmobUser.loginByAccount(phone_number.getText().toString(), password.getText().toString(), new LogInListener<User>() {
                        @Override
                        public void done(User user, BmobException e) {
                            if(e==null){
                                Tkshow.toast("登录成功");
                                EditSharedPreferences.setUserName(user.getNickname());
                                EditSharedPreferences.setUserImg(user.getUserImg());
                                // The stored UserId and UserPsd are read back from the text fields
                                // inside the async callback rather than captured beforehand, so
                                // they reflect whatever the fields hold when the response arrives.
                                EditSharedPreferences.writeStringToConfig("UserId",phone_number.getText().toString());
                                EditSharedPreferences.writeStringToConfig("UserPsd",password.getText().toString());
                                EditSharedPreferences.setLoginPlatform("PHONE");
                                finish();
                            }else{
                                Tkshow.toast("登录失败");
                            }

                        }
                    });
                }else{
                    Tkshow.longtoast("手机号或密码不规范");
                }
            }

        });

        //手机号忘记密码
        forget_password.setOnClickListener((view)->{
            if (checkTerms()){
                new XPopup.Builder(LoginActivity.this)
                        .asCustom(new Forget_psd_pop(this))
                        .show();
            }
        });

        //注册事件
        right_text.setOnClickListener((view) -> {
            // Registration happens in a separate activity; onRestart closes this screen if that
            // activity left a logged-in user behind.
            startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
        });
        //服务协议
        noti_private.setOnClickListener((view) -> {
            Intent intent=new Intent();
            // BrowserActivity receives the page address under this extra key, so the key string
            // must match what that activity reads.
            intent.putExtra("网址", "https://app.example/terms/");//添加要传递的参数
            intent.setClass(LoginActivity.this,BrowserActivity.class);
            startActivity(intent);
        });
        //隐私政策
        noti_items.setOnClickListener((view) -> {
            Intent intent=new Intent();
            intent.putExtra("网址", "https://app.example/privacy/");//添加要传递的参数
            intent.setClass(LoginActivity.this,BrowserActivity.class);
            startActivity(intent);
        });

        //qq第三方登录
        login_with_qq.setOnClickListener((view) -> {
            if (checkTerms()){
                loginpup.show();
                authorization(SHARE_MEDIA.QQ);
            }
        });

        //微信第三方登录
        login_with_weixin.setOnClickListener((view) -> {
            if (checkTerms()){
                loginpup.show();
                authorization(SHARE_MEDIA.WEIXIN);
            }
        });
    }

    //检查是否勾选服务协议与隐私政策
    private boolean checkTerms(){
        if (!checkBox.isChecked()) {
            Tkshow.longtoast("请先阅读并同意《服务协议》和《隐私政策》");
            return false;
        } else{
            return true;
        }
    }

    //第三方授权登录
    private void authorization(SHARE_MEDIA platform) {
        //获取授权配置对象
        UMShareConfig config = new UMShareConfig();
        //获取用户信息时是否需要先判断授权状态
        config.isNeedAuthOnGetUserInfo(true);
        // The config is applied to the shared UMShareAPI instance before the request, so
        // getPlatformInfo checks authorization state first.
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The platform map supplies uid, name and iconurl. The uid becomes the Bmob
                // username in Bmobsign.
                Bmobsign(map.get("uid"),map.get("name"),map.get("iconurl"));
                // These preference writes run right after Bmobsign is called, not after its async
                // sign-up or login completes. They therefore happen even if that Bmob login later
                // fails. An empty UserPsd marks a third-party account.
                EditSharedPreferences.writeStringToConfig("UserId",map.get("uid"));
                EditSharedPreferences.writeStringToConfig("UserPsd","");
                if(share_media==SHARE_MEDIA.QQ){
                    EditSharedPreferences.setLoginPlatform("QQ");
                }else if (share_media==SHARE_MEDIA.WEIXIN){
                    EditSharedPreferences.setLoginPlatform("WEIXIN");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Both failure callbacks dismiss the loading popup and leave the activity open so
                // the user can retry.
                loginpup.delayDismiss(100);
                Tkshow.toast("授权错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                loginpup.delayDismiss(100);
                Tkshow.toast("授权取消");
            }
        });
    }

    //根据第三方获取的资料注册或登录账号
    private void Bmobsign(String Username,String Nickname,String UserImg){
        User user=new User();
        user.setUsername(Username);
        // Third-party accounts all use this fixed password, and the login calls below must send
        // the same value or they will not match the account created here.
        user.setPassword("YOUR_SHARED_PASSWORD");
        user.setNickname(Nickname);
        user.setUserImg(UserImg);
        user.signUp(new SaveListener<User>() {
            @Override
            public void done(User mybmobuser, BmobException e) {
                if(e==null){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    user.setUsername(Username);
                    user.setPassword("YOUR_SHARED_PASSWORD");
                    user.login(new SaveListener<User>() {
                        @Override
                        public void done(User myuser, BmobException e) {
                            if (e == null) {
                                loginpup.delayDismiss(100);
                                // Expiry is seven days ahead: 1000*60*60*24 = 86,400,000 ms per
                                // day, and multiplying by 7L in long gives 604,800,000 ms. The
                                // result is formatted as yyyy-MM-dd, so only the calendar date is
                                // stored.
                                user.setEnd_time(sdf.format(new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7L)));
                                user.update(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        // The preferences are written and the activity closes
                                        // whether or not the update succeeded; only the toast
                                        // depends on it.
                                        if (e == null) {
                                            Tkshow.toast("第三方一键注册成功,您的七天会员已到账");
                                        }
                                        EditSharedPreferences.setUserImg(myuser.getUserImg());
                                        EditSharedPreferences.setUserName(myuser.getNickname());
                                        EditSharedPreferences.setVip(user.getisVip());//user holds the new end_time, myuser does not
                                        finish();
                                    }
                                });
                            } else {
                                loginpup.delayDismiss(100);
                                Tkshow.toast("登录失败");
                            }

                        }
                    });
                }else{
                    user.setUsername(Username);
                    user.setPassword("YOUR_SHARED_PASSWORD");
                    user.login(new SaveListener<User>() {
                        @Override
                        public void done(User myuser, BmobException e) {
                            if (e == null) {
                                // For a returning user, the current nickname and avatar from the
                                // platform replace the stored ones.
                                user.setNickname(Nickname);
                                user.setUserImg(UserImg);
                                // The update result is ignored, and finish runs without waiting
                                // for this callback.
                                user.update(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {

                                    }
                                });
                                loginpup.delayDismiss(100);
                                Tkshow.toast("登录成功");
                                // The VIP flag comes from the logged-in server copy, since this
                                // branch does not change end_time.
                                EditSharedPreferences.setVip(myuser.getisVip());
                                finish();
                            }else {
                                loginpup.delayDismiss(100);
                                Tkshow.toast("登录失败");
                            }
                        }
                    });
                }
            }
        });

    }
    //注册页注册成功即已登录，返回时关闭登录页
    @Override
    protected void onRestart() {
        super.onRestart();
        // Covers coming back from RegisterActivity: a session created there makes this screen
        // unnecessary.
        if (BmobUser.isLogin()) finish();
    }

    /**
     * Every exit path (back button, successful logins, onRestart) goes through here, so the soft
     * keyboard opened for the phone or password field is hidden before the window goes away.
     */
    public void finish(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI pass the platform's authorization result to the
        // listener registered in authorization. Without this, onComplete, onError and onCancel
        // would not be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void isEnableSlidingBack() {
    }

}
