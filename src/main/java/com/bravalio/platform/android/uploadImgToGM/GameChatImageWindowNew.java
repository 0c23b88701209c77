/*
 * Shows a full-screen window that previews a picked image and lets the user send it, optionally as
 * the original. The constructor sizes the preview and formats the byte count, and showWindow later
 * builds the layout and adds it to the activity's WindowManager. The send action passes the bitmap
 * on directly when its reported size is within MAX_SIZE, and otherwise hands the source Uri to
 * ImageCompressorUtils. Every path that finishes a send, and the back action, closes the window
 * through removeWindow.
 */
package com.bravalio.platform.android.uploadImgToGM;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.ImageCompressorUtils;
import com.bravalio.platform.android.utils.KeyboardHeightUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;

import xyd.platform.android.uianalysis.UIAnalysisHelper;
import xyd.platform.android.uianalysis.widget.CustomImageView;
import xyd.platform.android.uianalysis.widget.CustomRelativeLayout;
import xyd.platform.android.uianalysis.widget.CustomTextView;

public class GameChatImageWindowNew {

    private CustomTextView titleView;
    private CustomTextView originalText;
    private CustomTextView sendBtnText;
    private CustomRelativeLayout originalCheckBox;
    private CustomImageView imageView;

    /**
     * Preview copy, scaled to fit the screen in initData, or the same object as mBitmap when it
     * already fits.
     */
    private Bitmap showBitmap;

    private UIAnalysisHelper uiAnalysisHelper;

    private RelativeLayout main;
    private Uri originalUri;

    private Activity mActivity;
    /**
     * Full-size bitmap that is sent when the size check passes; the preview is never sent.
     */
    private Bitmap mBitmap;
    private String targetPath = "";
    /**
     * Byte count supplied by the caller; only this value, not the bitmap's memory, is compared
     * with MAX_SIZE.
     */
    private long originSize = 0;
    private String showImageSize = "";
    /**
     * Toggled by the original-image checkbox; false until the user taps it.
     */
    private boolean useOriImage = false;

    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes.
     */
    private static final long MAX_SIZE = 4 * 1024 * 1024;

    /**
     * Filled by initClickListeners under the keys backAction, originalCheckAction and sendAction,
     * then handed to the UI helper.
     */
    public HashMap<String,View.OnClickListener> clickListenerMap = new HashMap<>();

    public GameChatImageWindowNew(Activity activity, Bitmap bitmap, long size, Uri uri) {
        mActivity = activity;
        mBitmap = bitmap;
        originalUri = uri;
        // mActivity must be assigned first, because initData reads the display through it.
        initData(bitmap ,size);
    }

