// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the builder the app's popups start from.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true, dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** The attach list opens beside this view; the dialog here places it itself. */
        public Builder watchView(View view) {
            return this;
        }

        public Builder dismissOnBackPressed(boolean value) {
            dismissOnBackPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            dismissOnTouchOutside = value;
            return this;
        }

        /** A dialog has no navigation bar of its own to hide or show. */
        public Builder hasNavigationBar(boolean value) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            return apply(popup);
        }

        public LoadingPopupView asLoading(String title) {
            return apply(new LoadingPopupView(context, title));
        }

        public ConfirmPopupView asConfirm(String title, String content, OnConfirmListener listener) {
            return apply(new ConfirmPopupView(context, title, content, listener));
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return apply(new AttachListPopupView(context, data, iconIds, listener));
        }

        private <P extends BasePopupView> P apply(P popup) {
            popup.dismissOnBackPressed = dismissOnBackPressed;
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            return popup;
        }
    }
}
