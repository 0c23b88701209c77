/*
 * Handles SDK error reports. reportSdkError() can show a toast with the error code and can write
 * the error text to the SDK log. receiveSdkErrorInfo() sends error records to the server.
 */
package com.bravalio.platform.android.log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class SdkReport {
    public static void reportSdkError(ReportConfig config){
        // The toast is skipped for three listed game IDs.
        if (config.showToast
                && Constant.gameID!= 138
                && Constant.gameID!= 170
                && Constant.gameID!= 175){
            String showError = "";
            if (config.showErrorInfo){
                // The text is errorInfo or the localized "unknown_error" message, with the code in
                // brackets, so code 12 ends in "[12]".
                showError = config.errorInfo + "["+config.errorCode.getCode()+"]";
            }else {
                showError = XinydUtils.getMessage("unknown_error") + "["+config.errorCode.getCode()+"]";
            }
            XinydToastUtil.showMessage(Constant.activity,showError);
        }

        if (config.writeToFile){
            SDKLog.writeTOFileLog(config.errorInfo,SDKLog.LogLevel.LOG_OTHER);
        }
    }

    public static CommonResult receiveSdkErrorInfo(HashMap<String,String> params){
        // CrashHandler calls this from a background thread and reads isSuccess() from the result.
        return XinydNetwork.makeApiRequestLoadBalance(params,"receive_sdk_error_info_new");
    }

}
