/*
 * Lets the player pick a video from the device gallery, checks its length, compresses it, uploads
 * it to the platform server and reports the result through a listener. uploadVideo stores the
 * listener in a static field and starts the picker with request code 1016. The host activity must
 * pass its result into onActivityResult, which reads the picked row, saves a thumbnail, compresses
 * the video to a local mp4 and then uploads it on a new thread. Failures reach the same stored
 * listener as numeric codes. playVideo opens VideoActivity and prefers a local file whose name
 * matches the URL's last segment.
 */
package com.bravalio.platform.android.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.videocompressor.VideoCompress;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 视频工具类
 * 提供上传视频、视频压缩等功能
 */
public class VideoUtils {
    /**
     * Shared by all calls; each uploadVideo call replaces it, so the result of an earlier pick
     * goes to the latest listener.
     */
    private static XinydInterface.onUploadVideoListener mOnUploadVideoListener;

    /**
     * 上传视频弹窗
     */
    public static void uploadVideo(XinydInterface.onUploadVideoListener onUploadVideoListener) {
        // Stored before any branch so the permission callback and the later onActivityResult can
        // both reach it.
        mOnUploadVideoListener = onUploadVideoListener;

        if (XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            // Request code 1016 is what onActivityResult matches on; the picker intent is the same
            // in both branches.
            Constant.activity.startActivityForResult(intent, 1016);
        } else {
            XinydPermission.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XinydInterface.onRequestPermissionListener() {
                @Override
                public void onSuccessed() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    Constant.activity.startActivityForResult(intent, 1016);
                }

                @Override
                public void onFailed(int error_code) {
                    if (mOnUploadVideoListener != null) {
                        // A denied permission reports 997, the same code as an empty cursor in
                        // onActivityResult.
                        mOnUploadVideoListener.onFailed(997);
                    }
                }
            });
        }
    }

    /**
     * Activity回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and any result other than RESULT_OK such as a cancelled picker,
        // return with no listener call.
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            ContentResolver contentResolver = Constant.activity.getContentResolver();
            if (videoUri != null) {
                Cursor cursor = contentResolver.query(videoUri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                        // DURATION is in milliseconds, read as an int and widened to long.
                        long duration = cursor.getInt(durationColumn);
                        XinydUtils.logE("duration ----> " + duration);
                        // Only lengths above 16000 ms are rejected with code 999: a clip of
                        // exactly 16000 ms passes, one of 16500 ms does not.
                        if (duration > 16 * 1000) {//时长超过16秒
                            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("upload_video_limit"));
                            cursor.close();
                            if (mOnUploadVideoListener != null) {
                                mOnUploadVideoListener.onFailed(999);
                            }
                            return;
                        }

                        // One timestamp feeds both names so the mp4 and its thumbnail pair up; for
                        // example, game 7 at time 1700 gives video_7_<device>_1700.mp4 and
                        // video_one_image_7_<device>_1700.png.
                        long timeStamp = System.currentTimeMillis();
                        String videoName = "video_" + Constant.gameID + "_" + Constant.deviceID + "_" + timeStamp + ".mp4";
                        String imageName = "video_one_image_" + Constant.gameID + "_" + Constant.deviceID + "_" + timeStamp + ".png";

                        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                        long videoId = cursor.getInt(idColumn);
                        XinydUtils.logE("videoId ----> " + videoId);

                        // A small MICRO_KIND thumbnail is fetched by row id; it is written to disk
                        // only when one is returned, but imageFile's path is still reported on
                        // success either way.
                        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                        File imageFile = XinydFileUtils.getLocalFile(null, "video", imageName);
                        if (thumbnail != null) {
                            XinydPictureUtils.saveBitmapToLocal(thumbnail, imageFile);
                        }

                        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                        long size = cursor.getLong(sizeColumn);
                        XinydUtils.logE("size ----> " + size);

                        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        String path = cursor.getString(pathColumn);
                        // The cursor is closed once the last column, the file path, has been read;
                        // compression works from that path alone.
                        cursor.close();
                        XinydUtils.logE("path ----> " + path);

                        File videoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
                        XinydUtils.logE("videoFile: " + videoFile.getAbsolutePath());
                        // Compression reads the original file at its DATA path and writes the
                        // smaller mp4 to videoFile in the local "video" directory; the listener
                        // hears only the outcome, not progress.
                        VideoCompress.compressVideoLow(path, videoFile.getAbsolutePath(), new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                XinydUtils.logE("compressVideoHigh start");
                            }

                            @Override
                            public void onSuccess() {
                                XinydUtils.logE("compressVideoHigh onsuccess");
                                // The upload runs on its own thread, so the listener's onSuccess
                                // and onFailed for the upload are called from that thread, not the
                                // UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String, String > params = new HashMap<>();
                                            params.put("type", "sdk");
                                            params.put("game_id", String.valueOf(Constant.gameID));
                                            params.put("device_id", Constant.deviceID);
                                            // The compressed file goes up as field video_file with
                                            // type video/mp4, alongside the type, game_id and
                                            // device_id values.
                                            String response = XinydFileUtils.uploadFile(Constant.platformURL + "apis/sdk/upload_gm_video", videoFile, params, "video_file", "video/mp4",false);
                                            XinydUtils.logE("upload_gm_video: " + response);
                                            JSONObject resJson = new JSONObject(response);
                                            // A missing error_code reads as -1, so only an
                                            // explicit 0 counts as success; the data string is
                                            // passed on as the server returned it, or empty if
                                            // absent.
                                            int error_code = resJson.optInt("error_code", -1);
                                            if (error_code == 0) {
                                                String data = resJson.optString("data", "");
                                                if (mOnUploadVideoListener != null) {
                                                    // The width and height reported are those of the
                                                    // MICRO_KIND thumbnail, not of the video; 0 without one.
                                                    mOnUploadVideoListener.onSuccess(thumbnail != null ? thumbnail.getWidth() : 0,
                                                            thumbnail != null ? thumbnail.getHeight() : 0,
                                                            imageFile.getAbsolutePath(),
                                                            data);
                                                }
                                            } else {
                                                if (mOnUploadVideoListener != null) {
                                                    // Any other server code goes to the listener
                                                    // unchanged.
                                                    mOnUploadVideoListener.onFailed(error_code);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Network and JSON failures read as -1, like an answer
                                            // without error_code.
                                            e.printStackTrace();
                                            if (mOnUploadVideoListener != null) {
                                                mOnUploadVideoListener.onFailed(-1);
                                            }
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onFail() {
                                XinydUtils.logE("compressVideoHigh onfailed");
                                if (mOnUploadVideoListener != null) {
                                    // 998 marks a compression failure; nothing is uploaded.
                                    mOnUploadVideoListener.onFailed(998);
                                }
                            }

                            @Override
                            public void onProgress(float percent) {
                                XinydUtils.logE("compressVideoHigh onProgress: " + percent);
                            }
                        });
                    } else {
                        XinydUtils.logE("cursor is not move to first");
                        cursor.close();
                        if (mOnUploadVideoListener != null) {
                            mOnUploadVideoListener.onFailed(997);
                        }
                    }
                } else {
                    XinydUtils.logE("cursor is null");
                    if (mOnUploadVideoListener != null) {
                        // 996 means the content resolver gave no cursor for the picked URI.
                        mOnUploadVideoListener.onFailed(996);
                    }
                }
            } else {
                XinydUtils.logE("video uri is null");
                if (mOnUploadVideoListener != null) {
                    // 995 means the picker returned RESULT_OK without a URI.
                    mOnUploadVideoListener.onFailed(995);
                }
            }
        }
    }

    /**
     * 播放视频
     */
    public static void playVideo(String videoUrl) {
        // Takes the text after the last slash as the file name, e.g. …/clips/v1.mp4 gives v1.mp4;
        // with no slash, lastIndexOf is -1 and the whole string is used.
        String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        XinydUtils.logE("videoName ---> " + videoName);
        File videoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
        // If a file of that name exists in the local "video" directory, its path is played instead
        // of the URL.
        if (videoFile.exists()) {
            videoUrl = videoFile.getAbsolutePath();
        }

        XinydUtils.logE("videoUrl: " + videoUrl);

        // VideoActivity receives the chosen location, either the local path or the URL, in the
        // "url" extra.
        Intent intent = new Intent(Constant.activity, VideoActivity.class);
        intent.putExtra("url", videoUrl);
        Constant.activity.startActivity(intent);
    }
}
