/*
 * Shows the membership screen. A logged-in user sees their avatar, nickname and, for members, a
 * badge and end time. Each of the four purchase buttons checks login, shows a loading popup and
 * sends a GET to its own order script. The reply goes to a plan-specific listener, which receives
 * that popup so it can dismiss it and open the payment popup.
 */
package com.fennevik.app.activitys;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;

import com.bumptech.glide.Glide;
import com.kongzue.baseokhttp.HttpRequest;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fennevik.app.R;
import com.fennevik.app.bean.User;
import com.fennevik.app.config.config;

public class VipActivity extends BaseActivity {

    @BindView(R.id.user_avatar)
    RoundedImageView user_avatar;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_vip)
    ImageView user_vip;
    @BindView(R.id.vip_date)
    TextView vip_date;
    @BindView(R.id.oriprice2)
    TextView oriprice2;
    @BindView(R.id.oriprice3)
    TextView oriprice3;
    @BindView(R.id.oriprice4)
    TextView oriprice4;
    
    @BindView(R.id.docha)
    TextView docha;
    @BindView(R.id.docha2)
    TextView docha2;
    @BindView(R.id.docha3)
    TextView docha3;
    @BindView(R.id.docha4)
    TextView docha4;
    /**
     * This is left empty, so this screen adds nothing to the base class hook.
     */
    @Override
    protected void isEnableSlidingBack() {
    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Binding has to follow setContentView, because the annotated views are looked up in that
        // layout. Any use of the fields before this line would find them null.
        ButterKnife.bind(this);
    
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("会员中心");
        setSupportActionBar(toolbar);
        // This only works after setSupportActionBar. Before that, getSupportActionBar returns null
        // and these calls would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    
        oriprice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        oriprice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        oriprice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
    
        // The one-month button. Its three siblings below repeat this pattern and differ only in
        // the script name and the listener class.
        docha.setOnClickListener(view -> {
            if (BmobUser.isLogin()){
                // The popup handle is passed to the listener. The listener dismisses it on both
                // success and failure, so each press shows exactly one spinner until the reply
                // arrives.
                BasePopupView popupView=new XPopup.Builder(VipActivity.this).asLoading("正在连接服务器").show();
                HttpRequest.build(VipActivity.this,config.pay_url+"pay_zfb/get_zfb_orderInfo.php").addHeaders("charset","UTF-8").addHeaders("User-Name","demo_user").setResponseListener(new MonthOrderListener(VipActivity.this,popupView)).doGet();
        
            }else { Toast.makeText(VipActivity.this,"请先登录",Toast.LENGTH_SHORT).show();}
        });
    
    
        docha2.setOnClickListener(view -> {
            if (BmobUser.isLogin()){
                BasePopupView popupView=new XPopup.Builder(VipActivity.this).asLoading("正在连接服务器").show();
                HttpRequest.build(VipActivity.this,config.pay_url+"pay_zfb/get_zfb_orderInfo2.php").addHeaders("charset","UTF-8").addHeaders("User-Name","demo_user").setResponseListener(new ThreeMonthOrderListener(VipActivity.this,popupView)).doGet();
        
            }else { Toast.makeText(VipActivity.this,"请先登录",Toast.LENGTH_SHORT).show();}
        });
    
        docha3.setOnClickListener(view -> {
            if (BmobUser.isLogin()){
                BasePopupView popupView=new XPopup.Builder(VipActivity.this).asLoading("正在连接服务器").show();
                HttpRequest.build(VipActivity.this,config.pay_url+"pay_zfb/get_zfb_orderInfo3.php").addHeaders("charset","UTF-8").addHeaders("User-Name","demo_user").setResponseListener(new SixMonthOrderListener(VipActivity.this,popupView)).doGet();
        
            }else { Toast.makeText(VipActivity.this,"请先登录",Toast.LENGTH_SHORT).show();}
        });
    
        docha4.setOnClickListener(view -> {
            if (BmobUser.isLogin()){
                BasePopupView popupView=new XPopup.Builder(VipActivity.this).asLoading("正在连接服务器").show();
                HttpRequest.build(VipActivity.this,config.pay_url+"pay_zfb/get_zfb_orderInfo4.php").addHeaders("charset","UTF-8").addHeaders("User-Name","demo_user").setResponseListener(new TwelveMonthOrderListener(VipActivity.this,popupView)).doGet();
        
            }else { Toast.makeText(VipActivity.this,"请先登录",Toast.LENGTH_SHORT).show();}
        });
        
        
        // Profile fields are filled only for a logged-in user; otherwise the layout's defaults
        // remain. getCurrentUser is called again for each field read.
        if (BmobUser.isLogin()) {
            Glide.with(VipActivity.this).load(BmobUser.getCurrentUser(User.class).getUserImg()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).into(user_avatar);
            user_name.setText(BmobUser.getCurrentUser(User.class).getNickname());
            // The badge and end time appear only for members. Non-members keep whatever visibility
            // and text the layout declares.
            if (BmobUser.getCurrentUser(User.class).getisVip()) {
                user_vip.setVisibility(View.VISIBLE);
                vip_date.setText(BmobUser.getCurrentUser(User.class).getEnd_time());
            }
            
        }
        
    }
    
}
