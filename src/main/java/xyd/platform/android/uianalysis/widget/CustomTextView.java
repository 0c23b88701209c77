/*
 * Builds a TextView from a JSON event object. A font is chosen by Constant.gameID first, then
 * layout params are applied, then each event key is dispatched to set text, alignment, style,
 * colors, outline, shadow, size and limits. Auto-sizing runs last, once the key loop has set the
 * final text size. Text and outline colors are kept as pipe-separated lists so callers can switch
 * them by index later. When an outline color is set, onDraw paints the text twice: once stroked in
 * the outline color, then filled in the text color.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

import xyd.platform.android.uianalysis.RelativeLayoutHelper;
import xyd.platform.android.uianalysis.UIViewIdUtils;
import xyd.platform.android.uianalysis.utils.PXConvertUtils;

public class CustomTextView extends TextView {
    /**
     * Set only by setTextViewFont; null means the platform default font, and the "t_b" case checks
     * this.
     */
    private Typeface typeface = null;
    private ArrayList<String> textColors = new ArrayList<>();
    private ArrayList<String> strokeColors = new ArrayList<>();
    /**
     * An empty string means no outline, and onDraw then draws normally.
     */
    private String strokeColor = "";
    private boolean enableAutoSize = false;

    private Context mContext;

    public CustomTextView(Context context, JSONObject event, String controlID) {
        super(context);
        mContext = context;
        // The font must be chosen before the keys are handled, so that "t_b" applies bold or
        // normal style to this font and not to the default one.
        setTextViewFont();

        setId(UIViewIdUtils.generateViewId(controlID));

        handleLayoutParams(event);
        handleMethodCalled(event);

        // Runs after every key has been handled, so the "t_f" text size is already in place as the
        // auto-size maximum wherever that key appears in the event.
        applyAutoSizeIfNeed();
    }

    private void setTextViewFont() {
        // Game ids without a case keep the default font, and typeface stays null.
        switch (Constant.gameID) {
            case 168:
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf");
                setTypeface(typeface);
                break;
            case 138:
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
                setTypeface(typeface);
                break;
            case 173:
            case 174:
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf");
                setTypeface(typeface);
                break;
            case 133:
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf");
                setTypeface(typeface);
                break;
            case 170:
                // hollywood
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
                setTypeface(typeface);
                break;
            case 175:
                // PoetsenOne
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/PoetsenOne-Regular.ttf");
                setTypeface(typeface);
                break;
        }

        // Drops the extra space the font reserves above and below the glyphs, so text height
        // follows the glyph bounds more closely.
        setIncludeFontPadding(false);
    }

    private void handleMethodCalled(JSONObject event) {
        Iterator<String> eventKeys = event.keys();
        while (eventKeys.hasNext()) {
            handleMethodCalled(eventKeys.next(), event);
        }
    }

    private void handleMethodCalled(String method, JSONObject event) {
        switch (method) {
            case "t_t":
                setText(event.optString(method, ""));
                break;
            case "t_a":
                String textAlign = event.optString(method, "");
                if (!textAlign.isEmpty()) {
                    if (textAlign.equals("center")) {
                        setGravity(Gravity.CENTER);
                    }
                    if (textAlign.equals("left")) {
                        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                        // For the "ar_SA" language, left alignment is mirrored to the right edge.
                        if (Constant.language.equals("ar_SA")) {
                            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        }
                    }
                }
                break;
            case "t_b":
                int textStyle = event.optBoolean(method, false) ? Typeface.BOLD : Typeface.NORMAL;
                // Without a custom font the style comes from defaultFromStyle; otherwise the
                // custom font is kept and only its style changes.
                if (typeface == null) {
                    setTypeface(Typeface.defaultFromStyle(textStyle));
                } else {
                    setTypeface(typeface, textStyle);
                }
                break;
            case "t_c":
                // "#FFFFFF|#FF0000" gives two colors: white is applied now, and
                // changeTextColorByIndex(1) switches to red later.
                String[] textColorArray = event.optString(method, "").split("\\|");
                textColors = new ArrayList<>(Arrays.asList(textColorArray));
                if (!textColors.isEmpty()) {
                    setTextColor(Color.parseColor(textColors.get(0)));
                }
                break;
            case "s_c":
                String[] strokeColorArray = event.optString(method, "").split("\\|");
                strokeColors = new ArrayList<>(Arrays.asList(strokeColorArray));
                if (!strokeColors.isEmpty()) {
                    // Only the string is stored here; onDraw parses it on each draw, and
                    // invalidate schedules a redraw.
                    strokeColor = strokeColors.get(0);
                    invalidate(); //刷新
                }
                break;
            case "shadow":
                String shadowColor = event.optString(method, "");
                if (!shadowColor.isEmpty()) {
                    // Shadow with radius 1px, offset 3px right and 3px down.
                    setShadowLayer(1f, 3f, 3f, Color.parseColor(shadowColor));
                }
                break;
            case "s_l":
                // The key's value is not read; its presence alone limits the text to one line.
                setMaxLines(1);
                break;
            case "t_f":
                int size = event.optInt(method, 0);
                if (size != 0) {
                    // The value is in UI units and is converted to pixels; 0 or a missing value
                    // keeps the current size.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, PXConvertUtils.ui2px(size));
                }
                break;
            case "m_h":
                int maxHeight = event.optInt(method, 0);
                if (maxHeight > 0) {
                    setMaxHeight(PXConvertUtils.ui2px(maxHeight));
                }
                break;
            case "a_r":
                // Only the value 1 enables auto-size, and it is applied once at the end of the
                // constructor.
                enableAutoSize = event.optInt(method, 0) == 1;
                break;
        }
    }

    private void handleLayoutParams(JSONObject event) {
        try {
            RelativeLayout.LayoutParams layoutParams = RelativeLayoutHelper.getRelativeLayoutParamsByJSON(event);
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            // On failure the error is logged and the view keeps its default layout params.
            XinydUtils.logE("CustomTextView handleLayoutParams: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeColor.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        String text = getText().toString();
        if (text.isEmpty()) {
            super.onDraw(canvas);
            return;
        }

        // Saves the paint style, stroke width and text color so they can be restored after the two
        // passes.
        TextPaint paint = getPaint();
        int oldTextColor = getCurrentTextColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        // The outline is 10% of the text size, so 40px text gets a 4px stroke.
        paint.setStrokeWidth(getTextSize() * 0.1f);
        super.setTextColor(Color.parseColor(strokeColor));
        super.onDraw(canvas);
        // The fill pass draws over the stroked pass in the original color, so only the outer part
        // of the outline stays visible around each glyph.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        super.setTextColor(oldTextColor);
        super.onDraw(canvas);
        // Restores the paint so later measuring and drawing use the original settings.
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStrokeWidth);
    }

    public void changeStrokeColorByIndex(int index) {
        // Indices at or past the end of the list are ignored; the chosen string is parsed at the
        // next draw.
        if (index >= strokeColors.size()) {
            return;
        }
        strokeColor = strokeColors.get(index);
        invalidate(); //刷新
    }

    public void changeTextColorByIndex(int index) {
        // Indices at or past the end of the list are ignored; the chosen color is parsed and
        // applied right away.
        if (index >= textColors.size()) {
            return;
        }
        setTextColor(Color.parseColor(textColors.get(index)));
    }

    private void applyAutoSizeIfNeed() {
        if (!enableAutoSize) {
            return;
        }
        // The minimum is 15 UI units. If the text size is not above it, the text takes the minimum
        // and the size stays fixed, as auto-size needs a maximum above its minimum. Sizes step by 1px.
        int minTextSize = PXConvertUtils.ui2px(15);
        int maxTextSize = (int) getTextSize();
        if (maxTextSize <= minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            return;
        }
        // Uniform auto-size shrinks the text in 1px steps from the "t_f" size down to the minimum;
        // if the minimum is 30px and the size is 48px, any size from 48 down to 30 can be chosen
        // to fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSize, maxTextSize,
                1, TypedValue.COMPLEX_UNIT_PX);
    }
}
