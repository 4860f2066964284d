/*
 * Stores the analytics configuration and copies its game id and cpid into the AppInfo singleton as
 * the extra id and channel id. It then hands ServerTime a sync with the configuration's time URL
 * through ThreadUtil.runInBackground, so init can return before that sync has run.
 */
package bootstrap;

import android.content.Context;

import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.func.analysis.comman.ServerTime;
import com.valderia.core.utils.app.ThreadUtil;

import appinfo.AppInfo;

/**
 * Keeps the analytics configuration, fills AppInfo and syncs the server clock from the time URL.
 */
public class AnalysisInitializer {
    private static final AnalysisInitializer instance = new AnalysisInitializer();

    /**
     * Volatile, so getConfig on another thread sees the configuration that init stored; it is null
     * until init has run.
     */
    private volatile JMConfiguration config;

    public static AnalysisInitializer getInstance() {
        return instance;
    }

    public void init(Context context, final JMConfiguration config) {
        this.config = config;
        AppInfo.getInstance().init(config.getGameid(), config.getCpid());
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                ServerTime.getInstance().sync(config.getTimeUrl());
            }
        });
    }

    public JMConfiguration getConfig() {
        return config;
    }
}
