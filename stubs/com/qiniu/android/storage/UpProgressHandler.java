// Stand-in for Qiniu's UpProgressHandler (com.qiniu.android): told on the main thread how much of the file is sent (0..1).
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
