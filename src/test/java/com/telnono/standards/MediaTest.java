/*
 * Tests the video and sound-recording paths. The page calls video or recording with an applyId and
 * token, the user taps a button, the file is uploaded, and the page is told through a callWeb
 * script. Helpers write short UTF-8 text files as media and read back what the server kept for an
 * id and type. compressVideo is also called directly, to check both its copied result and its
 * fallback to the original path.
 */
package com.telnono.standards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.telnono.standards.Utils.CompressUtils;
import com.telnono.standards.Utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Writes content as UTF-8 into the app's cache directory, so its bytes can later be compared
     * as text.
     */
    private static File clip(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** What the server stand-in stored for the uploads with this id and type: the file, then its fields. */
    static String[] stored(String id, String type) throws Exception {
        // Kept files are matched by name: the id and an underscore at the start, the type as the
        // extension, for example 8_….mp4. The first match wins, and its fields are read from the
        // same path with .json appended.
        for (File file : Start.serverFiles().listFiles()) {
            if (file.getName().startsWith(id + "_") && file.getName().endsWith("." + type)) {
                return new String[]{new String(Files.readAllBytes(file.toPath()), "UTF-8"),
                        new String(Files.readAllBytes(new File(file.getPath() + ".json").toPath()), "UTF-8")};
            }
        }
        throw new AssertionError("nothing stored for " + id + " " + type);
    }

    @Test
    public void aRecordedVideoIsUploadedAsMp4WithThePagesFieldsAndHandedToThePage() throws Exception {
        // All four permissions are granted before the activity starts, so the video path passes
        // its permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Start.putOnStorage(clip("clip.mp4", "video frames"));
        MainActivity activity = Start.firstStart(Start.server());
        Start.call(activity, "video", "{\"applyId\":\"8\",\"token\":\"t\"}");
        Start.tap(activity, "录像");
        // String.valueOf turns a null last script into "null", so the wait condition does not
        // throw before any script has run.
        Start.waitFor("the page told", () -> String.valueOf(Start.page(activity).getLastEvaluatedJavascript()).startsWith("callWebUploadVideo("));
        assertEquals("video frames", stored("8", "mp4")[0]);
        // The kept fields hold the file type, the page's applyId as id, and its token, in that
        // order.
        assertTrue(stored("8", "mp4")[1].contains("\"filesType\":\"mp4\",\"id\":\"8\",\"token\":\"t\""));
    }

    @Test
    public void compressVideo2AnswersTheCompressedCopyOrTheOriginalWhenCompressingFails() throws Exception {
        File original = clip("in.mp4", "video frames");
        // The one-slot array lets the anonymous callback hand back its answer, because a local it
        // captures must be effectively final.
        final String[] answer = new String[1];
        CompressUtils.CallBack callBack = new CompressUtils.CallBack() {
            @Override
            public void onResult(String path) {
                answer[0] = path;
            }
        };
        CompressUtils.compressVideo(RuntimeEnvironment.getApplication(), original.getPath(), callBack);
        // The answer must be a different path whose bytes match the original's.
        assertNotEquals(original.getPath(), answer[0]);
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(answer[0]).toPath()));

        // The aCompressVideo folder under FileUtils.getPath() is emptied and replaced by a plain
        // file of the same name. compressVideo then has nowhere to write and must answer with the
        // original path.
        File compressDir = new File(FileUtils.getPath(), "aCompressVideo");
        for (File file : compressDir.listFiles()) {
            file.delete();
        }
        assertTrue(compressDir.delete() && compressDir.createNewFile());
        CompressUtils.compressVideo(RuntimeEnvironment.getApplication(), original.getPath(), callBack);
        assertEquals(original.getPath(), answer[0]);
    }

    @Test
    public void theRecordBallRecordsOnTheFirstTapAndOnTheSecondUploadsAnMp3TellsThePageAndGoes() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.call(activity, "recording", "{\"applyId\":\"9\",\"token\":\"t\"}");
        Start.tap(activity, "录音");
        // The bytes given to speak are what the server must keep as the mp3, so the upload carries
        // the recording unchanged.
        Start.speak(activity, "sound".getBytes("UTF-8"));
        Start.tap(activity, "停止");
        Start.waitFor("the page told", () -> String.valueOf(Start.page(activity).getLastEvaluatedJavascript()).startsWith("callWebUploadRecord("));
        assertEquals("sound", stored("9", "mp3")[0]);
        assertTrue(stored("9", "mp3")[1].contains("\"filesType\":\"mp3\",\"id\":\"9\",\"token\":\"t\""));
        // After the upload the ball is gone, so tapping 录音 must throw an IllegalArgumentException
        // that names the label. Reaching the next line means the ball was still shown.
        try {
            Start.tap(activity, "录音");
            throw new AssertionError("the ball is still there");
        } catch (IllegalArgumentException gone) {
            assertTrue(gone.getMessage().contains("录音"));
        }
    }
}
