package com.netease.nim.uikit.business.session.module.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    @Test
    public void recordsIntoTheFileUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "voice.pcm");
        List<String> events = new ArrayList<>();
        AudioRecording recording = new AudioRecording();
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
        recording.startRecording(app, false);
        recording.setFile(file);
        recording.startRecording(app, true);
        Thread.sleep(300);
        assertTrue(recording.isRecording());
        recording.stopRecording(false);

        assertEquals("error " + AudioRecording.FILE_NULL, events.get(0));
        assertEquals("started", events.get(1));
        assertEquals("finished voice.pcm", events.get(2));
        assertTrue(file.length() > 0);
    }
}
