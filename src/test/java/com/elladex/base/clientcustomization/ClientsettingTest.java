/*
 * Checks that getServiceUrlByCurrentLanguage picks the service URL of the entry matching the
 * current locale's language, or defServiceUrl when none matches.
 */
package com.elladex.base.clientcustomization;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClientsettingTest {

    private static ServiceLanguageBean bean(String languageName, String serviceUrl) {
        ServiceLanguageBean bean = new ServiceLanguageBean();
        bean.languageName = languageName;
        bean.serviceUrl = serviceUrl;
        return bean;
    }

    /**
     * The fr qualifier makes French the locale language for the first call.
     */
    @Test
    @Config(qualifiers = "fr")
    public void firstEntryOfTheLanguageIgnoringCaseElseTheDefault() {
        Clientsetting setting = new Clientsetting();
        setting.defServiceUrl = "http://default";
        setting.serviceUrlList.add(bean("en", "http://en"));
        // FR comes before fr and matches it ignoring case, so fr1 rather than fr2 is expected.
        setting.serviceUrlList.add(bean("FR", "http://fr1"));
        setting.serviceUrlList.add(bean("fr", "http://fr2"));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://fr1", setting.getServiceUrlByCurrentLanguage(context));

        // No entry is for de, so the default URL is returned.
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("http://default", setting.getServiceUrlByCurrentLanguage(context));
    }
}
