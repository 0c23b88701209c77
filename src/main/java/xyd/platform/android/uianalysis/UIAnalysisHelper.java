/*
 * Reads a layout file from the app's assets, builds one custom view per control and adds each to a
 * parent. While building, it records two maps for later use: views by their "name" key, and click
 * keys by view. Callers must run createViewsFromJson first, because getViewByName and
 * initClickListenersToView only see what that call recorded. Each further call adds more views and
 * entries to both maps.
 */
package xyd.platform.android.uianalysis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xyd.platform.android.uianalysis.widget.CustomImageView;
import xyd.platform.android.uianalysis.widget.CustomRelativeLayout;
import xyd.platform.android.uianalysis.widget.CustomTextView;

/**
 * Builds a window's views from assets/layouts/&lt;layoutName&gt;.json: an object of controls by
 * control id, in drawing order. Each control has a "type" (text, image or layout), its layout
 * keys (RelativeLayoutHelper) and widget keys, and may have a "name" (getViewByName) and a
 * "click" key (initClickListenersToView).
 */
public class UIAnalysisHelper {
    private final Activity mActivity;
    private final String mLayoutName;
    /**
     * When two controls share a name, the one read later replaces the earlier entry.
     */
    private final HashMap<String, View> namedViews = new HashMap<>();
    private final HashMap<View, String> clickKeys = new HashMap<>();

    public UIAnalysisHelper(Activity activity, String layoutName) {
        mActivity = activity;
        mLayoutName = layoutName;
    }

    /** Adds the layout's views to parent; throws when the layout cannot be read. */
    public void createViewsFromJson(ViewGroup parent) {
        JSONObject controls;
        // A missing file, a read error and bad JSON all end in the same IllegalStateException,
        // with the cause kept.
        try (InputStream in = mActivity.getAssets().open("layouts/" + mLayoutName + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are collected before decoding, so a UTF-8 character split across two reads is
            // still decoded whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            controls = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("layout " + mLayoutName, e);
        }
        Iterator<String> ids = controls.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            JSONObject event = controls.optJSONObject(id);
            View view;
            // Any type other than text or image, a missing one included, becomes a layout.
            switch (event.optString("type")) {
                case "text":
                    view = new CustomTextView(mActivity, event, id);
                    break;
                case "image":
                    view = new CustomImageView(mActivity, event, id);
                    break;
                default:
                    view = new CustomRelativeLayout(mActivity, event, id);
                    break;
            }
            parent.addView(view);
            if (event.has("name")) {
                namedViews.put(event.optString("name"), view);
            }
            if (event.has("click")) {
                clickKeys.put(view, event.optString("click"));
            }
        }
    }

    /** The view the layout names so, or null when it names none. */
    public View getViewByName(String name) {
        return namedViews.get(name);
    }

    public void initClickListenersToView(HashMap<String, View.OnClickListener> listeners) {
        // A click key with no entry in listeners gets null, which leaves that view without a
        // listener. Only views recorded by earlier createViewsFromJson calls are reached.
        for (Map.Entry<View, String> entry : clickKeys.entrySet()) {
            entry.getKey().setOnClickListener(listeners.get(entry.getValue()));
        }
    }
}
