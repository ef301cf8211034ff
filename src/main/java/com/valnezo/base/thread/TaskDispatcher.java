package com.valnezo.base.thread;

/**
 * Runs a result on the thread its listener asks for.
 */
public class TaskDispatcher {

    public enum ThreadMode {
        UI
    }

    public static void dispatch(ThreadMode mode, Runnable task) {
        UiThreadHelper.UiHandler.post(task);
    }
}
