package com.debugTools;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the unserved debug logging helper com.debugTools.debugTool, written from this app's calls:
 * i(tag, msg) writes to logcat and, once defaultLogFileName is set (the app sets a dated file under its
 * crash-log folder), appends the line to that file.
 */
public class debugTool {

    /** File the log lines are appended to; null writes to logcat only. */
    public static String defaultLogFileName = null;

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        writeFile("I", tag, msg);
    }

    private static synchronized void writeFile(String level, String tag, String msg) {
        String fileName = defaultLogFileName;
        if (fileName == null || fileName.length() == 0) {
            return;
        }
        FileWriter writer = null;
        try {
            File file = new File(fileName);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer = new FileWriter(file, true);
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("debugTool", "write log file failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
