/*
 * Appends log records to a text file and uploads that file when the server allows it. init() picks
 * the directory, drops an oversized old file and also sets up CrashHandler. Every write method
 * ends in writeTOFile(), which formats one separator-delimited line per record through
 * formatData(), puts a header in a new file, and trims the file to its tail once it passes 5 MB.
 * checkUploadLog() asks the server on a background thread whether this device may upload, and
 * uploadSdkLog() then renames the file, sends it and deletes it on success. path and fileName stay
 * null until init() runs.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.json.JSONObject;

public class SDKLog {

    private static final String PROJECT_ID = "sdk_log";
    /**
     * Separates the fields on each line, and every field, the last one included, is followed by
     * it.
     */
    private static final String CSV_SEPARATOR = "|#)";
    /**
     * Column names follow the order formatData writes its fields, so the package name falls under
     * category and the log category falls under type.
     */
    private static final String HEADING = "project_id" + CSV_SEPARATOR + "category" + CSV_SEPARATOR + "type" +
            CSV_SEPARATOR + "timestamp" + CSV_SEPARATOR + "level" + CSV_SEPARATOR + "tid" +
            CSV_SEPARATOR + "content" + CSV_SEPARATOR + "device_id" + CSV_SEPARATOR + "\n";
    private static final String LOG_PATH = "log_v3";
    private static final String UPLOAD_LOG_MID = "apis/sdk/upload_sdk_logs_new";
    private static final long FILE_MAX_SIZE = 5 * 1024 * 1024L;
    private static final long FILE_INIT_MAX_SIZE = FILE_MAX_SIZE * 2;
    private static final long FILE_TRIM_SIZE = FILE_MAX_SIZE / 2;
    private static String path ;
    private static String fileName;
    /**
     * Category strings passed as the category argument of the write methods, separate from the
     * Level values.
     */
    public class LogLevel{
        public static final String LOG_CRASH = "SDK_CRASH_LOG";
        public static final String LOG_EXCEPTION = "SDK_EXCEPTION_LOG";
        public static final String LOG_NETWORK = "SDK_NETWORK_LOG";
        public static final String LOG_LOGIN = "SDK_LOGIN_LOG";
        public static final String LOG_PURCHASE = "SDK_PURCHASE_LOG";
        public static final String LOG_OTHER = "SDK_OTHER_LOG";
    }

    public enum Level{
        INFO("info"),WARNING("warning"),ERROR("error");
        private String value;
        Level(String value){
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }

    public interface onAllowedUploadListener{
        void onAllowed();
    }


    public static void init(Context context){
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so logs then go to
        // the internal files directory.
        if (externalFilesDir == null){
            path = context.getFilesDir().getAbsolutePath() + "/" + LOG_PATH;
        }else {
            path = externalFilesDir.getAbsolutePath() + "/" + LOG_PATH;
        }
        fileName = PROJECT_ID+".txt";
        try {
            File targetFile = new File(path+"/"+fileName);
            if (targetFile.exists()){
                long size = targetFile.length();
                // Above 10,485,760 bytes the old log is dropped and replaced by a file holding
                // only the header.
                if (size > FILE_INIT_MAX_SIZE){
                    targetFile.delete();
                    XinydFileUtils.writeContentToFile(targetFile, HEADING, false);
                }
            }
        }catch (Exception e){
            XinydUtils.logE(e);
        }
        // Crash logging is set up here too, so this one call starts both logs.
        CrashHandler.getInstance().init(context);
    }

    /**
     * Logs the text to the console as well as writing it to the file at INFO level.
     */
    public static void writeTOFileLog(String content, String category){
        XinydUtils.logE(content);
        writeTOFile(content, category);
    }

    public static void writeOtherLog(String content){
        XinydUtils.logE(content);
        writeTOFile(content, LogLevel.LOG_OTHER);
    }

    public static void writeTOFileLog(Exception exception, String category){
        String error = XinydNetwork.getExceptionAllInfo(exception);
        XinydUtils.logE("writeTOFileLog，Exception： "+error);
        writeTOFile(error, category);
    }

    public static void writeExceptionLog(Exception exception){
        String error = XinydNetwork.getExceptionAllInfo(exception);
        XinydUtils.logE("writeTOFileLog，Exception： "+error);
        writeTOFile(error, LogLevel.LOG_EXCEPTION);
    }

    public static void writeTOFile(String content, String category){
        writeTOFile(content, category,SDKLog.Level.INFO);
    }

    public static void writeTOFile(String content, String category, SDKLog.Level level){
        // Empty content or an empty category is dropped without writing a record.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(category)){
            return;
        }
        if (Constant.activity == null){
            // 因为后面的写入会使用到Constant.activity，所以这里需要加限制
            return;
        }
        String logString = formatData(content, category,level);

        // path is null until init() runs, so records written before that are lost.
        if (Constant.activity != null && path != null){
            File file = new File(path);
            if (!file.exists()){
                file.mkdirs();
            }
            String targetPath = path+"/"+fileName;
            File targetFile = new File(targetPath);
            // The header is written only when the file is created, which keeps it as the first
            // line.
            if (!targetFile.exists()){
                XinydFileUtils.writeContentToFile(targetFile, HEADING, false);
            }
            XinydFileUtils.writeContentToFile(targetFile, logString, true);
            // A trim happens right after the append that takes the file past 5,242,880 bytes.
            checkFileSize(targetFile);
        }
    }

    public static void checkUploadLog(){
        File targetFile = new File(path+"/"+fileName);
        if (!targetFile.exists()){
            return;
        }
        // The permission check and the upload both run on the background thread that
        // isAllowedUpload starts.
        isAllowedUpload(new onAllowedUploadListener() {
            @Override
            public void onAllowed() {
                XinydUtils.logD("allow upload sdk log");
                try {
                    uploadSdkLog(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void uploadSdkLog(boolean clearConfig) {
        String url = Constant.balancePlatformURL + UPLOAD_LOG_MID;
        File targetFile = new File(path+"/"+fileName);
        if (!targetFile.exists()){
            XinydUtils.logE("file don't exists: "+targetFile.getAbsolutePath());
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("type","sdk");
        try {
            // 重命名文件为 log_gameid_deviceid
            File rename_file = new File(path,"log_"+Constant.gameID+"_"+Constant.deviceID+".txt");
            if (rename_file.exists()){
                rename_file.delete();
            }
            targetFile.renameTo(rename_file);

            // The response text from uploadFile is parsed as JSON. A missing error_code reads as
            // -1 and counts as failure, which leaves the renamed file in place.
            JSONObject result = new JSONObject(XinydFileUtils.uploadFile(url, rename_file, params, "log_file"));

            int error_code = result.optInt("error_code",-1);
            if (error_code == 0){
                rename_file.delete();
                if (clearConfig){
                    // 上传成功之后删除白名单
                    HashMap<String,String> clearParams = new HashMap<>();
                    // Only when clearConfig is true, a successful upload is followed by an empty
                    // request that clears this device's server-side upload allowance.
                    XinydNetwork.makeApiRequestCurrThread(clearParams,"del_sdk_log_config_device_id");
                }
            }
        }catch (Exception e){
            XinydUtils.logE(e);
        }
    }

    public static String formatData(String content, String category, SDKLog.Level level){
        XinydUtils.logD("log: "+content);
        // One timestamp feeds both the timestamp field and the tid, so the two always agree.
        long millis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        appendData(sb, PROJECT_ID);
        appendData(sb, Constant.packageName);
        appendData(sb, category);
        appendData(sb, String.valueOf(millis));
        appendData(sb,level.getValue());
        appendData(sb, generateTid(millis));
        // Newlines are replaced so that each record stays on a single line.
        appendData(sb, parseContent(content));
        appendData(sb, Constant.deviceID);
        sb.append("\n");
        return sb.toString();
    }
    private static void appendData(StringBuilder builder, String data){
        builder.append(data).append(CSV_SEPARATOR);
    }

    private static String parseContent(String content) {
        // "\\n" is the regex for a newline, so "a\nb" becomes "a<br>b".
        return content.replaceAll("\\n", "<br>");
    }

    private static String generateTid(long millis){
        // Example: millis 12345678901234 gives 12345678901234000. Its last 14 digits,
        // "45678901234000", are Base64 encoded into 20 characters. substring needs at least 14
        // digits, so millis must be at least 10,000,000,000.
        String tid = String.valueOf(millis * 1000);
        tid = tid.substring(tid.length() - 14);
        return new String(Base64.encode(tid.getBytes(), Base64.NO_WRAP));
    }

    private static void isAllowedUpload(final SDKLog.onAllowedUploadListener onAllowedUploadListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> params = new HashMap<>();
                    CommonResult result =  XinydNetwork.makeApiRequestCurrThread(params,"get_sdk_log_config");
                    if (result.isSuccess()){
                        JSONObject data = result.getData();
                        // A missing is_white_device flag reads as false, and then no upload
                        // happens.
                        boolean isAllowUpload = data.optBoolean("is_white_device",false);
                        if(isAllowUpload){
                            // The listener runs on this background thread, so the upload's network
                            // calls run there as well.
                            onAllowedUploadListener.onAllowed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void checkFileSize(File targetFile){
        try {
            if (targetFile.exists()){
                long size =targetFile.length();
                if (size>FILE_MAX_SIZE){
                    // Trims the file to its last 2,621,440 bytes, starting at a line start, and
                    // puts the header back in front.
                    trimFileToSize(targetFile,FILE_TRIM_SIZE, HEADING);
                }
            }
        }catch (Exception e){
            XinydUtils.logE(e);
        }
    }

    /**
     * 裁剪文件到指定大小(保留尾部)
     * @param file 要裁剪的文件
     * @param keepSize 保留的文件大小(单位字节)，会自动向后寻找换行符截断
     * @param writeHead 写在文件开头的头文本，为null则不写
     */
    public static void trimFileToSize(File file, long keepSize,String writeHead) {
        RandomAccessFile raf = null;
        FileOutputStream out = null;
        try{
            long length = file.length();
            long trimSize = length - keepSize;
            if (trimSize <= 0){
                return;
            }
            raf = new RandomAccessFile(file, "r");
            // Example: a 6,000,000-byte file with keepSize 2,621,440 starts at byte 3,378,560,
            // then skips to just after the next newline so no partial line is kept. If there is no
            // newline after that point, nothing but the header is kept.
            raf.seek(trimSize);

            // 往后找第一个换行符
            while (raf.getFilePointer() < length && raf.read() != '\n') {
            }

            //读取，保留部分
            byte[] reserve = new byte[(int) (length - raf.getFilePointer())];
            raf.readFully(reserve);
            // The reader is closed and the kept bytes are held in memory before the file is
            // reopened, because opening the output truncates it.
            raf.close();
            //覆写文件
            out = new FileOutputStream(file, false); // 设为false以覆写模式打开文件
            if (writeHead != null){
                out.write(writeHead.getBytes("UTF-8"));
            }
            out.write(reserve);
            out.flush();
            out.close();

        }catch (Exception e){
            XinydUtils.logE(e);
        }finally {
            // Closing again after a normal close does nothing.
            try {
                if (raf != null) raf.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

}
