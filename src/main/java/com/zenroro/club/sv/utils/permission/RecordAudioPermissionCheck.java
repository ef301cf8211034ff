/*
 * Probes the microphone by opening a mono 16-bit recorder at 44100 Hz, starting it and reading one
 * buffer; only a positive read counts as permission.
 */
package com.zenroro.club.sv.utils.permission;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Before runtime permissions a denied microphone shows only as a recorder that does not start or
 * read.
 */
public class RecordAudioPermissionCheck {

    public static boolean isHasPermission() {
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A result of zero or less is an error code rather than a size, so the probe gives up
        // before creating a recorder.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            // A read of zero or an error code counts as no permission.
            return record.read(new byte[bufferSize], 0, bufferSize) > 0;
        } catch (IllegalStateException e) {
            return false;
        } finally {
            // Released on every path, so the microphone is free for the caller afterwards.
            record.release();
        }
    }
}
