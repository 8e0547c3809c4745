/*
 * Checks the profile preference helper. getValue returns the given default while a key is unset
 * and the stored value once it is set. hasKeys only becomes true when every listed key has been
 * stored.
 */
package me.garsavio.GarsavioDoctor.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PedoPreferenceXUtilsTest {

    @Test
    public void profileValuesComeBackWithTheirDefaultsTypes() {
        Context context = RuntimeEnvironment.getApplication();
        String[] keys = {"data_age", "data_weight"};
        assertEquals(25, PedoPreferenceXUtils.getValue(context, "data_age", 25));

        PedoPreferenceXUtils.putValues(context, "data_age", 31);
        // Only the age is stored at this point, so one of the two keys is still missing and
        // hasKeys must be false. Storing the weight on the next line makes it true.
        assertFalse(PedoPreferenceXUtils.hasKeys(context, keys));
        PedoPreferenceXUtils.putValues(context, "data_weight", 72.5f);
        assertTrue(PedoPreferenceXUtils.hasKeys(context, keys));

        assertEquals(31, PedoPreferenceXUtils.getValue(context, "data_age", 25));
        // The stored 72.5 comes back rather than the 60.0 default, read with a float default just
        // as it was stored as a float.
        assertEquals(72.5f, PedoPreferenceXUtils.getValue(context, "data_weight", 60.0f));
    }
}
