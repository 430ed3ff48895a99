/*
 * Binds the views of UserHomepageActivity to its fifteen fields by resource id and releases them
 * again. The one-argument constructor searches the activity window's decor view and the
 * two-argument one searches a given root; both fill every field in one pass. unbind nulls the same
 * fields and the stored target, so it may be called only once per binding.
 */
package com.fennevik.app.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fennevik.app.R;

public class UserHomepageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private UserHomepageActivity target;

  public UserHomepageActivity_ViewBinding(UserHomepageActivity target) {
    // The decor view only holds these ids once the activity's layout is set, so this must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public UserHomepageActivity_ViewBinding(UserHomepageActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has another type;
    // the quoted field name goes into that message.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.bgimg = Utils.findRequiredViewAsType(source, R.id.bgimg, "field 'bgimg'", ImageView.class);
    target.user_avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'user_avatar'", RoundedImageView.class);
    target.user_vip = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'user_vip'", ImageView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.guanzhubtn = Utils.findRequiredViewAsType(source, R.id.guanzhubtn, "field 'guanzhubtn'", LinearLayout.class);
    target.guanzhu = Utils.findRequiredViewAsType(source, R.id.guanzhu, "field 'guanzhu'", TextView.class);
    target.tiezi = Utils.findRequiredViewAsType(source, R.id.tiezi, "field 'tiezi'", TextView.class);
    target.huozan = Utils.findRequiredViewAsType(source, R.id.huozan, "field 'huozan'", TextView.class);
    target.fensi = Utils.findRequiredViewAsType(source, R.id.fensi, "field 'fensi'", TextView.class);
    target.jvbao = Utils.findRequiredViewAsType(source, R.id.jvbao, "field 'jvbao'", TextView.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.subscribe, "field 'subscribe'", TextView.class);
    target.bianji = Utils.findRequiredViewAsType(source, R.id.bianji, "field 'bianji'", ImageView.class);
    target.sub_and_message = Utils.findRequiredViewAsType(source, R.id.sub_and_message, "field 'sub_and_message'", RelativeLayout.class);
    target.send_message = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'send_message'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserHomepageActivity target = this.target;
    // A second unbind call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops this activity's references to its views.
    target.rootView = null;
    target.bgimg = null;
    target.user_avatar = null;
    target.user_vip = null;
    target.user_name = null;
    target.guanzhubtn = null;
    target.guanzhu = null;
    target.tiezi = null;
    target.huozan = null;
    target.fensi = null;
    target.jvbao = null;
    target.subscribe = null;
    target.bianji = null;
    target.sub_and_message = null;
    target.send_message = null;
  }
}
