/*
 * Stand-in for the emoji SDK's store settings from the catalogue (the SDK is not served).
 */
package com.melink.bqmmsdk.manager;

public class StoreConfigBean {
}
