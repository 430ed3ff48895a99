// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a picked row of an attach list.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
