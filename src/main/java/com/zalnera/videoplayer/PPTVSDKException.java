/*
 * Checked exception whose four constructors forward any message and cause to Exception unchanged.
 */
package com.zalnera.videoplayer;

/**
 * PPTVSDK异常类
 */
public class PPTVSDKException extends Exception {

	public PPTVSDKException() {
    }

    public PPTVSDKException(String message, Throwable cause) {
        super(message, cause);
    }

    public PPTVSDKException(String message) {
        super(message);
    }

    public PPTVSDKException(Throwable cause) {
        super(cause);
    }
}
