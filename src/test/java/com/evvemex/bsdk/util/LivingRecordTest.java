/*
 * Checks with Robolectric that LivingRecord writes each frame to the file it opened last, that
 * opening another file or calling closeFile stops writes to the previous one, and that createFile
 * with false leaves no file on storage.
 */
package com.evvemex.bsdk.util;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LivingRecordTest {

    /**
     * Reads a recorded file back as text from the living folder of the shadowed external storage.
     */
    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "/living/" + name + ".dat").toPath()));
    }

    @Test
    public void framesGoToTheOpenFileAndANewFileClosesTheLast() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LivingRecord record = LivingRecord.getInstance();
        record.createFile(true, "/living", "first", ".dat");
        record.writeFile("ab".getBytes());
        record.writeFile("cd".getBytes());
        record.createFile(true, "/living", "second", ".dat");
        record.writeFile("ef".getBytes());
        record.closeFile();
        // Written after closeFile, so neither file gets it: first stays "abcd" and second "ef".
        record.writeFile("gh".getBytes());
        assertEquals("abcd", read("first"));
        assertEquals("ef", read("second"));

        // With false as the first argument, the test expects no third.dat to be created even after
        // a write.
        record.createFile(false, "/living", "third", ".dat");
        record.writeFile("ij".getBytes());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "/living/third.dat").exists());
    }
}
