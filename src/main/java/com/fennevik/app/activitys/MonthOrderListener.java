/*
 * Turns the one-month order reply into a payment popup: it closes the loading popup, cuts the
 * order info out of the raw response, and shows a PayPopup labelled 包月 over the VipActivity. The
 * fallback is the catch block.
 */
package com.fennevik.app.activitys;

import android.widget.Toast;

import com.kongzue.baseokhttp.listener.ResponseListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.fennevik.app.pops.PayPopup;

class MonthOrderListener extends ResponseListener {
    VipActivity vipActivity;
    BasePopupView popupView;
    MonthOrderListener(VipActivity vipActivity, BasePopupView popupView){
        this.vipActivity=vipActivity;
        this.popupView=popupView;
    }

    @Override
    public void onResponse(String response, Exception error) {
        try {
            this.popupView.delayDismiss(300);
            // The slice runs from fixed offset 182 up to the start of the encoded out_trade_no
            // marker. A missing marker makes indexOf return -1 and substring throw, and so do a
            // response shorter than 182 or a null response. Each of these falls to the catch
            // block.
            String orderInfo=response.substring(182,response.indexOf("%22%2C%22out_trade_no"));

            // Strips every "amp;", so "&amp;" becomes "&".
            String yourVipBean=response.replace("amp;","");

            new XPopup.Builder(vipActivity).asCustom(new PayPopup(vipActivity, vipActivity, orderInfo, yourVipBean,"包月")).show();
        } catch (Exception e) {
            this.popupView.delayDismiss(300);
            Toast.makeText(vipActivity,"与服务器通信失败，稍后再试",Toast.LENGTH_SHORT).show();
        }
    }

}
