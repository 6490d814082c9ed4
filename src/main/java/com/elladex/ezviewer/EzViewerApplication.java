/*
 * At process start, reads clientsetting.json from the assets through Gson into the static
 * clientsetting, then sets HttpUrl.baseUrl from it for the phone's language and sets
 * baseUrl_update to that address plus "/update". A missing or unreadable file stops start-up with
 * IllegalStateException, because screens read clientsetting directly.
 */
package com.elladex.ezviewer;

import android.app.Application;

import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.http.HttpUrl;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Loads the client settings and points the app at the cloud server of the phone's language.
 */
public class EzViewerApplication extends Application {
    public static Clientsetting clientsetting;

    @Override
    public void onCreate() {
        super.onCreate();
        try (Reader reader = new InputStreamReader(getAssets().open("clientsetting.json"), StandardCharsets.UTF_8)) {
            clientsetting = new Gson().fromJson(reader, Clientsetting.class);
        } catch (IOException e) {
            throw new IllegalStateException("clientsetting.json cannot be read", e);
        }
        HttpUrl.baseUrl = clientsetting.getServiceUrlByCurrentLanguage(this);
        HttpUrl.baseUrl_update = HttpUrl.baseUrl + "/update";
    }
}
