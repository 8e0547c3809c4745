/*
 * Checks that scaleImageToWithSize shrinks a picture to fit inside a width-by-height box while
 * keeping its aspect ratio. The scaled copy must be written to a file that is not empty.
 */
package me.garsavio.GarsavioDoctor.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUtilsTest {

    @Test
    public void scalesAPhotoToFitTheUploadBox() throws Exception {
        FileUtility.setAppStorageDir("cypedometer");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A blank 2000 by 1000 RGB image written as PNG is enough, because only its size matters
        // to the scaling.
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", photo);

        ImageUtils.ImageScaleResult result =
                ImageUtils.scaleImageToWithSize(Uri.fromFile(photo).toString(), 768, 1024);
        // The width bounds the 2000 by 1000 source in a 768 by 1024 box: 768 / 2000 = 0.384, and
        // 1000 × 0.384 = 384. The expected result is therefore 768 by 384.
        assertEquals(768, result.width);
        assertEquals(384, result.height);
        assertTrue(new File(result.imageUri).length() > 0);
    }
}
