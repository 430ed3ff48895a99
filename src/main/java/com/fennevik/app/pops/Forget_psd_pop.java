/*
 * Builds a centered popup for resetting a password by SMS code: one button asks Bmob to text a
 * code to an 11-digit phone number, the other submits the code and the new password. The results
 * arrive in SendCodeListener and ResetPasswordListener, which reach back into this popup's
 * package-private fields, so those fields and mTime are shared state. A successful send starts a
 * 60-second CountDownTime that locks the send button, and a successful reset cancels that timer
 * before dismissing.
 */
package com.fennevik.app.pops;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;

import com.lxj.xpopup.core.CenterPopupView;
import com.fennevik.app.R;
import com.fennevik.app.utils.Tkshow;

public class Forget_psd_pop extends CenterPopupView {

    /**
     * Package-private so that ResetPasswordListener can read the new password from password_edit.
     */
    EditText phone_edit,password_edit,vdcode_edit;
    Button send_code_btn,register;
    /**
     * Null until the first successful code send; SendCodeListener assigns a new timer here on each
     * successful send.
     */
    CountDownTime mTime;
    public Forget_psd_pop(Context context) {
        super(context);
    }
    //重写以下方法
    @Override
    protected int getImplLayoutId() {
        return R.layout.forget_psd_pop;
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        phone_edit = findViewById(R.id.phone_edit);
        password_edit = findViewById(R.id.password_edit);
        vdcode_edit = findViewById(R.id.vdcode_edit);
        send_code_btn = findViewById(R.id.send_code_btn);
        register = findViewById(R.id.register);
        send_code_btn.setOnClickListener(v -> {
            //需要指定用于发送短信验证码的模板:templateId
            if (phone_edit.getText().toString().length()==11) {
                // Only an exact length of 11 is checked; no digit or prefix check is made before
                // the request goes to Bmob.
                BmobSMS.requestSMSCode(phone_edit.getText().toString(), "FenneVik", new SendCodeListener(this));
            }else{
                Tkshow.toast("手机号不规范");
            }
        });
        register.setOnClickListener(v -> {
            // The phone length is part of this check, but the reset call below takes only the code
            // and the new password, so the phone text is not sent at this step.
            if (phone_edit.getText().toString().length()==11 && password_edit.getText().toString().length()>0 && vdcode_edit.getText().toString().length()>0){
                BmobUser.resetPasswordBySMSCode(vdcode_edit.getText().toString(),password_edit.getText().toString(),new ResetPasswordListener(this));
            }else {
                Tkshow.longtoast("请完善上述信息");
            }
        });
    }

    //倒计时
    class CountDownTime extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //每隔countDownInterval毫秒后执行该方法
        @Override
        public void onTick(long millisUntilFinished) {
            send_code_btn.setClickable(false);
            send_code_btn.setBackgroundResource(R.drawable.hui_edg_selector);
            // Integer division truncates, so 59,400 ms remaining shows as 59.
            send_code_btn.setText(millisUntilFinished / 1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            send_code_btn.setClickable(true);
            send_code_btn.setText("重发验证码");
            send_code_btn.setBackgroundResource(R.drawable.bule_edg_selector);

        }
    }
}
