/*
 * Copies this process's logcat output into a new timestamped text file on a background thread. The
 * lazily created singleton remembers the running thread, so start does nothing while a copy is in
 * progress.
 */
package com.telnono.standards.Utils;

import android.os.Process;

import com.telnono.standards.Utils.json.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把本应用的日志写到 FileUtils.getPath()/log/ 下的文件
 */
public class LogCatHelper {
    private static LogCatHelper logCatHelper;
    /**
     * Non-null while a copy thread is running; cleared when the logcat stream ends or fails.
     */
    private Thread logThread;

    public static LogCatHelper getInstance() {
        if (logCatHelper == null) {
            logCatHelper = new LogCatHelper();
        }
        return logCatHelper;
    }

    public void start() {
        if (logThread != null) {
            return;
        }
        final File dir = new File(FileUtils.getPath(), "log");
        dir.mkdirs();
        logThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A new file for each start, named by the start time.
                File file = new File(dir, "log_" + System.currentTimeMillis() + ".txt");
                try (OutputStream out = new FileOutputStream(file)) {
                    // --pid limits the output to this process and -v time adds timestamps. logcat
                    // keeps streaming, so the loop normally runs for as long as the process lives.
                    java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                    InputStream in = logcat.getInputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        // Flushed after each chunk so the file holds the newest lines even if the
                        // process stops abruptly.
                        out.flush();
                    }
                } catch (Exception e) {
                    DebugLog.e("日志写入失败：" + e.getMessage());
                }
                // Clearing the field lets a later start launch a fresh copy.
                logThread = null;
            }
        });
        logThread.start();
    }
}
