/*
 * Binds each string of the list to the single text view of item_yunshu, one row per entry.
 */
package com.fennevik.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennevik.app.R;

import java.util.List;

/**
 * The rhyme-book entries, one a row (an empty one for a character with no entry).
 */
public class YunshuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public YunshuAdapter(List<String> data) {
        super(R.layout.item_yunshu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // An empty string binds as blank text, so its row stays in place.
        helper.setText(R.id.yunshu_text, item);
    }
}
