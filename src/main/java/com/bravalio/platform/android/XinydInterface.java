/*
 * Callback interfaces through which the SDK answers the game. Each has one success method and at
 * least one method for failure, cancel or an exceeded limit.
 */
package com.bravalio.platform.android;

import java.util.HashMap;

/**
 * The listeners through which the SDK answers the game.
 */
public class XinydInterface {

    public interface onAPMInitContextListener {
        void onSuccess();

        void onFailed(String message);
    }

    public interface onThirdPartyLoginListener {
        void onSuccessed(HashMap<String, String> params);

        void onCanceled();
    }

    public interface onCompressorImageFromAlbumListener {
        void onSuccess(int image_width, int image_height, String image_url);

        void onExceedsMaxValue();

        void onFailed(String error);
    }

    public interface onUploadVideoListener {
        void onSuccess(int image_width, int image_height, String image_url, String data);

        void onFailed(int error_code);
    }

    /**
     * XinydPermission calls onSuccessed when every requested permission was granted. Otherwise it
     * calls onFailed with -1.
     */
    public interface onRequestPermissionListener {
        void onSuccessed();

        void onFailed(int error_code);
    }
}
