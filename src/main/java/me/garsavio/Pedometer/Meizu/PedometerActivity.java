/*
 * Meizu-specific variant of the pedometer activity: it applies its own theme, hides the action
 * bar, and drives tab switching and the settings page from an options menu. Choosing a tab item
 * calls switchTab and then invalidates the menu, so onPrepareOptionsMenu runs again and disables
 * the item for the current tab. The empty resetPortrait is the target that
 * PedometerActivity$$Processor calls for a login_succeed broadcast.
 */
package me.garsavio.Pedometer.Meizu;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Settings.SettingsActivity;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ContentView;

@ContentView(id = R.layout.activity_pedometer)
public class PedometerActivity extends me.garsavio.Pedometer.PedometerActivity {
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before any view is inflated, so it comes before super.onCreate.
        setTheme(R.style.MeizuTheme);

        super.onCreate(savedInstanceState);

        // The bar is configured by MeizuUtils first and only then has its display options cleared
        // and hidden.
        MeizuUtils.initActionBar(getActionBar());
        ActionBar bar = getActionBar();
        // Remove the default ActionBar logo and title.
        bar.setDisplayOptions(0);
        // Hide the ActionBar because this activity doesn't need it.
        bar.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent's menu is built first, and the Meizu items are inflated into the same menu.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.meizu_menu, menu);

        return true;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The function, competition and center items map to tabs 0, 1 and 2 in that order.
        if (id == R.id.action_function || id == R.id.action_competition || id == R.id.action_center) {
            if (id == R.id.action_function) {
                switchTab(0);
            } else if (id == R.id.action_competition) {
                switchTab(1);
            } else {
                switchTab(2);
            }

            // Forces onPrepareOptionsMenu to run again, so the enabled states match the newly
            // shown tab.
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.action_settings) {
            UMengUtils.event("ClickSettingPage");

            NV.open(this, SettingsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item of the tab shown is disabled, the other two enabled.
        menu.getItem(0).setEnabled(mCurrentTab != 0);
        // Relies on the first three menu items being the tab actions in tab order.
        menu.getItem(1).setEnabled(mCurrentTab != 1);
        menu.getItem(2).setEnabled(mCurrentTab != 2);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The body is empty, so a login_succeed broadcast is dispatched here but has no visible effect
     * in this activity.
     */
    @BroadcastResponder(action = "login_succeed")
    protected void resetPortrait(Context context, Intent intent) {
    }
}
