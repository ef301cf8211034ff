/*
 * Requests "/store/<path>.json" from the configured server and turns the parsed IndexData into a
 * success or failure callback. The callback runs on the main thread, where HttpClient delivers its
 * result.
 */
package com.valnezo.store.net.api;

import com.melink.bqmmsdk.bean.AdBannerInfoBean;
import com.melink.bqmmsdk.bean.PackageCategoryBean;
import com.melink.bqmmsdk.manager.StoreConfigBean;
import com.valnezo.sdk.SdkManager;
import com.zenroro.club.sv.common.net.HttpClient;

import java.util.Collections;
import java.util.List;

/**
 * The store server's catalogue: request("index") gives the categories with their packages, the
 * banner packages and the store settings.
 */
public class StoreApi {

    /**
     * Gson fills these fields by name from the JSON answer; any field that is missing stays null.
     */
    public static class IndexData {
        public List<PackageCategoryBean> categories;
        public AdBannerInfoBean banner;
        public StoreConfigBean config;
    }

    public interface Callback {
        void onSuccess(IndexData data);

        void onFailure();
    }

    public void request(String path, Callback callback) {
        HttpClient.get(SdkManager.getConfig().serverUrl + "/store/" + path + ".json", Collections.emptyMap(),
                IndexData.class, data -> {
                    // HttpClient hands over null on any network or parse error. That, or a missing
                    // categories or banner, counts as failure, while a null config still succeeds.
                    if (data != null && data.categories != null && data.banner != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure();
                    }
                });
    }
}
