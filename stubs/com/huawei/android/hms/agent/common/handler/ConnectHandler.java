/*
 * Stand-in for Huawei mobile services' connect callback (see HMSAgent).
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int errorCode);
}
