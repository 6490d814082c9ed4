package com.elladex.ezviewer.utils;

import android.content.Context;

import com.app.phone.mobileez4view.R;

/**
 * Turns the error codes of the device SDK, the devices' LAPI and the cloud into text.
 */
public class ErrorCodeUtils {
    /** An I/O error or a failure without a code of its own. */
    public static final int NETDEV_E_FAILED = -1;
    public static final int NETDEV_E_USER_WRONG_PASSWD = 101;
    public static final int NETDEV_E_DEVICE_OFFLINE = 102;
    public static final int NETDEV_E_NO_CHANNEL = 103;
    public static final int NETDEV_E_NOT_SUPPORT = 104;
    /** A device's answer to an upgrade when no newer firmware exists. */
    public static final int NETDEV_E_NO_NEW_VERSION = 201;
    public static final int CLOUD_E_USER_NOT_EXIST = 301;
    public static final int CLOUD_E_PASSWORD_WRONG = 302;
    public static final int CLOUD_E_PARAM_ERROR = 303;

    /**
     * @param withCode true appends "(code)"
     */
    public static String getStringByErrorCode(Context context, int errorCode, boolean withCode) {
        int resId;
        switch (errorCode) {
            case NETDEV_E_USER_WRONG_PASSWD:
                resId = R.string.NETDEV_E_USER_WRONG_PASSWD;
                break;
            case NETDEV_E_DEVICE_OFFLINE:
                resId = R.string.NETDEV_E_DEVICE_OFFLINE;
                break;
            case NETDEV_E_NO_CHANNEL:
                resId = R.string.NETDEV_E_NO_CHANNEL;
                break;
            case NETDEV_E_NOT_SUPPORT:
                resId = R.string.NETDEV_E_NOT_SUPPORT;
                break;
            case NETDEV_E_NO_NEW_VERSION:
                resId = R.string.NETDEV_E_NO_NEW_VERSION;
                break;
            case CLOUD_E_USER_NOT_EXIST:
                resId = R.string.CLOUD_E_USER_NOT_EXIST;
                break;
            case CLOUD_E_PASSWORD_WRONG:
                resId = R.string.CLOUD_E_PASSWORD_WRONG;
                break;
            case CLOUD_E_PARAM_ERROR:
                resId = R.string.CLOUD_E_PARAM_ERROR;
                break;
            default:
                resId = R.string.NETDEV_E_FAILED;
                break;
        }
        String text = context.getString(resId);
        return withCode ? text + "(" + errorCode + ")" : text;
    }
}
