/*
 * An image view built from a control's JSON. It takes the view id that UIViewIdUtils keeps for its
 * control id, so other controls' anchoring rules find it, and it takes its layout params from
 * RelativeLayoutHelper.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.widget.ImageView;

import org.json.JSONObject;

import xyd.platform.android.uianalysis.RelativeLayoutHelper;
import xyd.platform.android.uianalysis.UIViewIdUtils;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context, JSONObject event, String controlId) {
        super(context);
        setId(UIViewIdUtils.generateViewId(controlId));
        setLayoutParams(RelativeLayoutHelper.getRelativeLayoutParamsByJSON(event));
    }
}
