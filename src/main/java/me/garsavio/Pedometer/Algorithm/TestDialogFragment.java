/*
 * Shows a title-less, cancelable dialog that tags motion test data. Its radio buttons write an
 * activity type code, and its checkbox a start flag, into static fields on LogUtils. ClickUtils
 * links the annotated methods to views in the inflated layout by their id names.
 */
package me.garsavio.Pedometer.Algorithm;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import me.garsavio.GarsavioDoctor.Utility.LogUtils;
import me.garsavio.G7Annotation.Annotation.ClickResponder;
import me.garsavio.G7Annotation.Utils.ClickUtils;
import me.garsavio.Pedometer.R;

public class TestDialogFragment extends DialogFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = me.garsavio.Pedometer.R.style.background_transparent;
        setStyle(style, theme);
        setCancelable(true);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(me.garsavio.Pedometer.R.layout.pedometer_test_layout, container);
		// Binding needs the inflated view, so it runs before the view is returned; the annotated
		// methods below only respond after this call.
		ClickUtils.bindClickResponders(view, this);
        return view;
    }
    
    /**
     * Maps each radio button to a code: stable 0, walk 1, run 2, bus 3. Any other id leaves sType
     * unchanged.
     */
    @ClickResponder(idStr = { "test_rb_stable", "test_rb_walk", "test_rb_run", "test_rb_bus"})
    public void onRadioClick(View view){
        
        switch(view.getId()){
        case R.id.test_rb_stable:
            LogUtils.sType = 0;
            break;
            
        case R.id.test_rb_walk:
            LogUtils.sType = 1;
            break;
            
        case R.id.test_rb_run:
            LogUtils.sType = 2;
            break;
            
        case R.id.test_rb_bus:
            LogUtils.sType = 3;
            break;
        }
    }
    
    @ClickResponder(idStr = "test_cb_state")
    public void onStateClick(View view){
        // The checkbox has already toggled when the click arrives, so sStarted matches the state
        // the user sees.
        LogUtils.sStarted = ((CheckBox)view).isChecked();
    }
    
    
}
