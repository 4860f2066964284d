/*
 * Holds one lazily built AppLifecycleMonitor, shared by every caller of getInstance and created
 * through LazyValue on first access.
 */
package com.valderia.core.func.analysis.lifecycle;

public class AppLifecycleMonitorHolder {

    private static final LazyValue<AppLifecycleMonitor> monitor = new LazyValue<AppLifecycleMonitor>() {
        @Override
        AppLifecycleMonitor create() {
            return new AppLifecycleMonitor();
        }
    };

    public static AppLifecycleMonitor getInstance() {
        return monitor.get();
    }

}
