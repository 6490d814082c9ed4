/*
 * Gson model of the LAPI envelope. Data is an untyped Object, so Gson fills it with maps, lists,
 * strings or Double numbers, and callers must convert it again. A missing Response leaves
 * getResponse() null, and a missing StatusCode reads 0.
 */
package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every LAPI answer: {"Response":{"StatusCode":0,"Data":...}}.
 */
public class LAPIResponse {
    @SerializedName("Response")
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        @SerializedName("StatusCode")
        private int statusCode;
        @SerializedName("Data")
        private Object data;

        public int getStatusCode() {
            return statusCode;
        }

        public Object getData() {
            return data;
        }
    }
}
