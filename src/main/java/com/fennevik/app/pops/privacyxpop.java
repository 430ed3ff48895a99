/*
 * Shows the first-run privacy consent popup, whose notice text holds two clickable, un-underlined
 * spans that open the terms and privacy pages in BrowserActivity. Confirming stores the Privacy
 * flag as true, opens MainActivity and finishes the host SplashActivity. Closing only dismisses
 * the popup and finishes SplashActivity, leaving the flag unwritten. Both buttons finish the host
 * only when the popup's context is a SplashActivity.
 */
package com.fennevik.app.pops;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.fennevik.app.R;
import com.fennevik.app.activitys.BrowserActivity;
import com.fennevik.app.activitys.MainActivity;
import com.fennevik.app.activitys.SplashActivity;
import com.fennevik.app.utils.EditSharedPreferences;

/**
 * 用户隐私协议弹窗类
 */
public class privacyxpop extends CenterPopupView {
    public privacyxpop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpop_privacy;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView contextTv = findViewById(R.id.context_tv);
        String s = "感谢您使用雅言APP。\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的服务前，请务必打开链接并审慎阅读《用户协议》和《隐私政策》的全部内容，同意并接受条款后方可开始使用我们的服务。";
        SpannableString spannableString = new SpannableString(s);//这里放你要显示的字符
        // Offsets 66 to 72 and 73 to 79 are hard-coded character indexes into s, with an exclusive
        // end. Any edit to the text before or inside them must shift these numbers, and each color
        // span must keep the same range as its ClickableSpan.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fabColor)), 66, 72,//这里是定义颜色的起始位置和结束位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                // The page address is passed under the extra key 网址.
                intent.putExtra("网址", "https://app.example/terms/");
                intent.setClass(getContext(), BrowserActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 66, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fabColor)), 73, 79,//这里是定义颜色的起始位置和结束位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("网址", "https://app.example/privacy/");
                intent.setClass(getContext(), BrowserActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 73, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpans.
        contextTv.setMovementMethod(LinkMovementMethod.getInstance());
        contextTv.setText(spannableString);

        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before leaving, so a later launch can see that consent was given; the
                // close button never writes this flag.
                EditSharedPreferences.writeBooleanToConfig("Privacy", true);
                dismiss();
                // The activity is started from the popup's own context; when that context is
                // SplashActivity, it is finished next, so Back from MainActivity does not return
                // to the splash.
                getContext().startActivity(new Intent(getContext(), MainActivity.class));
                if (getContext() instanceof SplashActivity) {
                    ((SplashActivity) getContext()).finish();
                }
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getContext() instanceof SplashActivity) {
                    ((SplashActivity) getContext()).finish();
                }
            }
        });
    }

    @Override
    protected int getPopupWidth() {
        //这里暂时返回0，好让宽高由内容决定
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        //这里暂时返回0，好让宽高由内容决定
        return 0;
    }
    //**************重写以下方法**************
    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }
}
