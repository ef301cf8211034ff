/*
 * Adds emoji to an EditText as bracketed codes at the cursor and keeps emoji spans in step with
 * the text. insertEmoji and insertPlainText both go through insertAtCursor, and its edit raises
 * onTextChanged. There, the EmotionSpans in the changed range are removed and
 * EmojiSpanUtils.applyEmojiSpans is run again, using the size ratio and conflict classes from the
 * two setters. Those setters therefore affect only text changed after they are called.
 * onSelectionChanged widens a range selection that cuts into a single emoji span, so the emoji is
 * selected whole.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.EditText;

import com.valnezo.sdk.widget.BaseEditText;
import com.valnezo.store.panel.controller.PanelController;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.span.EmotionSpan;
import com.melink.bqmmsdk.span.image.EmojiImageSpan;
import com.melink.bqmmsdk.util.EmojiSpanUtils;

import java.util.ArrayList;
import java.util.List;

public class DTStoreEditView extends BaseEditText implements
        MenuItem.OnMenuItemClickListener {
    PanelController spanListener;
    /**
     * Size ratio passed to applyEmojiSpans for every changed region, 1 unless
     * setUnicodeEmojiSpanSizeRatio changes it.
     */
    private float unicodeEmojiSpanSizeRatio = 1;
    /**
     * Passed unchanged to applyEmojiSpans. It stays null until setConflictSpanClasses is called.
     */
    private Class[] conflictSpanClasses = null;

    /**
     * Receives every Emoji given to insertEmoji, in call order and including repeats.
     */
    private List<Emoji> emojiList = new ArrayList<Emoji>();
    /**
     * 实例化一个输入框
     *
     * @param context
     */
    public DTStoreEditView(final Context context) {
        super(context);
    }

    /**
     * 实例化一个输入框
     *
     * @param context
     * @param attrs
     */
    public DTStoreEditView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 实例化一个输入框
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public DTStoreEditView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 在编辑框的当前位置插入Emoji
     *
     * @param emoji
     */
    public final void insertEmoji(final Emoji emoji) {

        // The text inserted is the code in square brackets, so code "smile" becomes "[smile]".
        // onTextChanged then hands that range to applyEmojiSpans.
        this.emojiList.add(emoji);
        String emojiCode = emoji.getEmoCode();
        this.insertAtCursor("[" + emojiCode + "]", this);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A plain cursor has nothing to widen, so only a range selection is adjusted.
        if (selStart == selEnd) {
            return;
        }
        EmotionSpan[] emotionSpans = getText()
                .getSpans(selStart, selEnd,
                        EmotionSpan.class);
        EmojiImageSpan[] emojiImageSpans = getText()
                .getSpans(selStart, selEnd,
                        EmojiImageSpan.class);
        int spansSize = emotionSpans.length + emojiImageSpans.length;
        // Widening happens only when exactly one span of either kind overlaps the range. With none
        // or several, the selection is kept as made.
        if (spansSize > 1 || spansSize == 0) {// 选择了各种类型的多个 若spansSize == 0
            return;
        }
        for (EmotionSpan span : emotionSpans) {
            int start = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);

            // The span straddles the start, so the start moves back to the span start. With a span
            // of 4..10 and a selection of 6..12, the selection becomes 4..12.
            if (start < selStart && end > selStart) {
                selStart = start;

            }
            // The same applies at the end. With a span of 4..10 and a selection of 2..7, the
            // selection becomes 2..10.
            if (end > selEnd && start < selEnd) {
                selEnd = end;
            }
        }

        for (EmojiImageSpan span : emojiImageSpans) {
            int start = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);

            if (start < selStart && end > selStart) {
                selStart = start;
            }
            if (end > selEnd && start < selEnd) {
                selEnd = end;
            }
        }

        // If this re-enters onSelectionChanged, the widened edges no longer fall strictly inside
        // the span, so no further change follows.
        setSelection(selStart, selEnd);
    }

    /**
     * 在View的光标位置追加文本
     *
     * @param value
     * @param textView
     */
    @SuppressWarnings("ConstantConditions")
    private static void insertAtCursor(CharSequence value, EditText textView) {
        int start = Selection.getSelectionStart(textView.getText());
        int end = Selection.getSelectionEnd(textView.getText());
        // A selected range is deleted first, so the value replaces it. A backward selection
        // has start after end, so the range runs from the lower bound, which after the delete
        // is where the selection end and the insert land.
        if (start != end) {
            textView.getText().replace(Math.min(start, end), Math.max(start, end), "");
        }
        int index = Selection.getSelectionEnd(textView.getText());
        // This edit raises onTextChanged with count equal to the length of value, which rebuilds
        // the spans for the inserted text.
        textView.getText().insert(index, value);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int count) {
        // 先清除变化区域内的表情span，再重新应用规则

        if (count != 0) {
            // Pure deletions have count 0 and skip all span work. Only the inserted or replaced
            // range [start, start + count) is cleared and scanned again, so text outside it keeps
            // its spans.
            final Spannable str = (Spannable) text;
            EmotionSpan[] emotionSpans = str
                    .getSpans(start, start + count,
                            EmotionSpan.class);
            for (EmotionSpan span : emotionSpans) {
                str.removeSpan(span);
            }
            EmojiSpanUtils.applyEmojiSpans(str, start, count, unicodeEmojiSpanSizeRatio,
                    getPaint(), conflictSpanClasses);
        }

        super.onTextChanged(text, start, before, count);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Hands the item id to onTextContextMenuItem, so menu items whose ids are standard text
        // context menu ids act as the built-in ones do. Its handled flag is returned.
        return onTextContextMenuItem(item.getItemId());
    }

    public final void insertPlainText(String text) {
        // Goes through the same path as insertEmoji, so bracketed codes in plain text are still
        // scanned by onTextChanged.
        insertAtCursor(text, this);
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        unicodeEmojiSpanSizeRatio = ratio;
    }

    public void setConflictSpanClasses(Class[] spanClasses){
        conflictSpanClasses = spanClasses;
    }
}
