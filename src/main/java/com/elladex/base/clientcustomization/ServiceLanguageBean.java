package com.elladex.base.clientcustomization;

/**
 * One cloud server and the phone language it serves.
 */
public class ServiceLanguageBean {
    public String languageName = "";
    public String serviceUrl = "";

}
