/*
 * Checks fileManager on its own, without an activity: a file reads back as null until downloaded,
 * a download stores the served text exactly, and a download made while "standin.offline" is "true"
 * sets bNetworkError.
 */
package tw.com.norbetix.www.markettrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloading a content file into the app's files and reading it back. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @Test
    public void downloadsAndReadsBackContentFiles() throws Exception {
        Harness.start();
        fileManager files = new fileManager(RuntimeEnvironment.getApplication());
        assertEquals(null, files.readContentFile("forcast_veg.txt"));
        files.downloadSingalFile("forcast_veg.txt");
        files.downloadSingalFile("forcast_other.txt");
        assertFalse(files.bNetworkError);
        assertEquals("<h3>蔬菜價格預測</h3>\n<p>本週蔬菜供應充足，甘藍、小白菜價格持平，番茄價格略降。</p>\n", files.readContentFile("forcast_veg.txt"));
        assertTrue(files.readContentFile("forcast_other.txt").startsWith("<h3>水果價格預測</h3>\n"));
        // The flag lives on the fileManager instance, so the same object is reused to see it flip
        // from false to true.
        System.setProperty("standin.offline", "true");
        files.downloadSingalFile("forcast_veg.txt");
        assertTrue(files.bNetworkError);
    }
}
