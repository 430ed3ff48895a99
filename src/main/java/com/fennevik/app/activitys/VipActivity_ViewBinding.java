/*
 * Connects each annotated field of VipActivity to its view by id and later clears them. The
 * constructor does the lookups, and unbind nulls every field once and then refuses a second call.
 * The activity depends on this having run before it touches any of these views.
 */
package com.fennevik.app.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fennevik.app.R;

public class VipActivity_ViewBinding implements Unbinder {
    private VipActivity target;
    
    public VipActivity_ViewBinding(VipActivity target) {
        // With no explicit root, the window's decor view is used, so views are searched across the
        // whole window.
        this(target, target.getWindow().getDecorView());
    }
    
    public VipActivity_ViewBinding(VipActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. The quoted field
        // name appears in that error message, which makes a layout mismatch fail here rather than
        // later as a null.
        target.user_avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'user_avatar'", RoundedImageView.class);
        target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
        target.user_vip = Utils.findRequiredViewAsType(source, R.id.user_vip, "field 'user_vip'", ImageView.class);
        target.vip_date = Utils.findRequiredViewAsType(source, R.id.vip_date, "field 'vip_date'", TextView.class);
        target.oriprice2 = Utils.findRequiredViewAsType(source, R.id.oriprice2, "field 'oriprice2'", TextView.class);
        target.oriprice3 = Utils.findRequiredViewAsType(source, R.id.oriprice3, "field 'oriprice3'", TextView.class);
        target.oriprice4 = Utils.findRequiredViewAsType(source, R.id.oriprice4, "field 'oriprice4'", TextView.class);
        target.docha = Utils.findRequiredViewAsType(source, R.id.docha, "field 'docha'", TextView.class);
        target.docha2 = Utils.findRequiredViewAsType(source, R.id.docha2, "field 'docha2'", TextView.class);
        target.docha3 = Utils.findRequiredViewAsType(source, R.id.docha3, "field 'docha3'", TextView.class);
        target.docha4 = Utils.findRequiredViewAsType(source, R.id.docha4, "field 'docha4'", TextView.class);
    }
    
    @Override
    public void unbind() {
        VipActivity target = this.target;
        // A second call to unbind throws, because target was set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any repeat call take the exception path above before
        // touching any field.
        this.target = null;
        
        target.user_avatar = null;
        target.user_name = null;
        target.user_vip = null;
        target.vip_date = null;
        target.oriprice2 = null;
        target.oriprice3 = null;
        target.oriprice4 = null;
        target.docha = null;
        target.docha2 = null;
        target.docha3 = null;
        target.docha4 = null;
    }
}
