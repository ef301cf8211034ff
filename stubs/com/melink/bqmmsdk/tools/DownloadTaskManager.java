/*
 * Stand-in for the emoji SDK's download manager (the SDK is not served): downloads a package
 * file from the store server into the app's files, posting DOWNLOADING, then DONE (the package
 * joins the downloaded ones) or FAIL.
 */
package com.melink.bqmmsdk.tools;

import android.content.Context;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.download.DownloadEventBus;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.manager.EmojiPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager {
    private static final DownloadTaskManager instance = new DownloadTaskManager();
    private final Map<String, String> taskStates = new ConcurrentHashMap<>();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    /** "downloading" while the package's download runs, else null. */
    public String getTaskState(String guid) {
        return taskStates.get(guid);
    }

    public void download(Context context, EmojiPackage emojiPackage) {
        if (taskStates.putIfAbsent(emojiPackage.getGuid(), "downloading") != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "emoji");
        new Thread(() -> {
            DownloadEventBus bus = DownloadEventBus.getInstance();
            File file = new File(dir, emojiPackage.getGuid() + ".zip");
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(emojiPackage.getPackageUrl()).openConnection();
                float total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    bus.post(new DownloadEvent(DownloadEvent.State.DOWNLOADING, emojiPackage, 0, total));
                    byte[] buffer = new byte[1024];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        bus.post(new DownloadEvent(DownloadEvent.State.DOWNLOADING, emojiPackage, done, total));
                    }
                }
                taskStates.remove(emojiPackage.getGuid());
                EmojiPackageManager.getInstance().addDownloadedPackage(emojiPackage);
                bus.post(new DownloadEvent(DownloadEvent.State.DONE, emojiPackage, total, total));
            } catch (Exception e) {
                file.delete();
                taskStates.remove(emojiPackage.getGuid());
                bus.post(new DownloadEvent(DownloadEvent.State.FAIL, emojiPackage, 0, 0));
            }
        }).start();
    }
}
