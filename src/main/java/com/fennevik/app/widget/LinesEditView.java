/*
 * Builds an EditText and a count TextView in code and links them with a TextWatcher. After every
 * change the watcher recounts the whole text, cuts it at the first character that goes past
 * MAX_COUNT, and otherwise shows cnt/500. count gives each character its weight, and
 * setIgnoreCnOrEn reapplies the weighting to the text already there.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A multi-line edit box with its count under it ("12/500"). Text beyond MAX_COUNT is cut off.
 * With ignoreCnOrEn (the default) every character counts one; without it a character outside
 * ASCII, such as a Chinese one, counts two.
 */
public class LinesEditView extends LinearLayout {

    private static final int MAX_COUNT = 500;
    private EditText etContent;
    private TextView tvCount;
    private boolean ignoreCnOrEn = true;

    public LinesEditView(Context context) {
        this(context, null);
    }

    public LinesEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        etContent = new EditText(context);
        etContent.setGravity(Gravity.TOP | Gravity.START);
        etContent.setMinLines(5);
        etContent.setHint("请输入文字");
        addView(etContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvCount = new TextView(context);
        tvCount.setGravity(Gravity.END);
        addView(tvCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int cnt = 0;
                for (int i = 0; i < s.length(); i++) {
                    cnt += count(s.charAt(i));
                    // With ignoreCnOrEn off, 250 Chinese characters count 500; a 251st brings cnt
                    // to 502, so everything from index 250 on is deleted.
                    if (cnt > MAX_COUNT) {
                        // calls this again with the text that fits
                        s.delete(i, s.length());
                        // The count label is left to the nested call that the delete triggers.
                        return;
                    }
                }
                tvCount.setText(cnt + "/" + MAX_COUNT);
            }
        });
        tvCount.setText("0/" + MAX_COUNT);
    }

    private int count(char c) {
        // Characters below 128 are ASCII; this check applies only when ignoreCnOrEn is false.
        return ignoreCnOrEn || c < 128 ? 1 : 2;
    }

    public void setIgnoreCnOrEn(boolean ignoreCnOrEn) {
        this.ignoreCnOrEn = ignoreCnOrEn;
        // Setting the text to itself fires the watcher, so the count, and any cut, follow the new
        // rule at once.
        etContent.setText(etContent.getText());
    }

    public void setContentText(String content) {
        etContent.setText(content);
        // Puts the cursor after the last character; if the content went past MAX_COUNT, the
        // watcher has already cut it.
        etContent.setSelection(etContent.getText().length());
    }

    public String getContentText() {
        return etContent.getText().toString();
    }
}
