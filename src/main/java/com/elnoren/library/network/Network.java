/*
 * Gives static access to the network settings. setup stores the Application and a Configuration,
 * and each getter reads from that Configuration or, if none was set, from a freshly built default.
 * The setters replace the stored Configuration with a modified copy. setAcceptLanguage can also
 * persist the language through SPUtil under SP_NAME.
 */
package com.elnoren.library.network;

import android.app.Application;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.elnoren.library.network.okhttp.CookieHandler;
import com.elnoren.library.util.Checkman;
import com.elnoren.library.util.SPUtil;

import java.util.Objects;

public class Network {

    public static final String SP_NAME = "_app_network";
    public static final String SP_KEY_ACCEPT_LANGUAGE = "accept_language";

    private static Application sApplication;
    private static Configuration sConfiguration;

    private Network() {
    }

    public static void setup(Application application, Configuration configuration) {
        sApplication = application;
        sConfiguration = configuration;
    }

    private static Configuration getConfiguration() {
        // Without a stored configuration, each call builds a new default, so the factory and
        // cookie handler instances differ between calls.
        return sConfiguration == null ? getDefaultConfiguration() : sConfiguration;
    }

    private static Configuration getDefaultConfiguration() {
        return new Configuration.Builder()
                .setUserAgent(getDefaultUserAgent())
                .setAcceptLanguage(getDefaultAcceptLanguage())
                .setHeaderInterceptorFactory(new DefaultHeaderInterceptorFactory())
                .setCookieHandler(new ACookieHandler())
                .build();
    }

    public static boolean isTrustServerCertificate() {
        return getConfiguration().isTrustServerCertificate();
    }

    public static String getDefaultUserAgent() {
        // Reads the http.agent system property, which is null when the property is absent.
        return System.getProperty("http.agent");
    }

    public static String getUserAgent() {
        return getConfiguration().getUserAgent();
    }

    public static void setUserAgent(String userAgent) {
        // Works before setup too: the copy starts from the default configuration and is then
        // stored, so later getters use it.
        sConfiguration = getConfiguration().newBuilder()
                .setUserAgent(userAgent)
                .build();
    }

    public static String getDefaultAcceptLanguage() {
        // First system locale as a BCP 47 tag, such as zh-CN.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).toLanguageTag();
    }

    public static String getAcceptLanguage() {
        return getConfiguration().getAcceptLanguage();
    }

    public static void setAcceptLanguage(String acceptLanguage) {
        setAcceptLanguage(acceptLanguage, false);
    }

    public static void setAcceptLanguage(String acceptLanguage, boolean persistence) {
        // Without setup there is no Application for storage, so the call does nothing.
        if (sApplication == null) {
            return;
        }
        // Blank values and the value already in use are ignored.
        if (Checkman.isNotBlank(acceptLanguage) && !Objects.equals(getConfiguration().getAcceptLanguage(), acceptLanguage)) {
            if (persistence) {
                SPUtil.putString(sApplication, SP_NAME, SP_KEY_ACCEPT_LANGUAGE, acceptLanguage);
            }
            final String savedAcceptLanguage = SPUtil.getString(sApplication, SP_NAME, SP_KEY_ACCEPT_LANGUAGE, null);
            // A persisted call always applies. A non-persisted one applies only while no language
            // is saved, so a saved choice is not overridden; for example, with "en" saved,
            // setAcceptLanguage("fr") leaves the configuration unchanged.
            if (persistence || Checkman.isBlank(savedAcceptLanguage)) {
                sConfiguration = getConfiguration().newBuilder()
                        .setAcceptLanguage(acceptLanguage)
                        .build();
            }
        }
    }

    public static HeaderInterceptorFactory getHeaderInterceptorFactory() {
        return getConfiguration().getHeaderInterceptorFactory();
    }

    public static CookieHandler getCookieHandler() {
        return getConfiguration().getCookieHandler();
    }

}
