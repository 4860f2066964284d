/*
 * Decides whether the calling process is the app's main process. It finds its own pid in the
 * ActivityManager's running-process list and compares that entry's name with the package name.
 * When the list or the pid is missing, it answers true.
 */
package com.ralradex.push.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * 当前进程名与包名相同即为主进程；取不到进程列表时按主进程处理
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                // A secondary process named like "pkg:push" differs from "pkg", so it yields
                // false.
                return context.getPackageName().equals(process.processName);
            }
        }
        return true;
    }
}
