/*
 * Built with a stream and a listener, then run on its own thread. The constructor checks the
 * device's minimum buffer size, run reads chunks of that size and counts the bytes, and fail posts
 * errors to the main thread. Once run starts, the stream belongs to this runnable and is closed
 * however run ends.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into the stream until its thread is
 * interrupted, then closes the stream. Start and failure are reported on the main thread, where
 * the recorder can stop this thread; the finish is handed over on this thread, before it ends.
 */
public class AudioRecordRunnable implements Runnable {
    /**
     * ERROR_INIT when the recorder did not initialize; ERROR_READ for a negative read or an
     * exception while recording.
     */
    public static final int ERROR_INIT = 1;
    public static final int ERROR_READ = 2;

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public interface OnRecorderRunnableListener {
        void onRecorderFailed(int errorCode, String errorMsg);

        void onRecorderStarted();

        void onRecorderFinished(String msg, long audioLength);
    }

    private final OutputStream outputStream;
    private final OnRecorderRunnableListener listener;
    private final boolean silent;
    private final int bufferSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * silent leaves out the started report.
     */
    public AudioRecordRunnable(Context context, OutputStream outputStream,
                               OnRecorderRunnableListener listener, boolean silent) throws IOException {
        // A non-positive size is an error code from the platform, so construction fails before any
        // thread or recorder exists.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (bufferSize <= 0) {
            throw new IOException("no audio input: " + bufferSize);
        }
        this.outputStream = outputStream;
        this.listener = listener;
        this.silent = silent;
    }

    @Override
    public void run() {
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        long bytes = 0;
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(ERROR_INIT, "录音初始化失败");
                return;
            }
            record.startRecording();
            if (!silent) {
                mainHandler.post(listener::onRecorderStarted);
            }
            byte[] buffer = new byte[bufferSize];
            // The interrupt flag is checked once per chunk, so stopping can wait for one blocking
            // read to return.
            while (!Thread.currentThread().isInterrupted()) {
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    fail(ERROR_READ, "录音读取失败: " + read);
                    return;
                }
                outputStream.write(buffer, 0, read);
                bytes += read;
            }
            record.stop();
            // The duration in ms comes from 2 bytes per 16-bit mono sample at 16000 samples per
            // second: 32000 bytes give 1000 ms.
            listener.onRecorderFinished("录音完成", bytes * 1000 / (SAMPLE_RATE * 2));
        } catch (IOException | IllegalStateException e) {
            fail(ERROR_READ, e.getMessage());
        } finally {
            // Runs after success, failure or an exception, so the microphone and the stream are
            // freed even after an early return.
            record.release();
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void fail(int errorCode, String errorMsg) {
        mainHandler.post(() -> listener.onRecorderFailed(errorCode, errorMsg));
    }
}
