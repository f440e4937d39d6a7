/*
 * Keeps a process-wide list of open activities so the app can reach the newest screen, close one
 * or all screens, and ask whether an activity class is still alive; it also asks the system
 * whether the app's own process has left the foreground. Activities enter only through
 * addActivity, which skips nulls and duplicates, and leave only through finishActivity or
 * finishAllActivity, so callers must pair these calls with the activity lifecycle for the list to
 * stay accurate. The stack is static, so every caller shares it whether or not getInstance was
 * used.
 */
package com.stone.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
    /**
     * Static, so each activity stays referenced here until finishActivity or finishAllActivity
     * removes it; the Stack is used as an ordered list with the newest entry last.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // The contains check makes repeat calls harmless: an activity already present keeps its
        // original place rather than moving to the end.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // This is the most recently added activity, which is the top screen only if activities are
        // added in the order they open.
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity，并从堆栈中移除
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed first so the list forgets it even when it is already
            // finishing, and the isFinishing check avoids calling finish twice.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // The loop runs over a copy, and the shared stack is emptied before any finish call, so
        // the loop never walks the shared stack while other calls may change it.
        Stack<Activity> listActivity = new Stack<Activity>();
        listActivity.addAll(activityStack);
        activityStack.clear();
        for (Activity activity : listActivity) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序：关闭全部界面
     */
    public void AppExit() {
        try {
            finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定的Activity是否在运行（在堆栈中且未结束）
     */
    public static boolean checkActivityRunning(Context context, Class<?> cls) {
        // The context argument is never read, and only exact class equality counts, so an instance
        // of a subclass of cls does not match.
        for (Activity activity : activityStack) {
            if (activity != null && activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用程序是否在后台运行
     */
    public static boolean isAppInBackground() {
        try {
            Context context = ApplicationStone.getInstance();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> listProcess = activityManager.getRunningAppProcesses();
            if (listProcess == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : listProcess) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    // True only when this app's process is found with any importance other than
                    // foreground, for example visible or service; a null list, no matching process
                    // name, or any exception all give false.
                    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
