package com.valnezo.core.data.promotion.model;

import java.io.Serializable;

/**
 * A promotion shown with a video; openType says which of its fields it opens.
 */
public class PromotionInfo implements Serializable {
    public String guid;
    public String openType;
    public String popup;
    public String video;
    public String pageUrl;
    public String app;
}
