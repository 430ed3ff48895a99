/*
 * Receives the Bmob result of an SMS code request from Forget_psd_pop and, on success, starts the
 * popup's resend countdown; on failure the send button stays clickable.
 */
package com.fennevik.app.pops;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.fennevik.app.utils.Tkshow;

class SendCodeListener extends QueryListener<Integer> {
    //发送验证码的类
    final Forget_psd_pop popup;

    SendCodeListener(Forget_psd_pop popup) {
        this.popup = popup;
    }

    @Override
    public void done(Integer smsId, BmobException e) {
        if (e == null) {
            Tkshow.longtoast("验证码发送成功");
            //用于后台倒计时
            popup.mTime = popup.new CountDownTime(60000, 1000);
            popup.mTime.start();
        } else {
            Tkshow.longtoast("验证码发送失败");
        }
    }
}
