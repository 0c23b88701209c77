package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.uploadImgToGM.GameChatImageWindowNew;
import com.bravalio.platform.android.utils.ImageCompressorUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.io.File;

/**
 * The game's start of an image upload: selectImage opens the system picker, the game forwards
 * its onActivityResult here, and the picked image opens in GameChatImageWindowNew, which hands
 * the image to send to onSuccess.
 */
public class LocalPictureHelper {
    public static final int REQUEST_PICK_IMAGE = 0x5A11;

    private static Activity mActivity;
    private static XinydInterface.onCompressorImageFromAlbumListener mListener;

    public static void selectImage(Activity activity, XinydInterface.onCompressorImageFromAlbumListener listener) {
        mActivity = activity;
        mListener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /** The game calls this from its own onActivityResult; other requests are left alone. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            Uri uri = data.getData();
            byte[] bytes = ImageCompressorUtils.readBytes(mActivity, uri);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            new GameChatImageWindowNew(mActivity, bitmap, bytes.length, uri).showWindow();
        } catch (Exception e) {
            mListener.onFailed(String.valueOf(e.getMessage()));
        }
    }

    /** Saves the bitmap at path unless a file is there already, then tells the game. */
    public static void onSuccess(Bitmap bitmap, String path) {
        File file = new File(path);
        if (!file.exists()) {
            XinydPictureUtils.saveBitmapToLocal(bitmap, file);
        }
        mListener.onSuccess(bitmap.getWidth(), bitmap.getHeight(), path);
    }
}
