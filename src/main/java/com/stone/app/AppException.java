/*
 * Serves as a checked exception that carries a code and a message, and also as the
 * uncaught-exception handler that records a crash and ends the process. Static helpers turn
 * request failures into user feedback: handleException picks a connection toast or a generic toast
 * based on network state, and handleAccountException maps a server response code to a toast or,
 * for one code, a dialog. The static mContext set by the constructor is shared by the crash path
 * and by handleAccountException, so an instance must exist before either runs. On a main-thread
 * crash, uncaughtException reports to MobclickAgent and shows a toast from a helper thread. It
 * then gathers version and Build data into mLogInfo, writes a timestamped crash file and kills the
 * process.
 */
package com.stone.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.kantu.jyss.R;
import com.stone.app.http.BaseURL;
import com.stone.app.model.PublicResponse;
import com.stone.app.ui.activity.AppSplashActivity;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.UiHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An instance can be registered as a thread's uncaught-exception handler, while the same type also
 * serves as the exception whose printStackTrace logs errorCode and errorMessage.
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler
{

                    private static final long serialVersionUID = 1L;

                    /**
                     * Written only through setExCode and read by getErrorCode and printStackTrace;
                     * when it was never set, string concatenation prints it as the text null.
                     */
                    private String errorCode;
                    /**
                     * Written only through setExMessage; like errorCode, it stays null until set
                     * and is logged by printStackTrace.
                     */
                    private String errorMessage;

                    public String getErrorCode()
                    {
                                        return errorCode;
                    }

                    public void setExCode(String errorCode)
                    {
                                        this.errorCode = errorCode;
                    }

                    public String getErrorMessage()
                    {
                                        return errorMessage;
                    }

                    public void setExMessage(String errorMessage)
                    {
                                        this.errorMessage = errorMessage;
                    }

                    /**
                     * Error Info Save
                     */
                    private Map<String, String> mLogInfo = new HashMap<String, String>();
                    /**
                     * Static, so the context passed to the most recent constructor is the one used
                     * by every instance's crash path and by the static handleAccountException; it
                     * stays null until some AppException has been constructed.
                     */
                    private static Context mContext;

                    /**
                     * Each construction overwrites the shared static mContext, so building a
                     * second AppException redirects the crash handler and handleAccountException
                     * to the newer context.
                     */
                    public AppException(Context context)
                    {
                                        mContext = context;
                    }

                    /**
                     * Error Handle Global Method
                     *
                     * @param context
                     * @param errorCode
                     * @param errorMessage
                     * @return true if the network is unavailable, false otherwise
                     */
                    public static boolean handleException(final Context context, String errorCode, String errorMessage)
                    {
                                        // Network state is checked first so an offline device gets
                                        // the connection message instead of the generic one. For
                                        // example, with no network the caller receives true and
                                        // sees only the connection toast; with a network it
                                        // receives false after the generic toast.
                                        if (!NetworkUtils.isNetworkAvailable(context))
                                        {
                                                            AppException.handleExceptionNetworkNo(context);
                                                            return true;
                                        }
                                        // errorCode and errorMessage are passed along, but
                                        // handleExceptionSelf shows one fixed string whatever
                                        // their values are.
                                        AppException.handleExceptionSelf(context, errorCode, errorMessage);
                                        return false;
                    }

                    /**
                     * Error Handle Network Unavailable
                     *
                     * @param context
                     */
                    private static void handleExceptionNetworkNo(final Context context)
                    {
                                        // Repeats the availability test, so the toast appears only
                                        // if the network is still down at this moment.
                                        if (!NetworkUtils.isNetworkAvailable(context))
                                        {
                                                            ToastUtils.showToastPublic(context.getString(R.string.app_exception_connect_no));
                                        }
                    }

                    /**
                     * Error Handle Self
                     *
                     * @param context
                     * @param errorCode
                     * @param errorMessage
                     */
                    private static void handleExceptionSelf(final Context context, String errorCode, String errorMessage)
                    {
                                        // The text is resolved from the context argument, not from
                                        // the static mContext, so the handleException path works
                                        // even before any AppException has been constructed.
                                        ToastUtils.showToastPublic(context.getString(R.string.app_exception_self));
                    }

    /**
     * Logs the code and message under the tag AppException before the standard trace; an exception
     * with neither set logs errorCode:null,errorMessage:null.
     */
    public void printStackTrace()
    {
        LogUtils.e("AppException", "errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                super.printStackTrace();
                    }

                    /**
                     * Uncaught Exception Handle Error
                     */
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex)
                    {
                                        // Reporting happens before the thread check, so crashes on
                                        // every thread reach MobclickAgent, even though only
                                        // main-thread crashes go on to be logged and end the
                                        // process.
                                        MobclickAgent.reportError(mContext, ex);
                                        // A crash on any other thread returns here without writing
                                        // a crash file or killing the process; that thread still
                                        // terminates, as any thread does after its uncaught
                                        // handler returns, while the main thread keeps running.
                                        if (Looper.getMainLooper().getThread() != thread)
                                        {
                                                            return;
                                        }
                                        // handleException returns false only for a null throwable,
                                        // so for any real crash the else branch runs: the toast
                                        // thread has been started and the crash file written
                                        // before the process is killed.
                                        boolean isHandleAppException = handleException(ex);
                                        if (!isHandleAppException)
                                        {
                                                            // With nothing to report, all activities are
                                                            // finished and the process is killed at once, with 0
                                                            // as the exit status for this path.
                                                            AppManager.getInstance().finishAllActivity();
                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                            System.exit(0);
                                        } else
                                        {
                                                            try
                                                            {
                                                                                // The three-second pause gives the helper thread
                                                                                // time to show its toast before the process is torn
                                                                                // down; an interrupt only cuts the wait short, and
                                                                                // the shutdown continues.
                                                                                Thread.sleep(3000);
                                                            } catch (InterruptedException e)
                                                            {
                                                            }
                                                            // Activities are finished before the kill in this
                                                            // branch as well, after the crash file has already
                                                            // been written by handleException.
                                                            AppManager.getInstance().finishAllActivity();
                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                            // Status 1 separates the handled-crash exit from the
                                                            // status 0 used when the throwable was null.
                                                            System.exit(1);
                                        }
                    }

                    /**
                     * Handle Custom Exception
                     *
                     * @param throwable
                     * @return true:Handled Exception ,false:Not Handled
                     */
                    private boolean handleException(Throwable throwable)
                    {
                                        // A null throwable has nothing to log; returning false
                                        // sends uncaughtException down its immediate-exit branch
                                        // without the toast or crash file.
                                        if (throwable == null)
                                        {
                                                            return false;
                                        }
                // handle toast .
                                        new Thread()
                                        {
                                                            // Runs on a new thread because the main thread is
                                                            // blocked inside the crash handler and cannot
                                                            // process the toast itself.
                                                            public void run()
                                                            {
                                                                                // A Toast needs a Looper on the thread that shows
                                                                                // it, so this thread prepares its own and then loops
                                                                                // to process the toast. The loop never quits, so the
                                                                                // thread lives until the process is killed.
                                                                                Looper.prepare();
                                                                                // Uses the static mContext with empty strings; the
                                                                                // text shown is the fixed generic message either
                                                                                // way.
                                                                                AppException.handleExceptionSelf(mContext, "", "");
                                                                                Looper.loop();
                                                            }
                                        }.start();
                                        // Runs on the crashing thread while the toast thread
                                        // starts up. It fills mLogInfo, which saveCrashLogToFile
                                        // reads next, so this call has to come first.
                                        getDeviceInfo(mContext);
                                        // The returned path is not used here. A failed write still
                                        // counts as handled, so the caller's choice of exit branch
                                        // does not depend on the file being saved.
                                        saveCrashLogToFile(throwable);
                                        return true;
                    }

                    /**
                     * Collects the app's version and every declared field of android.os.Build into
                     * mLogInfo as strings; the parameter shadows the static mContext. Entries are
                     * keyed by name, so a repeated call overwrites earlier values instead of
                     * adding new ones.
                     */
                    public void getDeviceInfo(Context mContext)
                    {
                                        try
                                        {
                                                            PackageManager mgr = mContext.getPackageManager();
                                                            // Looks up this app's own package; the
                                                            // GET_ACTIVITIES flag also loads the activity list,
                                                            // which is not read here.
                                                            PackageInfo pi = mgr.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                                                            if (pi != null)
                                                            {
                                                                                // A missing versionName is stored as the text null
                                                                                // so the map holds no null value. versionCode is
                                                                                // converted by string concatenation; for example, 12
                                                                                // becomes "12".
                                                                                String verName = pi.versionName == null ? "null"
                                                                                                                    : pi.versionName;
                                                                                String verCode = pi.versionCode + "";
                                                                                mLogInfo.put("versionName", verName);
                                                                                mLogInfo.put("versionCode", verCode);
                                                            }
                                        } catch (PackageManager.NameNotFoundException e)
                                        {
                                                            // A lookup failure only prints its trace, and the
                                                            // Build fields below are still collected.
                                                            e.printStackTrace();
                                        }
                                        // Field[] android.os.Build.getDeclaredFields()
                                        try
                                        {
                                                            // Reflection picks up each field Build declares on
                                                            // the running platform, so the set of keys can
                                                            // differ from one Android release to another.
                                                            Field[] fields = Build.class.getDeclaredFields();
                                                            for (Field field : fields)
                                                            {
                                                                                try
                                                                                {
                                                                                                    // setAccessible lets fields that are not public be
                                                                                                    // read as well.
                                                                                                    field.setAccessible(true);
                                                                                                    // For a static field, Field.get ignores its
                                                                                                    // argument, so the empty string only fills the
                                                                                                    // object parameter. The value's toString becomes the
                                                                                                    // entry, stored under the field's name.
                                                                                                    mLogInfo.put(field.getName(), field.get("").toString());
                                                                                } catch (IllegalArgumentException e)
                                                                                {
                                                                                                    // Failures are caught per field, so one unreadable
                                                                                                    // field does not stop the loop over the rest.
                                                                                                    e.printStackTrace();
                                                                                } catch (IllegalAccessException e)
                                                                                {
                                                                                                    e.printStackTrace();
                                                                                }
                                                            }
                                        } catch (SecurityException e)
                                        {
                                                            // Catches a refused reflective lookup; the version
                                                            // entries gathered above are kept either way.
                                                            e.printStackTrace();
                                        }
                    }

                    /**
                     * Builds the report text from mLogInfo and the throwable, writes it under the
                     * crash log directory and returns the full path, or null when the write
                     * throws.
                     */
                    private String saveCrashLogToFile(Throwable throwable)
                    {
                                        // Each mLogInfo entry becomes one key=value line ending in
                                        // CRLF. HashMap iteration order is unspecified, so the
                                        // lines do not follow insertion order.
                                        StringBuffer sb = new StringBuffer();
                                        for (Map.Entry<String, String> entry : mLogInfo.entrySet())
                                        {
                                                            sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
                                        }

                                        // The trace is rendered into a StringWriter so it can be
                                        // appended to the same buffer as the device data.
                                        Writer writer = new StringWriter();
                                        PrintWriter printWriter = new PrintWriter(writer);
                                        throwable.printStackTrace(printWriter);
                                        // Also prints the trace to standard error, which Android
                                        // routes to the system log, so the crash is visible even
                                        // if the file write fails.
                                        throwable.printStackTrace();
                                        Throwable cause = throwable.getCause();
                                        // Walks the cause chain from the direct cause outward,
                                        // appending each cause's own trace and then a CRLF; the
                                        // loop ends at the first cause whose getCause is null.
                                        while (cause != null)
                                        {
                                                            cause.printStackTrace(printWriter);
                                                            printWriter.append("\r\n");
                                                            cause = cause.getCause();
                                        }
                                        // Closing the PrintWriter flushes it, so writer.toString
                                        // returns the complete text.
                                        printWriter.close();
                                        sb.append(writer.toString());
                                        // The pattern yields 14 digits (year, month, day, hour,
                                        // minute, second), so the name is CrashLog_ followed by
                                        // those digits and .txt; two crashes within the same
                                        // second map to the same name.
                                        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                        String time = mFormat.format(new Date());
                                        String fileName = "CrashLog_" + time + ".txt";
                                        try
                                        {
                                                            // The file name is appended directly, so
                                                            // getAppCrashLogPath is expected to end with a path
                                                            // separator.
                                                            String filePath = ApplicationStone.getInstance().getAppCrashLogPath() + fileName;
                                                            // When a file of that name already exists, the
                                                            // report goes to FileUtils.writeFileSdcardFile
                                                            // prefixed by three newlines to set it apart from
                                                            // earlier text; otherwise a new file is created
                                                            // below.
                                                            if (FileUtils.isFileExist(filePath))
                                                            {
                                                                                FileUtils.writeFileSdcardFile(filePath, "\n\n\n" + sb.toString());
                                                            } else
                                                            {
                                                                                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                                                                                // getBytes encodes the report with the platform
                                                                                // default charset.
                                                                                fileOutputStream.write(sb.toString().getBytes());
                                                                                fileOutputStream.close();
                                                            }
                                                            // Reached only after a successful write; both catch
                                                            // branches fall through to the null return.
                                                            return filePath;
                                        } catch (FileNotFoundException e)
                                        {
                                                            e.printStackTrace();
                                        } catch (IOException e)
                                        {
                                                            e.printStackTrace();
                                        }
                                        return null;
                    }

                    /**
                     * Restart Application
                     */
                    private void restartApp()
                    {
                                        UiHelper.cancelNotification(ApplicationStone.getInstance().getApplicationContext());
                                        // Each context here is the application context, so
                                        // scheduling the restart does not depend on any activity
                                        // that finishAllActivity is about to close.
                                        Intent intent = new Intent(ApplicationStone.getInstance().getApplicationContext(), AppSplashActivity.class);
                                        // The PendingIntent targets AppSplashActivity. When the
                                        // alarm fires after this process is gone, launching it
                                        // starts a new process for the app.
                                        PendingIntent restartIntent = PendingIntent.getActivity(ApplicationStone.getInstance().getApplicationContext(),
                                                                            0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

                                        AlarmManager mgr = (AlarmManager) ApplicationStone.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                        // RTC uses wall-clock time, so the launch is due 2000 ms
                                        // after now. It has to be scheduled before killProcess,
                                        // since nothing after that call runs.
                                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent); // 2s to later execute
                                        AppManager.getInstance().finishAllActivity();
                                        // Notifies MobclickAgent of the shutdown while the process
                                        // is still alive, immediately before the kill.
                                        MobclickAgent.onKillProcess(ApplicationStone.getInstance());
                                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    /**
                     * Handle Request
                     *
                     * @param context
                     * @param response
                     * @return always true
                     */
                    public static boolean handleAccountException(final Context context, PublicResponse response)
                    {
                                        // Codes "0" and "0000" count as success and skip all
                                        // messages; for these digit strings equalsIgnoreCase
                                        // behaves like equals. Any other code shows exactly one
                                        // message, a toast or the dialog, chosen by the matching
                                        // branch below.
                                        if (!(response.getCode()).equalsIgnoreCase("0")
                                                                            && !(response.getCode()).equalsIgnoreCase("0000"))
                                        {
                                                            // Message strings are resolved from the static
                                                            // mContext, so an AppException must have been
                                                            // constructed beforehand. Only the 680003 dialog
                                                            // takes its title and body from the context
                                                            // argument.
                                                            if ((response.getCode()).equalsIgnoreCase("415"))
                                                            {
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_storage_notenough));
                                                            } else if (response.getCode().equalsIgnoreCase(
                                                                                                "416"))
                                                            {
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_storage_freezing));
                                                            } else if ((response.getCode()).equalsIgnoreCase("1005"))
                                                            {
                                                                                // Codes 1005, 20003 and 680004 all map to
                                                                                // account_username_error.
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("2006"))
                                                            {// 2006
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_exist));
                                                            } else if ((response.getCode()).equalsIgnoreCase("10002"))
                                                            {// 10002
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_password_edit_old_error));
                                                            } else if ((response.getCode())
                                                                                                .equalsIgnoreCase("10003"))
                                                            {// 10003
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("20003"))
                                                            {// 20003
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680001"))
                                                            {// 680001
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.toast_unknown_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680002"))
                                                            {// 680002
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.toast_system_directory_create_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680003"))
                                                            {// 680003
                                                                                // This is the only code answered with a dialog
                                                                                // instead of a toast. Title and body come from the
                                                                                // passed context, which must be able to host a
                                                                                // dialog, while the button labels come from
                                                                                // mContext.
                                                                                new MikyouCommonDialog(context, context.getString(R.string.account_login_device_count_error_title), context.getString(R.string.account_login_device_count_error_content), mContext.getString(R.string.account_goto), mContext.getString(R.string.cancel), false, true)
                                                                                                    .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener()
                                                                                                    {
                                                                                                                        @Override
                                                                                                                        public void dialogPositiveListener(View v,
                                                                                                                                                            DialogInterface dialog, int which)
                                                                                                                        {
                                                                                                                                            // The positive button hands the URL from
                                                                                                                                            // BaseURL.getRequestURL_Yuntu with an empty argument
                                                                                                                                            // to DeviceUtils.gotoSystemWebView.
                                                                                                                                            DeviceUtils.gotoSystemWebView(context, BaseURL.getRequestURL_Yuntu(""));
                                                                                                                        }

                                                                                                                        // The negative button does nothing beyond whatever
                                                                                                                        // the dialog does on its own.
                                                                                                                        @Override
                                                                                                                        public void dialogNegativeListener(View v,
                                                                                                                                                            DialogInterface dialog, int which)
                                                                                                                        {
                                                                                                                        }
                                                                                                    }).showDialog();
                                                            } else if ((response.getCode()).equalsIgnoreCase("680004"))
                                                            {// 680004
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680005"))
                                                            {// 680005
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.toast_edit_icon_failed));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680006"))
                                                            {// 680006
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_password_edit_old_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680007"))
                                                            {// 680007
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680008"))
                                                            {// 680008
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680009"))
                                                            {// 680009
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_exist));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680010"))
                                                            {// 680010
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_email_exist));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680012"))
                                                            {// 680012
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_hint));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680013"))
                                                            {// 680013
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680014"))
                                                            {// 680014
                                                                                // Codes 680014, 680029, 680032 and 680614 all map to
                                                                                // account_mobile_sms_time_error32.
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_time_error32));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680015"))
                                                            {// 680015
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_email_hint));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680016"))
                                                            {// 680016
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_email_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680017"))
                                                            {// 680017
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_hint));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680018"))
                                                            {// 680018
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_password_hint));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680020"))
                                                            {// 680020
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.toast_user_blocked));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680021"))
                                                            {// 680021
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_inactive_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680023"))
                                                            {// 680023
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_password_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680024"))
                                                            {// 680024
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_password_edit_failed));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680025"))
                                                            {// 680025
                                                                                // Shares account_username_hint with 680017, just as
                                                                                // 680006 shares account_password_edit_old_error with
                                                                                // 10002.
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_hint));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680026"))
                                                            {// 680026
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_login_third_party_bind_error2));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680027"))
                                                            {// 680027
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_email_send_register_success_email));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680028"))
                                                            {// 680028
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_login_third_party_bind_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680029"))
                                                            {// 680029
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_time_error32));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680030"))
                                                            {// 680030
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_time_error30));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680031"))
                                                            {// 680031
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_time_error31));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680032"))
                                                            {// 680032
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_time_error32));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680033"))
                                                            {// 680033
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_time_error));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680034"))
                                                            {// 680034
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_username_exist));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680036"))
                                                            {// 680036
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_pay_order_error9));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680305"))
                                                            {// 680305
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.nodata_public));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680502"))
                                                            {// 680502
                                                                                // Codes 680502 to 680504 map to the
                                                                                // cad_cmd_measure_scale strings rather than account
                                                                                // strings.
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.cad_cmd_measure_scale_error_format));
                                                            } else if ((response.getCode())
                                                                                                .equalsIgnoreCase("680503"))
                                                            {// 680503
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.cad_cmd_measure_scale_error_sync));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680504"))
                                                            {// 680504
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.cad_cmd_measure_scale_error_empty));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680604"))
                                                            {// 680604
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_pay_order_error4));
                                                            } else if ((response.getCode()).equalsIgnoreCase("680605"))
                                                            {// 680605
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_pay_order_error6));
                                                            } else if ((response.getCode().equalsIgnoreCase("680704")))
                                                            {// 680704
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_exchange_error704));
                                                            } else if ((response.getCode().equalsIgnoreCase("680705")))
                                                            {// 680705
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_exchange_error705));
                                                            } else if ((response.getCode().equalsIgnoreCase("680706")))
                                                            {// 680706
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_exchange_error706));
                                                            } else if ((response.getCode().equalsIgnoreCase("680707")))
                                                            {// 680707
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_exchange_error707));
                                                            } else if ((response.getCode().equalsIgnoreCase("680708")))
                                                            {// 680708
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_exchange_error708));
                                                            } else if ((response.getCode().equalsIgnoreCase("680613")))
                                                            {// 680613
                                                                                // 680613 is tested after the 6807xx codes; because
                                                                                // each test is an exact match, branch order does not
                                                                                // change which message a code receives.
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_user_pay_order_error8));
                                                            } else if ((response.getCode().equalsIgnoreCase("680614")))
                                                            {// 680614
                                                                                ToastUtils.showToastPublic(mContext.getString(R.string.account_mobile_sms_time_error32));
                                                            } else
                                                            {
                                                                                // Unlisted codes show the raw code joined to the
                                                                                // toast_error string with no separator; for example,
                                                                                // code 999 shows 999 followed directly by that
                                                                                // string.
                                                                                ToastUtils.showToastPublic(response.getCode() + mContext.getString(R.string.toast_error));
                                                            }
                                                            return true;
                                        }
                                        return true;
                    }
}
