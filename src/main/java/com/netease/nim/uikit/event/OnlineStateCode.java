/*
 * Online states with fixed int codes 0, 1 and 2, convertible both ways; getOnlineStateCode returns
 * null for any other code.
 */
package com.netease.nim.uikit.event;

public enum OnlineStateCode {

    Online(0),

    Busy(1),

    Offline(2);

    private int value;

    OnlineStateCode(int value) {
        this.value = value;
    }

    /**
     * 获取int型value
     */
    public final int getValue() {
        return value;
    }

    /**
     * int型转目标对象
     */
    public static OnlineStateCode getOnlineStateCode(int value) {
        switch (value) {
            case 0:
                return Online;
            case 1:
                return Busy;
            case 2:
                return Offline;
        }
        return null;
    }
}
