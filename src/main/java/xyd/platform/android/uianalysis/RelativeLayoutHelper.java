/*
 * Turns a control's JSON into RelativeLayout parameters. Size and margins are scaled from design
 * units to pixels by PXConvertUtils. Each rule key that is present adds the RelativeLayout rule
 * whose verb is that key's index in RULES, and anchoring rules get their view ids through
 * UIViewIdUtils.
 */
package xyd.platform.android.uianalysis;

import android.widget.RelativeLayout;

import org.json.JSONObject;

import xyd.platform.android.uianalysis.utils.PXConvertUtils;

public class RelativeLayoutHelper {
    /**
     * Layout keys, indexed by RelativeLayout's rule verb (LEFT_OF = 0 ... CENTER_VERTICAL = 15).
     * The first nine take the control id of another control, the others any value.
     */
    private static final String[] RULES = {"leftOf", "rightOf", "above", "below", "alignBaseline",
            "alignLeft", "alignTop", "alignRight", "alignBottom", "parentLeft", "parentTop",
            "parentRight", "parentBottom", "center", "centerH", "centerV"};

    /**
     * "w" and "h" are design units, or -1 (match parent) / -2 (wrap content, the default);
     * "m_l", "m_t", "m_r", "m_b" are margins in design units.
     */
    public static RelativeLayout.LayoutParams getRelativeLayoutParamsByJSON(JSONObject event) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                size(event.optInt("w", -2)), size(event.optInt("h", -2)));
        params.setMargins(PXConvertUtils.ui2px(event.optInt("m_l")), PXConvertUtils.ui2px(event.optInt("m_t")),
                PXConvertUtils.ui2px(event.optInt("m_r")), PXConvertUtils.ui2px(event.optInt("m_b")));
        for (int verb = 0; verb < RULES.length; verb++) {
            if (!event.has(RULES[verb])) {
                continue;
            }
            // Verbs 0 to 8 take an anchor, so the key's string is a control id that becomes that
            // control's view id. The id is created on first use, so a rule may name a control that
            // appears later in the layout.
            if (verb <= RelativeLayout.ALIGN_BOTTOM) {
                params.addRule(verb, UIViewIdUtils.generateViewId(event.optString(RULES[verb])));
            } else {
                params.addRule(verb);
            }
        }
        return params;
    }

    private static int size(int value) {
        // Negative values pass through unchanged as MATCH_PARENT (-1) and WRAP_CONTENT (-2). Any
        // other value, zero included, is scaled, so 0 stays 0 pixels.
        return value < 0 ? value : PXConvertUtils.ui2px(value);
    }
}
