// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: popups here show without animation.
package com.lxj.xpopup.animator;

public class PopupAnimator {
}
