/*
 * Checks FileUtility's helpers for files under the app's hidden directory on external storage.
 * setUp names that directory before each test. The tests then write, append, read, rename and
 * delete files, and check where getFile and getTimestampFile place them. Writing an empty string
 * removes the file, and reading a missing file gives "".
 */
package me.garsavio.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilityTest {

    @Before
    public void setUp() {
        // Every path below is derived from this name. "cypedometer" becomes the ".cypedometer"
        // directory under external storage.
        FileUtility.setAppStorageDir("cypedometer");
    }

    @Test
    public void writesReadsAppendsAndDeletesInTheAppDir() {
        // Plain files go into the .data subfolder of that directory.
        File file = FileUtility.getFile("card_set");
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".cypedometer/.data/card_set"), file);

        // writeFile replaces the contents and appendFile adds to the end, so the two records read
        // back joined in order.
        FileUtility.writeFile(file, "08:00#12@");
        FileUtility.appendFile(file, "08:01#30@");
        assertEquals("08:00#12@08:01#30@", FileUtility.readFile(file));

        // An empty write deletes the file instead of leaving an empty one. Reading the missing
        // file then gives an empty string, not an error.
        FileUtility.writeFile(file, "");
        assertFalse(file.exists());
        assertEquals("", FileUtility.readFile(file));
    }

    @Test
    public void timestampFileSitsInTheStepTimeDirAndRenamesKeepContent() {
        // Timestamp files are named by their date and sit in the .time folder.
        File stamp = FileUtility.getTimestampFile("2014-06-10");
        // PedometerFileManager makes its .time directory with getDataFile(".cypedometer/.time").
        assertEquals(new File(FileUtility.getDataFile(".cypedometer/.time"), "2014-06-10"), stamp);

        // The temp file is written first and then renamed onto the timestamp file. The rename
        // should succeed and keep the contents.
        File temp = FileUtility.getTempFile(".backup");
        FileUtility.writeFile(temp, "1402358400000");
        assertTrue(FileUtility.renameFile(temp, stamp));
        assertEquals("1402358400000", FileUtility.readFile(stamp));
        assertTrue(FileUtility.deleteFile(stamp));
        assertFalse(stamp.exists());
    }
}
