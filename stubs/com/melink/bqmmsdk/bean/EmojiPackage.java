/*
 * Stand-in for the emoji SDK's package (the SDK is not served): what the store lists and
 * downloads. downstate: "0" not downloaded, "2" downloading, "1" downloaded.
 */
package com.melink.bqmmsdk.bean;

import java.io.Serializable;

public class EmojiPackage implements Serializable {
    private String guid;
    private String name;
    private String intro;
    private String cover;
    private String banner;
    private String packageUrl;
    private String downstate;
    private float downloadpro = -1;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getCover() {
        return cover;
    }

    public String getBanner() {
        return banner;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getDownstate() {
        return downstate;
    }

    public void setDownstate(String downstate) {
        this.downstate = downstate;
    }

    public float getDownloadpro() {
        return downloadpro;
    }

    public void setDownloadpro(float downloadpro) {
        this.downloadpro = downloadpro;
    }
}
