package com.evvemex.bsdk.util;

import static org.junit.Assert.*;

import android.os.Environment;

import com.hotvision.utility.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivingRecordTest {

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
        record.writeFile("gh".getBytes());
        assertEquals("abcd", read("first"));
        assertEquals("ef", read("second"));

        record.createFile(false, "/living", "third", ".dat");
        record.writeFile("ij".getBytes());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "/living/third.dat").exists());
    }

    @Test
    public void aFrameWithoutAQualifiedFaceReportsNothing() {
        final List<String> reports = new ArrayList<>();
        ModuleSmile smile = new ModuleSmile(new ModuleSmile.FVSmileCallback() {
            public void onFaceLocation(android.graphics.Rect f, android.graphics.Point l, android.graphics.Point r) {
                reports.add("face");
            }

            public void onSmileScore(int score) {
                reports.add("smile " + score);
            }
        });
        Size size = new Size();
        size.width = 4;
        size.height = 4;
        smile.execute(new byte[24], size, 0, 60);
        smile.release();
        assertTrue(reports.isEmpty());
    }
}
