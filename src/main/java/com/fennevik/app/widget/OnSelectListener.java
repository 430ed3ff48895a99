/*
 * Callbacks for actions on selected text, each receiving the selected characters.
 */
package com.fennevik.app.widget;

public interface OnSelectListener {
    public void onExcerptClicked(CharSequence selection);

    public void onSearch(CharSequence selection);

    public void onWriteNote(CharSequence selection);

    public void onTextSelected(CharSequence selection);

    public void onPractice(CharSequence selection);
}
