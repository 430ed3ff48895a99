/*
 * Mutable holder pairing selected text with start and end values.
 */
package com.fennevik.app.widget;

public class SelectionInfo {

    public String mSelectionContent;
    public int mStart;
    public int mEnd;

    public SelectionInfo() {
    }
}
