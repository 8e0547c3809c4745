package me.garsavio.G7Annotation.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.garsavio.g7anno.processor.BindingChain;

/**
 * Support fragment driven by its annotations (or generated processors): onCreate reads the
 * arguments and registers the broadcast responders until onDestroy; onCreateView inflates the
 * layout, binds views and clicks, then calls initView. The view is kept and shown again when the
 * fragment's view is recreated.
 */
public class G7Fragment extends Fragment {

    private BindingChain mBindings;
    private BroadcastReceiver mReceiver;
    private View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindings = new BindingChain(this, G7Fragment.class);
        mBindings.parseExtras(getArguments());
        mReceiver = mBindings.registerReceiver(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getCachedContentView();
        int layout = view == null ? mBindings.layoutResource(getActivity()) : 0;
        if (layout != 0) {
            view = inflater.inflate(layout, container, false);
            cacheContentView(view);
            mBindings.bindViews(view);
            initView(view);
        }
        return view;
    }

    /**
     * Runs once the layout is inflated and bound.
     */
    protected void initView(View view) {
    }

    protected void cacheContentView(View contentView) {
        mContentView = contentView;
    }

    protected View getCachedContentView() {
        return mContentView;
    }

    public View findViewById(int id) {
        return getCachedContentView().findViewById(id);
    }

    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * Shows nothing once the screen is stopped (its state saved), where show would throw.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        if (!getFragmentManager().isStateSaved()) {
            dialog.show(getFragmentManager(), tag);
        }
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
