/*
 * Builds a RelativeLayout from a JSON event object. The view id is derived from the control id,
 * and layout params are applied before the event keys are read. Each key is then dispatched by
 * name, and keys without a case are ignored. An "image" key holds image names split by pipes: the
 * first becomes the background, and changeImageByIndex swaps to another one later.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

import xyd.platform.android.uianalysis.RelativeLayoutHelper;
import xyd.platform.android.uianalysis.UIViewIdUtils;

public class CustomRelativeLayout extends RelativeLayout {
    private Context mContext;
    private ArrayList<String> images = new ArrayList<>();

    public CustomRelativeLayout(Context context, JSONObject event, String controlId) {
        super(context);
        mContext = context;
        setId(UIViewIdUtils.generateViewId(controlId));
        handleLayoutParams(event);
        handleMethodCalled(event);
    }

    /**
     * Indices at or past the end of the list are ignored, so for "bg_a|bg_b" index 1 shows bg_b
     * and index 2 does nothing.
     */
    public void changeImageByIndex(int index) {
        if (index >= images.size()) {
            return;
        }
        setBackground(XinydPictureUtils.getDrawableFromResource(mContext, images.get(index)));
    }

    private void handleMethodCalled(JSONObject event) {
        Iterator<String> eventKeys = event.keys();
        while (eventKeys.hasNext()) {
            handleMethodCalled(eventKeys.next(), event);
        }
    }

    private void handleMethodCalled(String method, JSONObject event) {
        switch (method) {
            case "image":
                String imageNames = event.optString(method, "");
                // The pipe is escaped because split takes a regular expression, so "bg_a|bg_b"
                // becomes two names.
                String[] imageNameArray = imageNames.split("\\|");
                // Replaces any earlier list, so later index calls refer to this event's names.
                images = new ArrayList<>(Arrays.asList(imageNameArray));
                if (images.size() > 0) {
                    setBackground(XinydPictureUtils.getDrawableFromResource(mContext, images.get(0)));
                }
                break;
            case "backgroundColor":
                String backgroundColor = event.optString(method, "");
                if (!backgroundColor.isEmpty()) {
                    // Color.parseColor accepts strings such as "#FF0000".
                    setBackgroundColor(Color.parseColor(backgroundColor));
                }
                break;
        }
    }

    private void handleLayoutParams(JSONObject event) {
        try {
            // If this throws, the exception is dropped and the view keeps its default layout
            // params.
            RelativeLayout.LayoutParams layoutParams = RelativeLayoutHelper.getRelativeLayoutParamsByJSON(event);
            setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }
}
