/*
 * A TextView that puts a drawable in front of its text as an image span, using an icon id read
 * from the styleable attributes or set with setIconResId. Every text change passes through
 * onTextChanged, which adds a marker prefix and the image span unless the text already carries
 * that prefix.
 */
package me.garsavio.G7Annotation.Widget.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import me.garsavio.G7Anno.R;

public class IconTextView extends TextView {

    /**
     * The leading '\0' marks text that already has its icon, and the two spaces separate the image
     * from the text.
     */
    private static final String EMPTY_SEP = "\0  ";
    private int mIconRes;

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IconTextView);

        // A value of 0 means no icon attribute was set, and onTextChanged then leaves the text
        // untouched.
        mIconRes = a.getResourceId(0, 0);
        a.recycle();
        // Setting the text again runs onTextChanged now that mIconRes is known, because earlier
        // calls from the super constructor saw 0.
        setText(getText());
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IconTextView);

        mIconRes = a.getResourceId(0, 0);
        a.recycle();
        setText(getText());

    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text == null) {
            text = "";
        }
        if (mIconRes != 0) {
            // The prepended setText re-enters this method, where the text now begins with '\0' and
            // has at least 3 characters, so the recursion stops. For example, "Hi" becomes "\0
            // Hi" and the span covers index 0 only.
            if (text.length() <3 || text.charAt(0) != '\0') {
                SpannableString spannable = new SpannableString(EMPTY_SEP + text);
                ImageSpan imageSpan = new ImageSpan(getContext(), mIconRes,
                        ImageSpan.ALIGN_BOTTOM);
                spannable.setSpan(imageSpan, 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannable);
            }
        }
    }

    public void setIconResId(int res) {
        // The new icon appears only after the next text change.
        mIconRes = res;
    }

}