    public void showWindow()
    {
        // Views and WindowManager calls are run on the UI thread, so showWindow can be called from
        // any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Order matters: main must exist before the helper builds views into it, and
                    // it is added to the window manager last. If any step throws, the stack trace
                    // is printed and no window is shown.
                    setMainLayout();
                    setUIAnalysisHelper();
                    addWindowToWindowManager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void addWindowToWindowManager() {
        // Window and cutout setup both change the same params and padding of main before it is
        // attached.
        WindowManager.LayoutParams params = setupWindowParams(main);
        handleDisplayCutout(params, main);
        params.gravity = Gravity.CENTER;

        mActivity
                .getWindowManager()
                .addView(main, params);
    }
    /**
     * 创建全屏窗口参数，并保持沉浸式系统界面
     * @param view window
     */
    private WindowManager.LayoutParams setupWindowParams(View view) {
        // Translucent pixel format lets the partly transparent backgrounds set in setMainLayout
        // blend over the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The system bars can come back after a swipe; reapplying the same immersive flags on each
        // visibility change hides them again.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });


        return params;
    }

    private void handleDisplayCutout(WindowManager.LayoutParams params, View rootView) {
        // On API 30+, padding is updated from every inset dispatch through a listener registered
        // with KeyboardHeightUtils, so it follows later cutout changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            KeyboardHeightUtils.addApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {

                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {

                        int left = displayCutout.getSafeInsetLeft();
                        int right = displayCutout.getSafeInsetRight();
                        int top = displayCutout.getSafeInsetTop();
                        int bottom = displayCutout.getSafeInsetBottom();

                        // Padding main by each safe inset keeps the content out of the cutout
                        // while the background still spans the whole screen.
                        rootView.setPadding(left, top, right, bottom);

                    } else {
                        rootView.setPadding(0, 0, 0, 0);
                    }

                    return insets;
                }
            });
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // On API 28–29 the insets are read once from the game activity's decor view. Posting
            // defers the read until after layout, because getRootWindowInsets is null while a view
            // is not attached.
            View view = Constant.activity.getWindow().getDecorView();
            view.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = view.getRootWindowInsets();
                    if (insets != null) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {

                            int left = displayCutout.getSafeInsetLeft();
                            int right = displayCutout.getSafeInsetRight();
                            int top = displayCutout.getSafeInsetTop();
                            int bottom = displayCutout.getSafeInsetBottom();

                            rootView.setPadding(left, top, right, bottom);

                        } else {
                            rootView.setPadding(0, 0, 0, 0);
                        }
                    } else {
                        rootView.setPadding(0, 0, 0, 0);
                    }
                }
            });

        } else {
            // Below API 28 there is no cutout API, so padding is zero.
            rootView.setPadding(0, 0, 0, 0);
        }
    }


    private void setMainLayout()
    {
        main = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        main.setLayoutParams(layoutParams);

        // Background color depends on Constant.gameID; for an ID not listed here no color is set.
        switch (Constant.gameID) {
            case 140:
            case 141:
            case 143:
            case 93:
            case 97:
            case 107:
            case 127:
                main.setBackgroundColor(0xFF000000);
                break;
            case 144:
            case 168:
            case 173:
            case 174:
                main.setBackgroundColor(0xFF4C463F);
                break;
            case 138:
            case 170:
            case 175:
                main.setBackgroundColor(0xCC000000);
                break;
            case 172:
            case 169:
                main.setBackgroundColor(0xFF000000);
                break;
            case 176:
                main.setBackgroundColor(0xFF293A57);
                break;
            case 137:
                main.setBackgroundColor(0x7F000000);
                break;
        }
    }
    private void setUIAnalysisHelper()
    {
        // The layout name is built from the game ID plus the suffix _image_upload, so each game
        // can supply its own layout.
        uiAnalysisHelper = new UIAnalysisHelper(mActivity, Constant.gameID + "_image_upload");
        uiAnalysisHelper.createViewsFromJson(main);

        // A lookup can return null when the layout has no view of that name; initListeners checks
        // each one.
        titleView = (CustomTextView) uiAnalysisHelper.getViewByName("titleView");
        imageView = (CustomImageView) uiAnalysisHelper.getViewByName("imageView");
        originalCheckBox = (CustomRelativeLayout) uiAnalysisHelper.getViewByName("originalCheckBox");
        originalText = (CustomTextView) uiAnalysisHelper.getViewByName("originalText");
        sendBtnText = (CustomTextView) uiAnalysisHelper.getViewByName("sendBtnText");


        // Listeners must be in clickListenerMap before the map is handed to the helper.
        initListeners();
        uiAnalysisHelper.initClickListenersToView(clickListenerMap);
    }
    private void initListeners()
    {
        if (titleView != null)
        {
            titleView.setText(XinydUtils.getMessage("upload_image"));
        }

        if (imageView != null)
        {
            imageView.setImageBitmap(showBitmap);
        }

        if (originalText != null)
        {
            // Example: an original size of 153,600 bytes gives the label text followed by "
            // (150K)".
            originalText.setText(XinydUtils.getMessage("original_image") + "  (" + showImageSize + ")");
        }

        if (sendBtnText != null)
        {
            if (XinydUtils.isShowSendText())
            {
                sendBtnText.setText(XinydUtils.getMessage("send_image"));
            }
        }

        initClickListeners();
    }
    private void initClickListeners()
    {
        //关闭
        View.OnClickListener backAction = v -> removeWindow();
        clickListenerMap.put("backAction",backAction);
        //原图
        View.OnClickListener originalCheckAction = v -> {
            // Each tap flips the flag; index 1 shows the checked image and 0 the unchecked one.
            useOriImage = !useOriImage;

            int index = useOriImage ? 1 : 0;
            if (originalCheckBox != null)
            {
                originalCheckBox.changeImageByIndex(index);
            }
        };
        clickListenerMap.put("originalCheckAction",originalCheckAction);

        View.OnClickListener sendAction = v -> {

            // Within MAX_SIZE both branches send mBitmap with targetPath at once. Above it, the
            // non-original choice always compresses; the original choice compresses only for TGM
            // game IDs and otherwise shows a toast and leaves the window open.
            if (useOriImage) {
                if (originSize <= MAX_SIZE) {
                    LocalPictureHelper.onSuccess(mBitmap, targetPath);
                    removeWindow();
                } else {
                    if (XinydUtils.isTGMGameID()) {
                        handleImageExceedingSize(true);
                    } else {
                        show_exceptTGMUploadErrorMessage();
                    }
                }
            } else {
                if (originSize <= MAX_SIZE) {
                    LocalPictureHelper.onSuccess(mBitmap, targetPath);
                    removeWindow();
                } else {
                    handleImageExceedingSize(false);
                }
            }
        };
        clickListenerMap.put("sendAction",sendAction);
    }
    public void removeWindow()
    {
        // Guards against a call before showWindow built main.
        if (main == null || mActivity == null) {
            return;
        }

        // Posted to the UI thread because the compressor callbacks also call this method. Any
        // exception from removeView, for example when the view is no longer attached, is printed
        // and ignored.
        mActivity.runOnUiThread(() -> {
            try {
                mActivity
                        .getWindowManager()
                        .removeView(main);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void initData(Bitmap bitmap, long size)
    {
        // The path is made once here, so one window instance always passes the same path.
        targetPath = getTargetPath();
        originSize = size;
        showImageSize = getImageSize(originSize);
        // bitmap must be non-null; this is its first dereference.
        XinydUtils.logE("getRowBytes: " + bitmap.getRowBytes());
        XinydUtils.logE("memory: " + originSize);

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenWidth  = display.getWidth();
        // Preview height is limited to 60% of the display height, leaving room for the other
        // controls.
        int screenHeight = (int) (display.getHeight() * 0.6);

        int imageWidth  = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        XinydUtils.logE("imageWidth: " + imageWidth);
        XinydUtils.logE("imageHeight: " + imageHeight);
        XinydUtils.logE("screenWidth: " + screenWidth);
        XinydUtils.logE("screenHeight: " + screenHeight);

        // Example: on a 1080 × 2400 display the box is 1080 × 1440. A 4000 × 3000 image gives
        // scale_w 0.27 and scale_h 0.48, so the smaller, 0.27, is used and the preview becomes
        // 1080 × 810. Taking the smaller ratio keeps the aspect ratio and fits both sides.
        if (imageWidth > screenWidth || imageHeight > screenHeight)
        {
            float scale_w = (float)screenWidth / imageWidth;
            float scale_h = (float)screenHeight / imageHeight;
            float scale = scale_w < scale_h ? scale_w : scale_h;
            float new_width = scale * imageWidth;
            float new_height = scale * imageHeight;
            showBitmap = compressionBitmap(bitmap, new_width, new_height);
        }
        else
        {
            // An image that already fits is shown at its own size and is not enlarged.
            showBitmap = bitmap;
        }

        XinydUtils.logE("bitmapWidth: " + showBitmap.getWidth());
        XinydUtils.logE("bitmapHeight: " + showBitmap.getHeight());
    }

    private Bitmap compressionBitmap(Bitmap bitmap, float new_width,float new_height)
    {
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth  = new_width / width;
        float scaleHeight = new_height / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Both ratios come out equal when called from initData, because new_width and new_height
        // use the same scale; the final true enables bilinear filtering.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return bitmap;
    }
    private String getImageSize(long size)
    {
        // Uses 1024-based units. Examples: 5,242,880 gives "5.0M", 153,600 (150 K) gives "150K",
        // 51,200 (50 K) gives "50.0KB", 512 gives "512B". String.format uses the default locale,
        // so the decimal separator can differ.
        if (size >= 1024 * 1024)
        {
            float sizeM = (float)size / (1024 * 1024);
            return String.format("%.1fM", sizeM);
        }
        else if (size >= 1024)
        {
            float sizeK = (float)size / 1024;

            String formatString;
            // Above 100 K the decimal is dropped and the unit is written as K, not KB.
            if (sizeK > 100)
            {
                formatString = "%.0fK";
            }
            else
            {
                formatString = "%.1fKB";
            }

            return String.format(formatString, sizeK);
        }
        else
        {
            return String.format("%dB", size);
        }
    }
    private String getTargetPath()
    {
        // 优先使用外部文件目录
        File storageDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // 如果外部目录不可用，退回到内部目录
        if (storageDir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so a Pictures
            // folder under the app's internal files directory is used instead.
            storageDir = new File(Constant.activity.getFilesDir().getAbsolutePath() + "/Pictures");
        }

        // 确保目录存在
        if (!storageDir.exists()) {
            // The result of mkdirs is not checked; the path is returned either way.
            storageDir.mkdirs();
        }

        // 创建文件名（使用时间戳避免冲突）
        String fileName = "upload_" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(storageDir, fileName);
        XinydUtils.logE("icon --> %@" + imageFile.getAbsolutePath());

        return imageFile.getAbsolutePath();
    }

    private void showTGMUploadErrorMessage() {
        // Constant.isPhotoWall selects between two dialog messages.
        if(Constant.isPhotoWall) {
            XinydToastUtil.showDialog(Constant.activity, XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
        }else{
            XinydToastUtil.showDialog(Constant.activity, XinydUtils.getMessage("grand_upload_msg"));
        }
    }
    private void show_exceptTGMUploadErrorMessage() {
        // Uses a toast rather than a dialog, and the preview window stays open so the user can
        // untick the original option.
        if (XinydUtils.isMAFIACITYGameID()) {
            XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_msg"));
        } else {
            XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_image_size_limit"));
        }
    }
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes, handed to the compressor together with MAX_SIZE.
     */
    private static final long SELECTED_MAX_SIZE = 1024 * 1024 * 20;

    /**
     * The parameter shadows the field of the same name; it receives the choice made at the moment
     * Send was tapped.
     */
    private void handleImageExceedingSize(final boolean useOriImage) {
        // These compressor settings are static and shared, so they are set before every call. The
        // target is MAX_SIZE, so the compressed result fits the same limit that sendAction checks.
        ImageCompressorUtils.mCompressorSize = MAX_SIZE;
        ImageCompressorUtils.mSelectedMaxSize = SELECTED_MAX_SIZE;

        ImageCompressorUtils.compressImage(Constant.activity, originalUri, new XinydInterface.onCompressorImageFromAlbumListener() {
            @Override
            public void onSuccess(int image_width, int image_height, String image_url) {
                // The compressed file is decoded from its path, and that path is sent in place of
                // targetPath.
                Bitmap compressedBitmap = BitmapFactory.decodeFile(image_url);
                LocalPictureHelper.onSuccess(compressedBitmap, image_url);
                if (useOriImage) {
                    // Only the original-image path, used for TGM game IDs, reaches here with true;
                    // the message is shown after the compressed image has already been sent.
                    showTGMUploadErrorMessage();
                }

                removeWindow();
            }

            @Override
            public void onExceedsMaxValue() {
                // Each callback, success or not, ends by closing the window, so it never stays
                // open after compression ends.
                XinydToastUtil.showDialog(Constant.activity,XinydUtils.getMessage("upload_image_max_limit"));
                removeWindow();
            }

            @Override
            public void onFailed(String error) {
                // Show the failure message in a dialog
                XinydToastUtil.showDialog(Constant.activity, error);
                removeWindow();
            }
        });
    }
}
