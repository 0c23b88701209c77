/*
 * Tests the chat message pipeline from raw chat text to what the player sees.
 * MessageContentParser's chain of steps turns markup into HTML, Html.fromHtml turns that into
 * spans, and a TextView shows them. The tests check the markup rules one by one, images fetched
 * from the platform server and sized when they arrive, the preview dialog opened by tapping an
 * image, and CSMessageContent's pressed colour and link opening. Touches are sent at measured
 * character positions, which needs a laid-out view and native text measuring.
 */
package com.bravalio.platform.android.gmchatnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Native graphics give text real glyph widths, so a touch lands on the character it aims at. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageContentTest extends GameTest {

    /** The chain a chat runs on a message. */
    static String html(String message) {
        // Raw HTML is escaped first, so tags typed by a player show as text while the tags written
        // by later steps survive. The mention step gets one known name and a colour.
        return new MessageContentParser(message).banRawHtml().doEmoji().doImage().doUrl().doColor().doGiftbagId()
                .doAt(new ArrayList<>(Arrays.asList("Bob")), "#00ff00").doNewLine().doBold().doTaskList()
                .replaceSpecialSymbols().toString();
    }

    static byte[] png(int width, int height) throws Exception {
        // Encodes a blank RGB image of the given size as PNG, for the server to hand out as a
        // file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void chatMessageBecomesHtml() {
        // In the Java source the escaped backslash gives the two characters backslash and n, which
        // doNewLine turns into a br tag. The full-width colon becomes a plain colon and 50%%
        // becomes 50%.
        String html = html("Hi @Bob：see #url[http://a.io/x]{Docs} for **gold**\\n[ff0000]50%%[-] <b>");
        assertEquals("Hi <a href=\"@Bob\">@Bob</a>:see <a href=\"http://a.io/x\">Docs</a> for "
                + "<font color=\"#eadb9a\"><b>gold</b></font><br><font color=\"#ff0000\">50%</font> &lt;b&gt;", html);
        Spanned shown = Html.fromHtml(html);
        assertEquals("Hi @Bob:see Docs for gold\n50% <b>", shown.toString());
        // Two links remain as URLSpans: the mention and the url.
        assertEquals(2, shown.getSpans(0, shown.length(), URLSpan.class).length);
    }

    @Test
    public void markupRules() {
        // url patterns: {scheme:text}, then {x:} showing the url, then {text}, then the bare url, then goto
        assertEquals("<a href=\"mail:id7\">Write</a><br><a href=\"http://a.io\">http://a.io</a><br><a href=\"c.io\">c.io</a><br>"
                + "<a href=\"b.io\">B</a><br><a href=\"b.io\">b.io</a><br><a href=\"goto:shop\">Shop</a>",
                html("#url[id7]{mail:Write}\n#url[http://a.io]{http://a.io}\n#url[c.io]{See:}\n#url[b.io]{B}\n#url[b.io]\n#goto[shop]{Shop}"));
        // raw HTML is escaped, the tags of later steps are kept
        assertEquals("&lt;i&gt;<font color=\"#00ff00\">x</font>&lt;/i&gt;", html("<i>[00ff00]x[-]</i>"));
        // colour and bold runs end at their first closing mark
        assertEquals("<font color=\"#ff0000\">a</font> <font color=\"#0000ff\">b</font> "
                + "<font color=\"#eadb9a\"><b>c</b></font> <font color=\"#eadb9a\"><b>d</b></font>",
                html("[ff0000]a[-] [0000ff]b[-] **c** **d**"));
        // task lists: three levels after a line break; a list line that starts the text stays
        assertEquals("*   top<br>[LI1]one[/LI1]<br>[LI2]two[/LI2]<br>[LI3]three[/LI3]",
                html("*   top\n*   one\n    *   two\n        *   three"));
        // As asserted, %% becomes %, and a percent sign directly before a minus or plus is
        // dropped, which leaves %%- as a bare minus.
        assertEquals("100% -5 +3 -", html("100%% %-5 %+3 %%-"));
        // unknown emoji and giftbag ids keep their tags
        String emoji = platform.url() + "files/emoji/1.png";
        assertEquals("<img style=\"vertical-align: middle;\" src=\"" + emoji + "\" >[#99]", html("[#1][#99]"));
        // The known giftbag id 1001 is replaced by its name; the unknown 5 stays as typed.
        assertEquals("Starter Giftbag #show_price[giftbag_id:5]", html("#show_price[giftbag_id:1001] #show_price[giftbag_id:5]"));
    }

    @Test
    public void imagesLoadAndOpenThePreview() throws Exception {
        // Files the image steps and the preview will fetch: an emoji, one image wider than the cap
        // and one smaller.
        platform.file("emoji/1.png", png(16, 16));
        platform.file("big.png", png(1400, 900));
        platform.file("small.png", png(200, 100));
        TextView view = new TextView(activity);
        activity.setContentView(view);
        // The movement method routes touches on the text to its clickable spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        String big = platform.url() + "files/big.png";
        String html = html("[#1]#image[" + big + "]{w:1400,h:900}#image[" + platform.url() + "files/small.png]{w:200,h:100}");
        Spanned text = Html.fromHtml(html, new MessageContentParser.ContentImageGetter(view), new MessageContentParser.ContentTagHandler(activity));
        view.setText(text);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        // Images load in the background and have empty bounds until they arrive, so the test waits
        // until all three have a size.
        waitFor(() -> Arrays.stream(images).noneMatch(i -> i.getDrawable().getBounds().isEmpty()));
        int emoji = ChatSystemUtils.ui2px(50);
        int cap = ChatSystemUtils.ui2px(700);
        assertEquals(new Rect(0, 0, emoji, emoji), images[0].getDrawable().getBounds());
        // Wide images are capped at ui2px(700) and keep their aspect ratio, with the height
        // floored. With a cap of 700, 1400×900 becomes 700×450.
        assertEquals(new Rect(0, 0, cap, (int) Math.floor(900.0 * cap / 1400)), images[1].getDrawable().getBounds());
        // The small image keeps its own 200×100.
        assertEquals(new Rect(0, 0, 200, 100), images[2].getDrawable().getBounds());

        // Measuring at 320 px and laying out gives the view a Layout, which touch needs to place
        // the finger.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Each image is one replacement character, so offsets 0, 1 and 2 are the emoji, the big
        // image and the small image. This taps the small one.
        tap(view, 2);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview's content root holds the image view as its first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The preview shows the image at its own size, read from the loaded bitmap.
        assertEquals(200, image.getLayoutParams().width);
        assertEquals(100, image.getLayoutParams().height);
    }

    @Test
    public void linkTouches() {
        CSMessageContent view = new CSMessageContent(activity);
        activity.setContentView(view);
        view.setText(Html.fromHtml(html("Read the #url[http://a.io/x]{Docs} please")));
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The character offset of the link text, used to aim the touches.
        int start = view.getText().toString().indexOf("Docs");

        // A press inside the link is consumed and adds one CLICK_COLOR span starting at the link's
        // first character.
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, start + 1));
        ForegroundColorSpan[] pressed = ((Spanned) view.getText()).getSpans(0, view.length(), ForegroundColorSpan.class);
        assertEquals(1, pressed.length);
        assertEquals(MessageContentParser.CLICK_COLOR, pressed[0].getForegroundColor());
        assertEquals(start, ((Spanned) view.getText()).getSpanStart(pressed[0]));
        assertTrue(touch(view, MotionEvent.ACTION_UP, start + 1));
        // Releasing removes the press colour and opens the url with an ACTION_VIEW intent.
        assertEquals(0, ((Spanned) view.getText()).getSpans(0, view.length(), ForegroundColorSpan.class).length);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://a.io/x", opened.getDataString());

        // Outside any link the view does not consume the touch, neither the press nor the release.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 1));
        assertFalse(touch(view, MotionEvent.ACTION_UP, 1));
    }

    /** Touches the right part of the character at this offset through the view's listener. */
    static boolean touch(TextView view, int action, int offset) {
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // The point is three quarters of the way from the character's left edge to the next
        // character's edge, inside the glyph but clear of its neighbour. For example, edges at 40
        // and 48 give x = 46. The padding then moves it into view coordinates.
        float x = (layout.getPrimaryHorizontal(offset) + 3 * layout.getPrimaryHorizontal(offset + 1)) / 4 + view.getTotalPaddingLeft();
        // One pixel below the line's top keeps the touch on that line.
        float y = layout.getLineTop(line) + view.getTotalPaddingTop() + 1;
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void tap(TextView view, int offset) {
        touch(view, MotionEvent.ACTION_DOWN, offset);
        touch(view, MotionEvent.ACTION_UP, offset);
    }
}
