package me.garsavio.Pedometer;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Calendar;

import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.g7anno.processor.BindingChain;

/**
 * The main screen: the today, competition and data-center tabs, one shown at a time, today's
 * first. The subclass's processor names the layout (the tabs go into pedometer_fl_tabs) and the
 * broadcasts it responds to.
 */
public class PedometerActivity extends FragmentActivity {

    /**
     * The tab fragments by class name, in tab order. Each gets today as its "date" argument, the
     * day tab 0 shows.
     */
    private static final String[] TABS = {
            "me.garsavio.Pedometer.Function.PedometerStaticFragment",
            "me.garsavio.Pedometer.Competition.PedometerCompetitionFragment",
            "me.garsavio.Pedometer.center.CenterFragment"};

    /**
     * The tab shown.
     */
    protected int mCurrentTab = -1;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BindingChain bindings = new BindingChain(this, PedometerActivity.class);
        setContentView(bindings.layoutResource(this));
        bindings.bindViews(getWindow().getDecorView());
        mReceiver = bindings.registerReceiver(this);
        switchTab(0);
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Shows tab index (0 to 2) and hides the others; a tab is made the first time it is shown.
     */
    public void switchTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment tab = manager.findFragmentByTag(TABS[i]);
            if (tab == null && i == index) {
                Bundle arguments = new Bundle();
                arguments.putString("date", CalendarUtils.formatDate(Calendar.getInstance()));
                transaction.add(R.id.pedometer_fl_tabs, Fragment.instantiate(this, TABS[i], arguments), TABS[i]);
            } else if (tab != null) {
                // Tabs that animate while seen stop when another is shown.
                tab.setUserVisibleHint(i == index);
                if (i == index) {
                    transaction.show(tab);
                } else {
                    transaction.hide(tab);
                }
            }
        }
        transaction.commit();
        mCurrentTab = index;
    }
}
