package com.valnezo.store.net.api;

import com.valnezo.base.data.model.page.ShopConfig;
import com.valnezo.base.thread.TaskDispatcher;
import com.valnezo.sdk.SdkManager;
import com.zenroro.club.sv.common.net.HttpClient;

import java.util.Collections;

/**
 * Fetches the store page settings from the store server for a listener, on its thread.
 */
public class StoreApiTask {

    public interface Listener {
        TaskDispatcher.ThreadMode getThreadMode();

        /** config is null where the request failed. */
        void onResult(ShopConfig config);
    }

    public void execute(Listener listener) {
        HttpClient.get(SdkManager.getConfig().serverUrl + "/store/config.json", Collections.emptyMap(), ShopConfig.class,
                config -> TaskDispatcher.dispatch(listener.getThreadMode(), () -> listener.onResult(config)));
    }
}
