/*
 * Builds the backend's page and API addresses by appending fixed paths to the base URL given to
 * init.
 */
package com.zenroro.club.sv.common.config;

/**
 * The backend's addresses, all under the base URL setting.
 */
public class HallUrls {
    /**
     * Null until init; before that, every getter returns a string starting with "null".
     */
    private static String baseUrl;

    public static void init(String url) {
        baseUrl = url;
    }

    public static String getAgreementUrl() {
        // A base of "B" gives "B/pages/agreement.html".
        return baseUrl + "/pages/agreement.html";
    }

    public static String getPrivacyUrl() {
        return baseUrl + "/pages/privacy.html";
    }

    public static String getCustomerServiceUrl() {
        return baseUrl + "/pages/customer_service.html";
    }

    public static String getImCheckUrl() {
        return baseUrl + "/api/im/check";
    }

    public static String getOnePassLoginUrl() {
        return baseUrl + "/api/login/onepass";
    }
}
