package com.elladex.base.http;

/**
 * The cloud's addresses, set at start from Clientsetting.
 */
public class HttpUrl {
    public static String baseUrl;
    public static String baseUrl_update;
}
