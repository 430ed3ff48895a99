/*
 * Lets a logged-in VIP user look up each character of entered text in the yunshu table and lists
 * the matches in character order. onCreateView sets up the list, the query card and the share
 * icon; the card handler checks login and VIP status, then sends one SQL query with a placeholder
 * per character and fills the shared data list from the callback. setUserVisibleHint refreshes the
 * card's label from the same login and VIP state whenever the page becomes visible. format strips
 * punctuation and is applied afresh each time the text is read.
 */
package com.fennevik.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SQLQueryListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.card.MaterialCardView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fennevik.app.R;
import com.fennevik.app.activitys.LoginActivity;
import com.fennevik.app.adapter.YunshuAdapter;
import com.fennevik.app.bean.User;
import com.fennevik.app.bean.yunshu;
import com.fennevik.app.config.config;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.widget.LinesEditView;

import java.util.ArrayList;
import java.util.List;

public class YunshuFragment extends Fragment {
    private TextView gycxbtn;
    /**
     * One slot per queried character, in text order; a slot stays an empty string until a result
     * for its character arrives. The adapter is built on this same list.
     */
    ArrayList<String> data;
    YunshuAdapter adapter;
    TextView datasize;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can fire before onCreateView; checkVip then does nothing because gycxbtn is still null.
        if (isVisibleToUser) {
            checkVip();
        }
    }
    private void checkVip(){
        if (gycxbtn != null) {
            // Three labels: not logged in, logged in with VIP, and logged in without VIP.
            if(!BmobUser.isLogin())  {
                gycxbtn.setText("会员可用广韵查询，注册送7日VIP");
            }else if(BmobUser.getCurrentUser(User.class).getisVip()){
                gycxbtn.setText("廣韻查詢");
            }else{
                gycxbtn.setText("会员可用广韵查询");
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yunshu, container, false);

        MaterialCardView card = view.findViewById(R.id.gycx);
        RecyclerView mReCy =  view.findViewById(R.id.mRecyclerView);
        gycxbtn = view.findViewById(R.id.gycxbtn);
        datasize = view.findViewById(R.id.datasize);
        data = new ArrayList<>();
        adapter=new YunshuAdapter(data);
        LinearLayoutManager mManger = new LinearLayoutManager(getContext());
        mManger.setOrientation(RecyclerView.VERTICAL);
        mReCy.setLayoutManager(mManger);
        mReCy.setAdapter(adapter);
        // Shown while data is empty, including after an empty or failed query clears it.
        adapter.setEmptyView(R.layout.adapter_empty_view);
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom);


        LinesEditView et_content = view.findViewById(R.id.lineseditview);
        card.setOnClickListener((it)->{
            if(BmobUser.isLogin()) {
                if(BmobUser.getCurrentUser(User.class).getisVip()) {
                    // Emptiness is tested on the text as it is queried, with punctuation stripped,
                    // so text of ASCII punctuation only sends no query either.
                    if (format(et_content.getContentText()).length() == 0) {
                        Tkshow.toast("请输入文本内容");
                    } else {

                        // The loading popup ignores back presses and outside taps, so it stays up
                        // until the query callback dismisses it.
                        BasePopupView loadingbase = new XPopup.Builder(getContext())
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .hasNavigationBar(false)
                                .asLoading("正在查询中");
                        loadingbase.show();

                        // Old results are cleared before the new slots are added, so data.size()
                        // ends up equal to the length of the formatted text.
                        data.clear();

                        StringBuilder sb = new StringBuilder();
                        List<Object> params = new ArrayList<>();
                        sb.append("select * from yunshu where");
                        // Builds one WHERE clause over all characters: for "天地" the SQL becomes
                        // "select * from yunshu where text=? or text=?" with params ["天", "地"] and
                        // data ["", ""].
                        for (int i = 0;i<format(et_content.getContentText()).length();i++) {
                            if (i > 0) {
                                sb.append(" or");
                            }
                            data.add("");
                            sb.append(" text=?");
                            params.add(String.valueOf(format(et_content.getContentText()).charAt(i)));
                            // The query is sent once, on the last character, after every
                            // placeholder and parameter has been added.
                            if(i == format(et_content.getContentText()).length() -1) {
                                BmobQuery<yunshu> query = new BmobQuery<yunshu>();
                                query.setSQL(sb.toString());
                                query.setPreparedParams(params.toArray());
                                query.doSQLQuery(new SQLQueryListener<yunshu>() {


                                    @Override
                                    public void done(BmobQueryResult<yunshu> bmobQueryResult, BmobException e) {
                                        // The popup is dismissed 300 ms later on success and on
                                        // error alike.
                                        loadingbase.delayDismiss(300);
                                        if (e == null) {
                                            List<yunshu> list = bmobQueryResult.getResults();
                                            if (list != null && list.size() > 0) {

                                                for (int j = 0; j < list.size(); j++) {
                                                    // Each result goes to the slot of the first position
                                                    // where its first character occurs: in "天地" a result
                                                    // starting with 地 lands at index 1. A repeated
                                                    // character only ever fills its first position, so
                                                    // later duplicates stay empty.
                                                    data.set(format(et_content.getContentText()).indexOf(String.valueOf(list.get(j).getContext().charAt(0))), list.get(j).getContext());
                                                    // The adapter is refreshed once per result inside
                                                    // the loop, not once after it.
                                                    adapter.setNewData(data);
                                                    adapter.notifyDataSetChanged();
                                                    datasize.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The count is data.size(), the number of characters
                                                            // queried, so slots with no result are counted too.
                                                            datasize.setText("共" + data.size() + "条数据");
                                                        }
                                                    });
                                                }
                                            } else {
                                                // No results clears the slots, so the list shows its
                                                // empty view and the count reads 0.
                                                Tkshow.toast("查询成功，无数据返回");
                                                data.clear();
                                                adapter.notifyDataSetChanged();
                                                datasize.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        datasize.setText("共" + data.size() + "条数据");
                                                    }
                                                });
                                            }
                                        } else {
                                            // On a query error the Bmob error code and message are
                                            // shown, and the list and count are cleared the same
                                            // way.
                                            Tkshow.longtoast("错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                                            data.clear();
                                            adapter.notifyDataSetChanged();
                                            datasize.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    datasize.setText("共" + data.size() + "条数据");
                                                }
                                            });
                                        }
                                    }
                                });

                            }

                        }

                    }
                }else {
                    // A logged-in user without VIP is sent to LoginActivity with no message.
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }

            }else {
                // A user who is not logged in gets a prompt and then the same login screen.
                Tkshow.toast("请先注册/登录");
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });

        ImageView img_share = view.findViewById(R.id.img_share);
        // Same share panel and link as the other tab, reporting through this class's own
        // shareListener.
        img_share.setOnClickListener((it)-> {
            UMWeb web = new UMWeb(config.app_url);
            web.setTitle("雅言APP");
            web.setThumb(new UMImage(getContext(), R.drawable.applogo));
            web.setDescription("雅言,一窥古代汉字发音！");
            new ShareAction(getActivity()).setDisplayList(
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE )
                    .withMedia(web)
                    .setCallback(shareListener).open();
        });

        return view;
    }
    /**
     * \p{Punct} matches only ASCII punctuation, so full-width marks such as ， and 。 stay in the
     * text and are queried as characters.
     */
    public static String format(String text) {
        return text.replaceAll("\\p{Punct}", "");
    }
    /**
     * Same feedback as the other tab: a long toast for success, failure with the error message, or
     * cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
        }
    };
}
