/*
 * A lazily created singleton runs logcat for this process on a background thread and appends its
 * lines to a .log file. start always stops the previous run first. The synchronized methods,
 * together with the thread identity check in copyLog, let only the thread from the latest start
 * keep its logcat process.
 */
package com.valvarex.pro.like.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Copies this app's logcat output into a file, from start() until stop().
 */
public class LogcatFileManager {

    private static LogcatFileManager instance;

    /**
     * Stays empty until the first start, then holds the absolute path of the latest file, which is
     * still kept after stop.
     */
    private String logPath = "";
    private Process process;
    private Thread thread;

    public static synchronized LogcatFileManager getInstance() {
        if (instance == null) {
            instance = new LogcatFileManager();
        }
        return instance;
    }

    private LogcatFileManager() {
    }

    public String getLogPath() {
        return logPath;
    }

    public synchronized void start(String logFilePath, String logFileName) {
        stop();
        File dir = new File(logFilePath);
        dir.mkdirs();
        File file = new File(dir, logFileName + ".log");
        logPath = file.getAbsolutePath();
        thread = new Thread(() -> copyLog(file));
        thread.start();
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        // Clearing the thread field tells a copy thread that has not yet stored its process that
        // it is stale. stop does not wait for that thread.
        thread = null;
    }

    private void copyLog(File file) {
        // --pid limits output to this process, and -v time puts a timestamp on each line.
        String cmd = "logcat -v time --pid=" + android.os.Process.myPid();
        // Append mode means that starting again with the same name continues the existing file.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            Process p = Runtime.getRuntime().exec(cmd);
            synchronized (this) {
                // If stop or a newer start ran between thread start and exec, this thread no
                // longer matches. It then destroys its own logcat process instead of leaving it
                // running.
                if (thread != Thread.currentThread()) {
                    p.destroy();
                    return;
                }
                process = p;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line;
            // The loop runs until the logcat output ends, for example after stop destroys the
            // process. An IOException here is printed and ends the copy.
            while ((line = reader.readLine()) != null) {
                out.write((line + "\n").getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
