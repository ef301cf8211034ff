/*
 * Checks the order of AudioRecording's listener events. Starting before a file is set reports
 * FILE_NULL; with a file set, it reports started and then finished with that file's name, and the
 * file holds data. When every read fails, only ERROR_READ is reported and no file is left behind.
 */
package com.netease.nim.uikit.business.session.module.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioRecord;

import com.zenroro.club.sv.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File file = new File(app.getCacheDir(), "voice.pcm");
    /**
     * Filled by the listener callbacks in the order they arrive, so the assertions check both the
     * kind and the order of events.
     */
    private final List<String> events = new ArrayList<>();
    private final AudioRecording recording = new AudioRecording();

    {
        // Runs for each new test instance, so every test starts with a fresh recording, listener
        // and event list.
        recording.setOnAudioRecordListener(new AudioRecording.OnAudioRecordListener() {
            @Override
            public void onRecordingStarted() {
                events.add("started");
            }

            @Override
            public void onError(int error, String msg) {
                events.add("error " + error);
            }

            @Override
            public void onRecordFinished(File f, long length, String msg) {
                events.add("finished " + f.getName());
            }
        });
    }

    @Test
    public void recordsIntoTheFileUntilStopped() throws Exception {
        // Called before setFile, so this first start fails and FILE_NULL becomes event 0.
        recording.startRecording(app, false);
        recording.setFile(file);
        recording.startRecording(app, true);
        // The sleep lets the recording run and write data, and idling the main looper then
        // delivers any callbacks posted to it.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(recording.isRecording());
        recording.stopRecording(false);

        assertEquals("error " + AudioRecording.FILE_NULL, events.get(0));
        assertEquals("started", events.get(1));
        assertEquals("finished voice.pcm", events.get(2));
        // A non-empty file shows that data was written before the stop.
        assertTrue(file.length() > 0);
    }

    @Test
    public void aFailedReadLeavesNoFileAndReportsOneError() throws Exception {
        // Every read returns ERROR_INVALID_OPERATION, so the recording fails on its first read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        recording.setFile(file);
        recording.startRecording(app, false);
        // Waits until recording has ended and the file has been removed.
        TestSupport.await(() -> !recording.isRecording() && !file.exists());
        ShadowLooper.idleMainLooper();
        // Exactly one event in all: no started or finished, only the read error.
        assertEquals(Collections.singletonList("error " + AudioRecordRunnable.ERROR_READ), events);
        // Cleared so that later recordings see normal reads again.
        ShadowAudioRecord.clearSource();
    }
}
