/*
 * Records audio on a background thread into a file set by the caller and reports to one listener.
 * startRecording stops any earlier run, opens a stream on the file and starts a thread running an
 * AudioRecordRunnable, whose callbacks report start and failure and store the final message and
 * length. stopRecording interrupts and joins the thread, then either hands file, length and
 * message to the listener or deletes the file. Start and stop are synchronized on this object.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecording {
    private static final String TAG = "AudioRecording";
    private Thread mRecordingThread;

    private AudioRecordRunnable mRecordingRunnable;

    private OnAudioRecordListener onAudioRecordListener;


    private File file;

    private String msg;
    private long audioLength;

    /**
     * Error code sent to onError when startRecording is called before setFile.
     */
    public static final int FILE_NULL = 3;


    public interface OnAudioRecordListener {
        void onRecordingStarted();

        void onError(int error, String msg);

        void onRecordFinished(File file, long length, String msg);
    }

    public void setOnAudioRecordListener(OnAudioRecordListener onAudioRecordListener) {
        this.onAudioRecordListener = onAudioRecordListener;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isRecording() {
        return mRecordingThread != null && mRecordingThread.isAlive();
    }

    public synchronized void startRecording(Context context, boolean isCallBack) {
        if (file == null) {
            onAudioRecordListener.onError(FILE_NULL, "写入文件失败!");
            return;
        }

        try {
            // An earlier run is stopped with deletion, so its partial file is removed before the
            // same file is reopened for the new run.
            if (mRecordingThread != null) {
                stopRecording(true);
            }

            mRecordingRunnable = new AudioRecordRunnable(context, outputStream(file), new AudioRecordRunnable.OnRecorderRunnableListener() {

                @Override
                public void onRecorderFailed(int errorCode, String errorMsg) {
                    onAudioRecordListener.onError(errorCode, errorMsg);
                    // A failure discards the recording: the file is deleted and onRecordFinished
                    // is not sent.
                    stopRecording(true);
                }

                @Override
                public void onRecorderStarted() {
                    onAudioRecordListener.onRecordingStarted();
                }

                @Override
                public void onRecorderFinished(String msg, long audioLength) {
                    AudioRecording.this.msg = msg;
                    AudioRecording.this.audioLength = audioLength;
                }
            }, !isCallBack);

            mRecordingThread = new Thread(mRecordingRunnable);
            mRecordingThread.setName("AudioRecordingThread");
            mRecordingThread.start();

        } catch (IOException e) {
            // An IOException from building the runnable is only printed: no thread is started and
            // the listener hears nothing.
            e.printStackTrace();
        }

    }

    public synchronized void stopRecording(Boolean isDelete) {

        Log.d(TAG, "Recording stopped ");
        if (mRecordingThread != null && mRecordingRunnable != null) {
            // The join waits at most 5000 ms after the interrupt, giving the runnable time to
            // store its length and message before they are read below.
            mRecordingThread.interrupt();

            try {
                mRecordingThread.join(5000);
                // If the join is interrupted, neither the listener call nor the deletion happens.
                if (!isDelete) {
                    onAudioRecordListener.onRecordFinished(file, audioLength, msg);
                } else {
                    deleteFile();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mRecordingThread = null;
        mRecordingRunnable = null;
    }

    private void deleteFile() {
        if (file != null && file.exists()) {
            boolean delete = file.delete();
            Log.d(TAG, String.format("deleting file success %b ", delete));

        }

    }

    private OutputStream outputStream(File file) {
        if (file == null) {
            throw new RuntimeException("file is null !");
        } else {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException("could not build OutputStream from this file " + file.getName(), e);
            }
        }
    }

}
