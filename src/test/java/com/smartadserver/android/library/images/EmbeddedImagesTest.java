/*
 * Decodes both bitmaps held by EmbeddedImages and requires positive width and height for each, so
 * corrupt embedded data fails the test.
 */
package com.smartadserver.android.library.images;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedImagesTest {

    @Test
    public void bothImagesDecode() {
        assertTrue(EmbeddedImages.imageOne.getWidth() > 0 && EmbeddedImages.imageOne.getHeight() > 0);
        assertTrue(EmbeddedImages.imageTwo.getWidth() > 0 && EmbeddedImages.imageTwo.getHeight() > 0);
    }
}
