/*
 * Shows a centred, untitled dialog built from dialog_pedometer_karma, whose two clickable views
 * both dismiss it. onCreate sets the style. onCreateView inflates the layout and hands the view to
 * the processor looked up for this class. That processor attaches listeners that call close.
 */
package me.garsavio.Pedometer.Karma;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.processor.GeneralProcessor;

public class PedometerKarmaDialog extends DialogFragment  {

    public PedometerKarmaDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This line requires the fragment to be shown as a dialog, because getDialog() supplies
        // the window that is centred.
        this.getDialog().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.dialog_pedometer_karma, container);
        ((GeneralProcessor)G7Anno.adaptProcessor(this.getClass())).bindViews(this, view);
        return view;
    }

    @ClickResponder(id = {R.id.karma_tv_know,R.id.pedometer_iv_close})
    public void close(View view) {
        this.dismiss();
    }

}
