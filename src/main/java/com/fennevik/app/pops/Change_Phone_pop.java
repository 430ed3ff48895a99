/*
 * Popup that moves the signed-in Bmob account from the number shown in phone_tv to the number
 * typed into newphone_edit, and it needs an SMS code for each number. Each of the two send buttons
 * requests a code for its own number. Once that request succeeds, the button starts its own
 * 60-second timer, which locks the button and shows the seconds left. The change button then runs
 * the verify-and-update chain. On full success it cancels any running timers, logs out, clears
 * stored user data and closes the hosting AboutActivity, so the user signs in again with the new
 * number.
 */
package com.fennevik.app.pops;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.core.CenterPopupView;
import com.fennevik.app.R;
import com.fennevik.app.activitys.AboutActivity;
import com.fennevik.app.bean.User;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.Tkshow;

public class Change_Phone_pop extends CenterPopupView {
    TextView phone_tv;
    EditText newphone_edit;
    EditText vdcode_edit,vdcode_edit1;
    Button send_code_btn,send_code_btn1,changephone;
    /**
     * Both timers are created only in a successful send callback, so they stay null until then;
     * the success path null-checks them before cancelling.
     */
    CountDownTime mTime;
    CountDownTime1 mTime1;
    public Change_Phone_pop(Context context) {
        super(context);
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        phone_tv = findViewById(R.id.phone_tv);
        // The old number is read from the stored "UserId" entry, not from the user record. When
        // the entry is missing, the fallback text is shown instead; it is not 11 characters long,
        // so the first send button only reports an invalid number.
        phone_tv.setText(EditSharedPreferences.readStringFromConfig("UserId","未知用户id"));
        newphone_edit = findViewById(R.id.newphone_edit);
        vdcode_edit = findViewById(R.id.vdcode_edit);
        vdcode_edit1 = findViewById(R.id.vdcode_edit1);
        send_code_btn = findViewById(R.id.send_code_btn);
        send_code_btn1 = findViewById(R.id.send_code_btn1);
        changephone = findViewById(R.id.changephone);
        send_code_btn.setOnClickListener(view -> {
            // Only the length is checked: any 11-character text, digits or not, is passed on to
            // requestSMSCode.
            if (phone_tv.getText().toString().length()==11){
                BmobSMS.requestSMSCode(phone_tv.getText().toString(), "FenneVik", new QueryListener<Integer>() {
                    @Override
                    public void done(Integer smsId, BmobException e) {
                        if (e == null) {
                            Tkshow.toast("验证码发送成功");
                            // The timer starts only in the success callback, so the button stays
                            // clickable while the request is pending and after a failed send.
                            mTime = new CountDownTime(60000, 1000);
                            mTime.start();
                        } else {
                            Tkshow.longtoast("验证码发送失败");
                        }
                    }
                });
            }
            else{
                Tkshow.toast("手机号不规范");
            }
        });
        send_code_btn1.setOnClickListener(view -> {
            // Same flow as the first button, but for the typed new number; it drives the second
            // timer, so the two cooldowns run independently.
            if (newphone_edit.getText().toString().length()==11){
                BmobSMS.requestSMSCode(newphone_edit.getText().toString(), "FenneVik", new QueryListener<Integer>() {
                    @Override
                    public void done(Integer smsId, BmobException e) {
                        if (e == null) {
                            Tkshow.toast("验证码发送成功");
                            mTime1= new CountDownTime1(60000, 1000);
                            mTime1.start();
                        } else {
                            Tkshow.longtoast("验证码发送失败");
                        }
                    }
                });
            }
            else{
                Tkshow.toast("手机号不规范");
            }
        });
        changephone.setOnClickListener(view -> {
            // Compares the raw texts, so an identical new number is rejected before any network
            // call and before the completeness check below.
            if (phone_tv.getText().toString().equals(newphone_edit.getText().toString())){
                Tkshow.toast("新旧手机号一致");
            }
            else{
                // The codes only need to be non-empty here, and verifySmsCode judges whether they
                // are correct. The old number gets no length check here because it comes from the
                // display, not from user input.
                if (newphone_edit.getText().toString().length()==11 && vdcode_edit1.getText().toString().length()>0 && vdcode_edit.getText().toString().length()>0){
                    // The steps run in a strict chain, each starting only if the previous one
                    // succeeded: verify the old code, save the old number (just verified by its
                    // code) as verified, verify the new code, then bind the new number as verified.
                    // If the new code fails after step two, the account keeps the old number,
                    // still verified.
                    BmobSMS.verifySmsCode(phone_tv.getText().toString(), vdcode_edit.getText().toString(), new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e==null) {
                                // If this update fails, the chain stops with the old-number
                                // message, and the new code is never checked.
                                User bmobUser = BmobUser.getCurrentUser(User.class);
                                bmobUser.setMobilePhoneNumber(phone_tv.getText().toString());
                                bmobUser.setMobilePhoneNumberVerified(true);
                                bmobUser.update(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        if (e==null){
                                            // The new number and its code are read from the fields
                                            // when this callback runs, not when the button was
                                            // pressed, so edits made while earlier requests were
                                            // pending are what gets verified.
                                            BmobSMS.verifySmsCode(newphone_edit.getText().toString(), vdcode_edit1.getText().toString(), new UpdateListener() {

                                                @Override
                                                public void done(BmobException e) {
                                                    if (e==null) {
                                                        // The current user is fetched again inside this
                                                        // callback rather than reused from the outer one,
                                                        // and its number is replaced with the text in
                                                        // newphone_edit at this moment.
                                                        User bmobUser = BmobUser.getCurrentUser(User.class);
                                                        bmobUser.setMobilePhoneNumber(newphone_edit.getText().toString());
                                                        bmobUser.setMobilePhoneNumberVerified(true);
                                                        bmobUser.update(new UpdateListener() {
                                                            @Override
                                                            public void done(BmobException e) {
                                                                if (e==null){
                                                                    Tkshow.toast("换绑成功，请使用新手机号登录");
                                                                    // timers only exist if a code was sent from this popup
                                                                    if (mTime != null) {
                                                                        mTime.cancel();
                                                                    }
                                                                    if (mTime1 != null) {
                                                                        mTime1.cancel();
                                                                    }
                                                                    BmobUser.logOut();
                                                                    EditSharedPreferences.clearUserData();
                                                                    // Dismissal is delayed by 300 ms. The cast below
                                                                    // needs the popup to have been built with an
                                                                    // AboutActivity context; any other context throws
                                                                    // ClassCastException after the account has already
                                                                    // changed and logged out.
                                                                    delayDismiss(300);
                                                                    ((AboutActivity)getContext()).finish();
                                                                }else{
                                                                    // A failure here leaves the account with the old
                                                                    // number marked verified, as set by the earlier
                                                                    // update.
                                                                    Tkshow.toast("新手机号绑定失败，可能已绑定其他账号。错误码"+e.toString());
                                                                }
                                                            }
                                                        });
                                                    }
                                                    else{
                                                        // A wrong new code also comes after the old number
                                                        // was saved, so the account keeps the old number as
                                                        // it is.
                                                        Tkshow.longtoast("新手机号验证码错误");
                                                    }
                                                }
                                            });
                                        }else{
                                            Tkshow.toast("旧手机号解绑失败，请重试");
                                        }
                                    }
                                });
                            }
                            else{
                                Tkshow.longtoast("旧手机号验证码错误");
                            }
                        }
                    });
                }
                else{
                    Tkshow.longtoast("请完善上述信息");
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.change_phone_pop;
    }
    /**
     * Locks send_code_btn for the cooldown. Each tick rewrites the label from the remaining time;
     * for example, 42500 ms left shows 42 through integer division.
     */
    class CountDownTime extends CountDownTimer {
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            //等待
            send_code_btn.setClickable(false);
            send_code_btn.setBackgroundResource(R.drawable.hui_edg_selector);
            send_code_btn.setText(millisUntilFinished / 1000 + "秒后重试");
        }
        @Override
        public void onFinish() {
            //完成
            send_code_btn.setClickable(true);
            // Makes the button clickable again, switches the label to a resend prompt and restores
            // the blue background, undoing each change that onTick made.
            send_code_btn.setText("重发验证码");
            send_code_btn.setBackgroundResource(R.drawable.bule_edg_selector);}}
    /**
     * Same as CountDownTime but bound to send_code_btn1, so the new-number cooldown leaves the
     * old-number button alone.
     */
    class CountDownTime1 extends CountDownTimer {
        public CountDownTime1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            //等待
            send_code_btn1.setClickable(false);
            send_code_btn1.setBackgroundResource(R.drawable.hui_edg_selector);
            send_code_btn1.setText(millisUntilFinished / 1000 + "秒后重试");
        }
        @Override
        public void onFinish() {
            //完成
            send_code_btn1.setClickable(true);
            send_code_btn1.setText("重发验证码");
            send_code_btn1.setBackgroundResource(R.drawable.bule_edg_selector);}}
}
