package com.valnezo.base.thread;

/**
 * Runs a result on the thread its listener asks for; the UI thread is the one mode they ask for.
 */
public class TaskDispatcher {

    public enum ThreadMode {
        UI
    }

    public static void dispatch(ThreadMode mode, Runnable task) {
        UiThreadHelper.UiHandler.post(task);
    }
}
