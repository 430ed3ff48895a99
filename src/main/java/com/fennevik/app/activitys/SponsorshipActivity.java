/*
 * Shows a screen titled "说明与赞助" with a back arrow and two tappable views, dyid and qqid. Tapping
 * either view opens a one-entry "复制" list attached to that view, and picking the entry puts a
 * fixed plain-text string on the clipboard and shows a toast.
 */
package com.fennevik.app.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.fennevik.app.R;
import com.fennevik.app.utils.Tkshow;

public class SponsorshipActivity extends BaseActivity
{
    @Override
    protected void isEnableSlidingBack() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsorship);

        //toolbar
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("说明与赞助");
        setSupportActionBar(toolbar);
        // getSupportActionBar() only returns this toolbar after setSupportActionBar above, so
        // these two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Built once and reused by every tap; watchView ties the popup to dyid so the list appears
        // attached to that view.
        XPopup.Builder attachBuilder = new XPopup.Builder(this)
                .watchView(findViewById(R.id.dyid));

        //长按复制账号
        findViewById(R.id.dyid).setOnClickListener(view -> attachBuilder.asAttachList(new String[]{"复制"},
                        null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // position and text are not read because the list has a single entry.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // "Label" is only the clip's description; the pasted value is the second
                        // argument.
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", "demo_id_0001"));
                        Tkshow.toast("复制成功！");
                    }
                })
                .show());

        XPopup.Builder attachBuilder2 = new XPopup.Builder(this)
                .watchView(findViewById(R.id.qqid));

        findViewById(R.id.qqid).setOnClickListener(view -> attachBuilder2.asAttachList(new String[]{"复制"},
                        null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", "10000000"));
                        Tkshow.toast("复制成功！");
                    }
                })
                .show());
    }



}
