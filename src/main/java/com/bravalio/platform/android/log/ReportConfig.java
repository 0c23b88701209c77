/*
 * Settings for reporting one SDK error. They name its error code and text and say whether to show
 * a toast, show the error text and write it to a file.
 */
package com.bravalio.platform.android.log;

/** What SdkReport.reportSdkError does with one error. */
public class ReportConfig {
    public boolean showToast;
    public boolean showErrorInfo;
    public String errorInfo;
    public ErrorCode errorCode;
    public boolean writeToFile;

    public ReportConfig(ErrorCode errorCode, String errorInfo, boolean showToast, boolean showErrorInfo, boolean writeToFile) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.showToast = showToast;
        this.showErrorInfo = showErrorInfo;
        this.writeToFile = writeToFile;
    }

    /**
     * Wraps an int error code, which cannot change after construction.
     */
    public static class ErrorCode {
        private final int code;

        public ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
