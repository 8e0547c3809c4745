package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that shows key events to a listener before the input method handles them, so the
 * back key that closes the soft keyboard can be seen too.
 */
public class CaptureBackKeyEditText extends EditText {

    private OnKeyListener mOnPreKeyListener;

    public CaptureBackKeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreKeyListener(OnKeyListener listener) {
        mOnPreKeyListener = listener;
    }

    /**
     * The listener returning true consumes the event.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mOnPreKeyListener != null && mOnPreKeyListener.onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
