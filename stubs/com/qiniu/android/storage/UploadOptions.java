// Stand-in for Qiniu's UploadOptions (com.qiniu.android): custom variables, MIME type, CRC check, progress and cancellation of one upload.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    /** Custom variables; only names starting with "x:" are sent. */
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler != null ? progressHandler : (key, percent) -> { };
        this.cancellationSignal = cancellationSignal != null ? cancellationSignal : () -> false;
    }
}
