package com.elnoren.mobile;

import com.bribetor.androidnma.activityzhjy.NmaApplication;
import com.elnoren.android.AppBuildConfig;
import com.elnoren.android.http1.CxHttp;
import com.elnoren.android.log.CxLog;
import com.elnoren.library.app.ApplicationDelegate;
import com.elnoren.library.network.ACookieHandler;
import com.elnoren.library.network.Configuration;
import com.elnoren.library.network.DefaultHeaderInterceptorFactory;
import com.elnoren.library.network.Network;
import com.elnoren.mobile.util.ServerSettings;
import com.elnoren.mobile.util.UAUtil;
import com.elnoren.mobile.zhijiaogansu.BuildConfig;

/**
 * The application: sets up what the helper libraries expect before the first screen opens (the
 * activity registry, build values, logging, user agent and network settings) and reads the
 * addresses of the shell's servers. It extends the office module's application class, whose
 * screens cast getApplication() to it.
 */
public class App extends NmaApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationDelegate.setup(this);
        AppBuildConfig.setBuildConfigCallback(new AppBuildConfig.BuildConfigCallback() {
            @Override
            public String APPLICATION_ID() {
                return BuildConfig.APPLICATION_ID;
            }

            @Override
            public boolean DEBUG() {
                return BuildConfig.DEBUG;
            }

            @Override
            public String BUILD_TYPE() {
                return BuildConfig.BUILD_TYPE;
            }

            @Override
            public String FLAVOR() {
                return "";
            }

            @Override
            public boolean BETA() {
                return false;
            }

            @Override
            public String DIRECTORY_APP() {
                // null: media are saved under the package name
                return null;
            }

            @Override
            public int STUDY_VERSION_UA() {
                return BuildConfig.VERSION_CODE;
            }
        });
        CxLog.newConfig(this)
                .setDebug(BuildConfig.DEBUG)
                .setLogcatEnable(BuildConfig.DEBUG)
                .setup();
        CxHttp.newConfig().setDebug(BuildConfig.DEBUG).setup();
        UAUtil.initUserAgent(this);
        Network.setup(this, new Configuration.Builder()
                .setUserAgent(UAUtil.getHTTPUserAgent())
                .setAcceptLanguage(Network.getDefaultAcceptLanguage())
                .setHeaderInterceptorFactory(new DefaultHeaderInterceptorFactory())
                .setCookieHandler(new ACookieHandler())
                .build());
        ServerSettings.load(this);
    }
}
