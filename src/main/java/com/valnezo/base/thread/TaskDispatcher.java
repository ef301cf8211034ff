package com.valnezo.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a result on the thread its listener asks for.
 */
public class TaskDispatcher {
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public enum ThreadMode {
        UI, BACKGROUND
    }

    public static void dispatch(ThreadMode mode, Runnable task) {
        if (mode == ThreadMode.UI) {
            UiThreadHelper.UiHandler.post(task);
        } else {
            background.execute(task);
        }
    }
}
