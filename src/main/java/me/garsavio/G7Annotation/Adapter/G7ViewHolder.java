/*
 * Base for the per-item holders that G7BaseAdapter uses: a subclass picks a layout for each item
 * and fills it in setData. inflateView binds the views to the holder through the annotation
 * processor and stores the holder in the view's tag so that the adapter can reuse the view.
 */
package me.garsavio.G7Annotation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.garsavio.G7Annotation.R;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.processor.GeneralProcessor;

public abstract class G7ViewHolder<T> {

    public void setChildViewOnClickListener(View.OnClickListener listener) {
        mChildViewOnClickListener = listener;
    }

    protected View.OnClickListener mChildViewOnClickListener;

    public View inflateView(Context context, T data, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getViewLayout(data), parent, false);

        GeneralProcessor processor = (GeneralProcessor) G7Anno.adaptProcessor
                (this.getClass());

        processor.bindViews(this, view);
        // G7BaseAdapter reads this tag to decide whether a recycled view can be reused and to call
        // showData on it.
        view.setTag(R.id.tag_first, this);

        return view;
    }

    public void showData(Context context, T data) {
        setData(context, data);
    }

    public abstract int getViewLayout(T data);

    protected abstract void setData(Context mContext, T data);

    /**
     * Returning false makes the adapter build a new view instead of reusing one made by this
     * holder.
     */
    public boolean fitObject(T obj, View mRootView) {
        return true;
    }
}
