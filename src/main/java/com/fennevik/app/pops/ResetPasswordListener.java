/*
 * Receives the Bmob result of the SMS password reset started by Forget_psd_pop. On success it
 * stops any running send-code countdown and dismisses the popup after 300 ms; on failure it only
 * shows a toast.
 */
package com.fennevik.app.pops;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.fennevik.app.utils.Tkshow;

class ResetPasswordListener extends UpdateListener {
    final Forget_psd_pop popup;

    ResetPasswordListener(Forget_psd_pop popup) {
        this.popup = popup;
    }

    @Override
    public void done(BmobException e) {
        if (e == null) {
            Tkshow.toast("重置成功,您的密码是 "+ popup.password_edit.getText().toString());
            //倒计时取消
            if (popup.mTime != null) {
                // Stopping the timer keeps onTick from updating the send button after the popup is
                // gone.
                popup.mTime.cancel();
            }
            popup.delayDismiss(300);
        } else {
            Tkshow.toast("重置失败");
        }
    }
}
