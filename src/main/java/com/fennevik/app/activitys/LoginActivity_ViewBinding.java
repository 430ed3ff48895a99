/*
 * Fills thirteen view fields of LoginActivity from a view tree and later nulls them. Construction
 * binds, and unbind may follow at most once. The fields are written directly, so they must stay
 * non-private in LoginActivity and keep the types named here.
 */
package com.fennevik.app.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevik.app.R;

/**
 * Butter Knife binding for the login screen: each view is looked up by id and assigned to the
 * activity's field; unbind clears the fields again.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which both uses it and clears it to detect a second call.
   */
  private LoginActivity target;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root that contains the login views, such as an inflated layout, not only the decor
   * view.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the given type.
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    // The description string only feeds the error message when a lookup fails.
    target.phone_number = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phone_number'", EditText.class);
    target.right_text = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'right_text'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.back_text = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'back_text'", TextView.class);
    target.noti_private = Utils.findRequiredViewAsType(source, R.id.noti_private, "field 'noti_private'", TextView.class);
    target.login_with_qq = Utils.findRequiredViewAsType(source, R.id.login_with_qq, "field 'login_with_qq'", ImageView.class);
    target.login_with_weixin = Utils.findRequiredViewAsType(source, R.id.login_with_weixin, "field 'login_with_weixin'", ImageView.class);
    target.noti_items = Utils.findRequiredViewAsType(source, R.id.noti_items, "field 'noti_items'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.login_button = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'login_button'", Button.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.forget_password = Utils.findRequiredViewAsType(source, R.id.forget_password, "field 'forget_password'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // unbind works only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding holds nothing of the activity once unbind
    // returns.
    this.target = null;

    // Nulling every field keeps the activity from holding the view tree after unbind; using a
    // field afterwards yields a NullPointerException.
    target.title_text = null;
    target.phone_number = null;
    target.right_text = null;
    target.password = null;
    target.back_text = null;
    target.noti_private = null;
    target.login_with_qq = null;
    target.login_with_weixin = null;
    target.noti_items = null;
    target.back = null;
    target.login_button = null;
    target.checkBox = null;
    target.forget_password = null;
  }
}
