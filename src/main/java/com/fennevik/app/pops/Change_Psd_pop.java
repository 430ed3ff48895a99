/*
 * Popup for changing the signed-in Bmob user's password. It checks that the two new-password
 * entries match, then sends the old and new password to updateCurrentUserPassword. On success it
 * logs out, clears stored user data and closes the hosting AboutActivity. A link opens
 * Forget_psd_pop on top of this popup.
 */
package com.fennevik.app.pops;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.fennevik.app.R;
import com.fennevik.app.activitys.AboutActivity;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.Tkshow;

public class Change_Psd_pop extends CenterPopupView {
    EditText oldpsd,newpsd,newpsd1;
    TextView forget_password;
    Button change_btn;
    public Change_Psd_pop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        oldpsd = findViewById(R.id.oldpsd);
        forget_password = findViewById(R.id.forget_password);
        newpsd = findViewById(R.id.newpsd);
        newpsd1 = findViewById(R.id.newpsd1);
        change_btn = findViewById(R.id.change_btn);
        forget_password.setOnClickListener(view -> {
            new XPopup.Builder(getContext())
                    .asCustom(new Forget_psd_pop(getContext()))
                    .show();
        });
        change_btn.setOnClickListener(view -> {
            // Only equality is checked, so two empty entries count as a match and the request
            // still goes out. Any error from the update ends in the same wrong-password toast.
            if (newpsd.getText().toString().equals(newpsd1.getText().toString())){
                BmobUser.updateCurrentUserPassword(oldpsd.getText().toString(), newpsd.getText().toString(), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e==null){
                            Tkshow.toast("密码修改成功，您的新密码是"+newpsd.getText().toString());
                            BmobUser.logOut();
                            EditSharedPreferences.clearUserData();
                            // Same exit as the phone popup: the context must be an AboutActivity,
                            // or the cast throws after the logout has already run.
                            delayDismiss(300);
                            ((AboutActivity)getContext()).finish();
                        }else{
                            Tkshow.toast("密码错误,请重试");
                        }
                    }
                });
            }else {
                Tkshow.toast("两次输入的新密码不一致");
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.change_psd_pop;
    }
}
