/*
 * Maps each control id to one view id, generated on first request and kept in a static map shared
 * by all layouts and threads. This lets a control and the rules that anchor to it agree on the
 * same id.
 */
package xyd.platform.android.uianalysis;

import android.view.View;

import java.util.HashMap;

public class UIViewIdUtils {
    private static final HashMap<String, Integer> viewIds = new HashMap<>();

    /** The view id of a layout's control id: the same id each time, so rules can name it. */
    public static synchronized int generateViewId(String controlId) {
        Integer id = viewIds.get(controlId);
        if (id == null) {
            id = View.generateViewId();
            viewIds.put(controlId, id);
        }
        return id;
    }
}
