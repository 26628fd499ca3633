// Stand-in for Qiniu's UpCancellationSignal (com.qiniu.android): polled while an upload runs; true stops it.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
