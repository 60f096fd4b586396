package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import app.dictionary.ReaderFragment;
import app.dictionary.WordStudyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Recording one's own voice on the tablet's Course screen (ReaderFragment): record (4) with the
 * elapsed time ticking, stop, and play it back (5). Robolectric's MediaRecorder writes no file, so
 * the test writes the recording where the app told the recorder to, as the device's recorder would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.TABLET, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class ReaderRecordingTest {
    private final int startWordNumber = WordStudyHelper.startWordNumber;

    /** The free range and the recorder are statics; the next test gets them back as they were. */
    @After
    public void restoreFreeRangeAndStopRecording() {
        WordStudyHelper.startWordNumber = startWordNumber;
        WordStudyHelper.stopRecording();
    }

    private static String elapsed(ReaderFragment reader, int seconds) {
        return String.format("%s %d:%02d", reader.getString(R.string.elapsed_time), seconds / 60, seconds % 60);
    }

    /** What the device's recorder does while it records: it writes the sound to the file it was given. */
    private static File recorderWrites() throws Exception {
        File file = new File(shadowOf(WordStudyHelper.recorder).getOutputPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0x3c});
        }
        return file;
    }

    @Test
    public void recordTheTimerRunsThenPlayTheRecordingBack() throws Exception {
        ReaderFragment reader = ReaderTabletTest.open(3);
        reader.timerButton.performClick();
        assertTrue(WordStudyHelper.recording);
        assertEquals(View.VISIBLE, reader.timerText.getVisibility());
        assertEquals(elapsed(reader, 0), reader.timerText.getText().toString());
        File recording = recorderWrites();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(elapsed(reader, 2), reader.timerText.getText().toString());

        // The same button stops recording, and the timer with it.
        reader.timerButton.performClick();
        assertFalse(WordStudyHelper.recording);
        assertNull(WordStudyHelper.recorder);
        assertEquals(View.INVISIBLE, reader.timerText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(elapsed(reader, 2), reader.timerText.getText().toString());

        // Playback of the recording: only the replay button stays usable while it plays.
        reader.repeatButton.performClick();
        assertTrue(WordStudyHelper.isAudioPlaying());
        assertEquals(DataSource.toDataSource(recording.getPath()), shadowOf(WordStudyHelper.player).getDataSource());
        assertFalse(reader.playButton.isEnabled());
        assertFalse(reader.timerButton.isEnabled());
        assertTrue(reader.repeatButton.isEnabled());
        // At its end (it lasts 1 s here) the controls come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(WordStudyHelper.isAudioPlaying());
        assertTrue(reader.playButton.isEnabled());
        assertTrue(reader.timerButton.isEnabled());
    }

    @Test
    public void playingBackWithoutARecordingSaysSo() throws Exception {
        ReaderFragment reader = ReaderTabletTest.open(3);
        reader.repeatButton.performClick();
        assertFalse(WordStudyHelper.isAudioPlaying());
        assertEquals(reader.getString(R.string.recorded_word_file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.playButton.isEnabled());
    }

    @Test
    public void withoutTheMicrophonePermissionRecordingAsksForItFirst() throws Exception {
        ReaderFragment reader = ReaderTabletTest.open(3);
        MainActivity activity = (MainActivity) reader.getActivity();
        shadowOf(activity.getApplication()).denyPermissions("android.permission.RECORD_AUDIO");
        reader.timerButton.performClick();
        assertFalse(WordStudyHelper.recording);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rationale);
        assertEquals(reader.getString(R.string.permission_microphone_rationale), shadowOf(rationale).getMessage().toString());

        // Yes: the system asks, the user allows, and recording starts.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals("android.permission.RECORD_AUDIO", request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        ShadowLooper.idleMainLooper();
        assertTrue(WordStudyHelper.recording);
        assertEquals(View.VISIBLE, reader.timerText.getVisibility());
    }
}
