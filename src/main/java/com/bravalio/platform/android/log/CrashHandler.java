/*
 * Records uncaught exceptions in crash.log under the app's files directory and uploads them later.
 * init() must run first, because it installs this handler, keeps the previous default handler and
 * sets filename, which the other methods read. On a crash, uncaughtException() appends the stack
 * trace, trims the file past its cap and passes the crash on. reportCrash() sends the whole file
 * as one error record and deletes it only on success.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.text.TextUtils;

import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.json.JSONArray;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private String folderPath;
    private String filename;
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler = null;
    private static CrashHandler sInstance = new CrashHandler();
    /**
     * 5,242,880 bytes is the cap checked after each write, 10,485,760 bytes the size above which
     * init() deletes the file, and 2,621,440 bytes the tail a trim keeps.
     */
    private static final long FILE_MAX_SIZE = 5 * 1024 * 1024L;
    private static final long FILE_INIT_MAX_SIZE = FILE_MAX_SIZE * 2;
    private static final long FILE_TRIM_SIZE = FILE_MAX_SIZE / 2;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Setup runs only while no previous handler has been stored.
        if (mDefaultCrashHandler == null) {
            // 获取系统默认的UncaughtException处理器
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置应用的异常处理器为自定义的CrashHandler
            Thread.setDefaultUncaughtExceptionHandler(this);
            mContext = context.getApplicationContext();
            folderPath = context.getFilesDir().getAbsolutePath() + "/sdkcrash";
            File folder = new File(folderPath);
            if (!folder.exists()){
                // mkdir creates just the sdkcrash level, because its parent is the app's files
                // directory.
                folder.mkdir();
            }
            filename = folderPath+"/crash.log";
            File crashFile = new File(filename);
            if (crashFile.exists()){
                long size = crashFile.length();
                // An oversized log from earlier runs is deleted outright rather than trimmed.
                if (size > FILE_INIT_MAX_SIZE){
                    crashFile.delete();
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String content = getExceptionAllInfo(t, e);
        writeCrash(content);

        // Passing the crash on lets the previous handler carry out its own handling after the log
        // is written.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(t, e);
        }
    }

    /**
     * 获取全部异常信息
     */
    public String getExceptionAllInfo(Thread t, Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(baos);
        // The thread argument is unused, and printStackTrace writes the trace together with its
        // cause chain.
        e.printStackTrace(printStream);
        String info = baos.toString();
        printStream.close();
        try {
            baos.close();
        } catch (Exception e2) {
        }
        return info;
    }

    public void writeCrash(String crashInfo){
        File targetFile = new File(filename);
        XinydUtils.logD("crashInfo: "+crashInfo);
        // Appends, so several crashes before a report build up in one file.
        XinydFileUtils.writeContentToFile(targetFile,crashInfo,true);
        if (targetFile.exists()){
            long size = targetFile.length();
            if (size > FILE_MAX_SIZE){
                // Keeps about the last 2.5 MB, starting at a line start, with no header.
                SDKLog.trimFileToSize(targetFile,FILE_TRIM_SIZE,null);
            }
        }
    }

    public void reportCrash(){
        final File crashFile = new File(filename);
        if (crashFile.exists()){
            // The file is read on the calling thread, and only the network request runs on the new
            // thread.
            final String crashContent = XinydFileUtils.readContentFromFile(crashFile);
            if (!TextUtils.isEmpty(crashContent)){
                XinydUtils.logD("has crash, start report");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String,String> params = new HashMap<>();
                            JSONArray list = new JSONArray();
                            SDKErrorData data = new SDKErrorData();
                            // The whole file becomes the content of one record with category
                            // "crash" and level ERROR, put in a one-element JSON array sent as the
                            // "data" string.
                            data.setMessage(SDKLog.formatData(crashContent, "crash", SDKLog.Level.ERROR));
                            list.put(data.toJson());
                            params.put("type","sdk_crash");
                            params.put("data", String.valueOf(list));
                            CommonResult result = SdkReport.receiveSdkErrorInfo(params);
                            if (result.isSuccess()){
                                XinydUtils.logD("reportCrash onSuccess");
                                // On failure or exception the file stays, so the next call resends
                                // it along with any newer crashes.
                                crashFile.delete();
                            }
                        }catch (Exception e){
                            SDKLog.writeExceptionLog(e);
                        }
                    }
                }).start();
            }
        }
    }

}
