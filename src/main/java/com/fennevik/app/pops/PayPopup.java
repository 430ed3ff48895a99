/*
 * Shows a centered popup with a price and an Alipay button, runs the Alipay SDK payment on a
 * background thread, and handles the result back on a Handler. The constructor stores the order
 * string and the plan label timestr. Clicking the button calls zfb_pay, whose worker thread posts
 * the SDK result map to mHandler as an SDK_PAY_FLAG message. On result status 9000, the handler
 * picks a membership length from timestr, sets the current Bmob user's end time that many days
 * from now and updates the user on the server. The popup is dismissed only when that update
 * succeeds.
 */
package com.fennevik.app.pops;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.alipay.sdk.app.PayTask;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.fennevik.app.R;
import com.fennevik.app.adapter.PostAdapter;
import com.fennevik.app.bean.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PayPopup extends CenterPopupView {
    private Activity activity;
    /**
     * timestr is matched exactly against the four plan labels in mHandler; a payment with any
     * other label succeeds without changing the end time.
     */
    private String price,zfb_orderInfo,timestr;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * popup; for a popup created on the UI thread, the toasts and delayDismiss run there even
     * though the payment finished on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();// 同步返回需要验证的信息
                // Every status other than 9000 goes to the failure toast, which shows the status
                // code.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd");
                if (resultStatus.equals("9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (timestr.equals("包月")) {
                        User user = BmobUser.getCurrentUser(User.class);
                        // The L suffixes keep the product in long: 31 * 86400 * 1000 =
                        // 2,678,400,000 ms, which is past the int limit. The count starts from the
                        // current time, and the yyyy-MM-dd pattern drops the time of day.
                        user.setEnd_time(simpleDateFormat.format(new Date(System.currentTimeMillis() + 31 * 86400L * 1000L)));
                        user.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e==null){
                                    // The popup closes only after the server accepts the new end
                                    // time; if the update fails, it stays open and shows the
                                    // sync-failure toast instead.
                                    delayDismiss(300);
                                    Toast.makeText(activity, "支付成功，为体验完整的会员服务，请重启APP", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(activity, "支付成功，但同步服务器失败，请与我们联系", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                    // The four plan branches differ only in the day count: 31, 92, 183 and 365.
                    if (timestr.equals("包3个月")) {
                        User user = BmobUser.getCurrentUser(User.class);
                        user.setEnd_time(simpleDateFormat.format(new Date(System.currentTimeMillis() + 92 * 86400L * 1000L)));
                        user.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e==null){
                                    delayDismiss(300);
                                    Toast.makeText(activity, "支付成功，为体验完整的会员服务，请重启APP", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(activity, "支付成功，但同步服务器失败，请与我们联系", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    if (timestr.equals("包6个月")) {
                        User user = BmobUser.getCurrentUser(User.class);
                        user.setEnd_time(simpleDateFormat.format(new Date(System.currentTimeMillis() + 183 * 86400L * 1000L)));
                        user.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e==null){
                                    delayDismiss(300);
                                    Toast.makeText(activity, "支付成功，为体验完整的会员服务，请重启APP", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(activity, "支付成功，但同步服务器失败，请与我们联系", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    if (timestr.equals("包12个月")) {
                        User user = BmobUser.getCurrentUser(User.class);
                        user.setEnd_time(simpleDateFormat.format(new Date(System.currentTimeMillis() + 365 * 86400L * 1000L)));
                        user.update(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e==null){
                                    delayDismiss(300);
                                    Toast.makeText(activity, "支付成功，为体验完整的会员服务，请重启APP", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(activity, "支付成功，但同步服务器失败，请与我们联系", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(activity, "支付失败，错误码"+resultStatus, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * activity is kept apart from context because PayTask, the ripple helper and the toasts all
     * take it.
     */
    public PayPopup(Activity activity, Context context,String price,String zfb_orderInfo,String timestr) {
        super(context);
        this.activity = activity;
        this.price = price;
        this.zfb_orderInfo = zfb_orderInfo;
        this.timestr = timestr;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pay_custom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView price_tv = (TextView)findViewById(R.id.price_tv);
        price_tv.setText(price);
        LinearLayout buy_zfb = (LinearLayout) findViewById(R.id.buy_zfb);
        PostAdapter.setRipple(activity,buy_zfb,getResources().getColor(R.color.backgroundColor),getResources().getColor(R.color.rippleColor),0,0,0,0);
        buy_zfb.setOnClickListener(v -> {//支付宝
            zfb_pay(activity,zfb_orderInfo);
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map goes
     * back through mHandler rather than being handled on that thread.
     */
    protected void zfb_pay(Activity activity,String orderInfo) {
        /**
         * orderInfo的获取必须来自服务端；
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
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
}
