/*
 * Turns a raw chat message string into HTML-like markup for Android's Html rendering, and supplies
 * the image getter, tag handler, link styling and touch handling that make that markup
 * interactive. A parser instance holds one working string; each chained do* call rewrites it in
 * place and returns the same instance, and toString yields the result. banRawHtml escapes angle
 * brackets, so it has to run before any step that inserts tags. doTaskList matches on <br>, so it
 * needs doNewLine first. doImage records image sizes in static maps that ClickableImage later
 * reads when a full image is tapped.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class MessageContentParser
{
    /**
     * Working text rewritten by every chained step; it starts as the constructor argument and is
     * what toString returns.
     */
    private String mContent;
    /**
     * Shared by all parser instances and keyed by the image URL without FullImagePrefix; doImage
     * fills both maps and nothing in this class removes entries.
     */
    private static HashMap<String, Integer> imgWidths = new HashMap<String, Integer>();
    private static HashMap<String, Integer> imgHeights = new HashMap<String, Integer>();

    /**
     * Span laid over a full image; on tap it builds a non-emotion ImageMessage from the URL and
     * the size doImage stored, then opens the previewer.
     */
    private static class ClickableImage extends ClickableSpan
    {
        private String url;
        private Context context;
        public ClickableImage(Context context, String url)
        {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget)
        {
            XinydUtils.logD("======ClickableImage======");
            ImageMessage mess = new ImageMessage();
            mess.setImgUrl(url);
            // getImgHeight and getImgWidth fall back to ui2px(100) when doImage never recorded
            // this URL.
            mess.setHeight(getImgHeight(url));
            mess.setWidth(getImgWidth(url));
            mess.setEmotion(false);
	    	ChatImagePreviewer.preview(widget, mess);
            
        }
    }

    /**
     * Returns an empty placeholder drawable at once and lets AsyncImageLoader fill it later, so
     * Html parsing never blocks on a download.
     */
    public static class ContentImageGetter implements Html.ImageGetter
    {
        private TextView textView;
        private int mSize = ChatSystemUtils.ui2px(50);
        public ContentImageGetter(TextView textView)
        {
            this.textView = textView;
        }
        /**
         * The wrapper is sized to mSize (ui2px(50) unless setImageSize was called earlier);
         * re-setting the TextView's own text forces it to lay out and redraw.
         */
        public Drawable getDrawable(String source)
        {
            ContentImageWrapper wrapper = new ContentImageWrapper(mSize);
            AsyncImageLoader.getInstance().setDrawableAsync(wrapper, textView, this, source);
            textView.setText(textView.getText());
            return wrapper;
        }
        
        /**
         * Only affects drawables requested after this call.
         */
        public void setImageSize(int size)
        {
        	this.mSize = size;
        }        
    }

    public static int getImgWidth(String url)
    {
        Integer width = imgWidths.get(url);
        return width == null ? ChatSystemUtils.ui2px(100) : width;
    }

    public static int getImgHeight(String url)
    {
        Integer height = imgHeights.get(url);
        return height == null ? ChatSystemUtils.ui2px(100) : height;
    }

    /**
     * Draws nothing until setDrawable supplies a real drawable, so an image that is still loading
     * leaves an empty area of its bounds.
     */
    public static class ContentImageWrapper extends BitmapDrawable
    {
        private Drawable drawable;
        private Object mTag = null;
        private int mSize;
        public ContentImageWrapper(int size)
        {
        	this.mSize = size;
        }


        @Override
        public void draw(Canvas canvas)
        {
            if (drawable != null)
            {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable)
        {
            this.drawable = drawable;
            // Wrapper and inner drawable get the same square bounds, so the loaded image is
            // stretched to mSize by mSize whatever its own aspect.
            setBounds(0, 0, mSize, mSize);
            this.drawable.setBounds(0, 0, mSize, mSize);
        }

        public void setDrawable(Drawable drawable, int width, int height)
        {
            this.drawable = drawable;
            XinydUtils.logD("width: " + width + ", height: " + height);
            XinydUtils.logD("dwidth: " + drawable.getIntrinsicWidth() + ", dheight: " + drawable.getIntrinsicHeight());
            // Wider images are scaled down to ui2px(700) keeping their ratio; if ui2px(700) were
            // 700, a 1400x600 image gives rate 0.5 and ends up 700x300, while narrower images keep
            // their given size.
            if(width > ChatSystemUtils.ui2px(700))
            {
                double rate = (double)(ChatSystemUtils.ui2px(700))/width;
                height = (int)Math.floor(rate * height);
                width = ChatSystemUtils.ui2px(700);
            }
            XinydUtils.logD("after width: " + width + ", height: " + height);
            setBounds(0, 0, width, height);
            this.drawable.setBounds(0, 0, width, height);
        }

        public void setTag(Object tag)
        {
            mTag = tag;
        }

        public Object getTag()
        {
            return mTag;
        }
    }

    /**
     * Uses the application context, so the handler does not hold on to an Activity.
     */
    public static class ContentTagHandler implements Html.TagHandler
    {
        private Context mContext;
        public ContentTagHandler(Context context)
        {
            mContext = context.getApplicationContext();
        }

        public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader)
        {
            if (tag.toLowerCase(Locale.getDefault()).equals("img"))
            {
                // The tag has just been appended, so its ImageSpan sits on the last character;
                // this expects at least one ImageSpan there.
                int len = editable.length();
                len--;
                String source = editable.getSpans(len, len + 1, ImageSpan.class)[0].getSource();

                // Only sources that doImage marked with FullImagePrefix become clickable; emoji
                // images are left alone. The prefix is stripped so the URL matches the keys in the
                // size maps.
                if (source.startsWith(FullImagePrefix))
                {
                    editable.setSpan(new ClickableImage(mContext, source.replace(FullImagePrefix, "")), len, len + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Set once by the static block below from Constant.gameID; CLICK_COLOR is not read in this
     * class.
     */
    public static int LINK_COLOR = 0;
    public static int CLICK_COLOR = 0;

    /**
     * Adds an UnderlineSpan over each URLSpan's range whose draw state sets the link colour and
     * turns underlining off; Color.parseColor throws IllegalArgumentException for a colour string
     * it cannot parse.
     */
    public static void handleLinkStyle(Spannable spannable, String urlcolor, boolean isFromSelf)
    {
        for (final URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class))
        {
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds)
                {
                    // Mentions built by doAt have hrefs starting with "@", so they take urlcolor;
                    // links sent by the user themselves get fixed colours for some game IDs, and
                    // everything else gets LINK_COLOR.
                    if(urlSpan.getURL().startsWith("@"))
                    {
                        ds.setColor(Color.parseColor(urlcolor));
                    } else  if((Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 173 || Constant.gameID == 174)
                            && isFromSelf)
                    {
                        ds.setColor(0xFF923B22);
                    } else if(Constant.gameID == 176 && isFromSelf)
                    {
                        ds.setColor(0xFF264064);
                    }
                    else{
                        ds.setColor(LINK_COLOR);
                    }
                    ds.setUnderlineText(false);
                }
            }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), 0);
        }
    }

    // Link colors per game; unknown games keep 0
    static
    {
        // Runs once when the class is first initialized, so Constant.gameID must already be set by
        // then; later changes to it are not picked up.
        switch (Constant.gameID)
        {
            case 93:
            case 97:
            case 169:
            {
                LINK_COLOR = 0xFF00BFFF;
                CLICK_COLOR = 0xFF006080;
                break;
            }
            case 127:
            case 140:
            case 172:
            {
                LINK_COLOR = 0xFF2665B2;
                CLICK_COLOR = 0xFFFF4444;
                break;
            }
            case 133:
            {
                LINK_COLOR = 0xFFFFB056;
                CLICK_COLOR = 0xFFFFB056;
                break;
            }
            case 138:
            case 170:
            case 175:
            {
                LINK_COLOR = 0xFF1BDCBA;
                CLICK_COLOR = 0xFFFF4444;
                break;
            }
            case 141:
            {
                LINK_COLOR = 0xFF2C9513;
                CLICK_COLOR = 0xFF2C9513;
                break;
            }
            case 144:
            case 168:
            case 173:
            case 174:
            {
                LINK_COLOR = 0xFFCBB475;
                CLICK_COLOR = 0xFFCBB475;
                break;
            }
            case 176:
            {
                LINK_COLOR = 0xFF16721A;
                CLICK_COLOR = 0xFF16721A;
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Full-width colons become ASCII colons so that tokens such as "{w:" and "{x:}" written with
     * either colon match the patterns below; a null content throws here.
     */
    public MessageContentParser(String content)
    {
        this.mContent = content;
        this.mContent = mContent.replace("：", ":");
    }

    public String toString()
    {
        return mContent;
    }

    /**
     * Marks the src of full images so that ContentTagHandler can tell them apart from emoji
     * images.
     */
    private final static String FullImagePrefix = "#[image]";

    /**
     * One shared listener created lazily on first getInstance call; it keeps no per-view state.
     */
    public static class ContentLinkHandler implements View.OnTouchListener
    {
        public static ContentLinkHandler mHandler;
        public static ContentLinkHandler getInstance()
        {
            if (mHandler == null)
            {
                mHandler = new ContentLinkHandler();
            }

            return mHandler;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();
            try
            {
                // A view that is not a CSMessageContent, or one with no layout yet, throws here;
                // the catch then makes onTouch return false.
                CSMessageContent widget = (CSMessageContent) v;
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(widget.getText());
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                {
                    // Touch coordinates are shifted by the total padding and mapped through the
                    // layout to a line and then a character offset, which picks out the link under
                    // the finger.
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    URLSpan[] link = spannable.getSpans(off, off, URLSpan.class);

                    if (link.length > 0)
                    {
                        String linkContent = widget.getText().subSequence(spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0])).toString();

                        // Press marks the link with its pressed colour; release restores it and
                        // fires the click, so a tap gives one colour change and one onUrlClick.
                        if(action == MotionEvent.ACTION_DOWN){
                            widget.changeURLColor(true, linkContent, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]));
                        }

                        if (action == MotionEvent.ACTION_UP)
                        {
                            widget.changeURLColor(false, linkContent, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]));
                            widget.onUrlClick(link[0].getURL(), linkContent);
                        }

                        // Consuming DOWN on a link is what makes the matching UP come back to this
                        // listener; other actions and touches outside links return false.
                        return true;
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
    }

    public MessageContentParser doEmoji()
    {
        // "[#12]" becomes an img tag when EmojiConfig returns a non-empty URL for 12; an ID too
        // large for int, such as "[#99999999999]", is caught and the token is left as written.
        Matcher matcher = Pattern.compile("\\[#(\\d+)\\]").matcher(mContent);
        StringBuffer sb = new StringBuffer();

        while(matcher.find())
        {
            String url = "";
            try
            {
                int id = Integer.parseInt(matcher.group(1));
                url = EmojiConfig.getEmojiUrl(id);
            } catch (NumberFormatException e)
            {
            }
            if (!TextUtils.isEmpty(url))
            {
                matcher.appendReplacement(sb, getImgHtml(url));
            } else
            {
                matcher.appendReplacement(sb, matcher.group(0));
            }
        }
        matcher.appendTail(sb);
        mContent = sb.toString();

        return this;
    }

    public MessageContentParser doImage()
    {
        // "#image[a.png]{w:640,h:480}" becomes an img whose src is "#[image]a.png", and 640 and
        // 480 are stored under "a.png" for the previewer.
        Matcher matcher = Pattern.compile("#image\\[(.*?)\\]\\{w:(\\d+),h:(\\d+)\\}").matcher(mContent);
        StringBuffer sb = new StringBuffer();

        while(matcher.find())
        {
            String url = "";
            String width = "";
            String height = "";
            try
            {
                url = matcher.group(1);
                width = matcher.group(2);
                height = matcher.group(3);
            } catch (NumberFormatException e)
            {
            }
            if (!TextUtils.isEmpty(url))
            {
                matcher.appendReplacement(sb, getImgHtmlString(FullImagePrefix+url));
                imgWidths.put(url, Integer.valueOf(width));
                imgHeights.put(url, Integer.valueOf(height));
            } else
            {
                matcher.appendReplacement(sb, matcher.group(0));
            }
        }
        matcher.appendTail(sb);
        mContent = sb.toString();

        return this;
    }

    public MessageContentParser doUrl()
    {
        // The "{schema:content}" form is rewritten first; the replaceAll calls below are ordered
        // so that "{x:}" is matched before the generic "{text}" pattern, which would otherwise
        // show "x:" as the text, and both before the bare "#url[..]" pattern, which would leave
        // the braces behind.
        handleSpecialContent();
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{(.+?):\\}", getLinkHtml("$1", "$1"));
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{(.+?)\\}", getLinkHtml("$1", "$2"));
        mContent = mContent.replaceAll("#url\\[(.+?)\\]", getLinkHtml("$1", "$1"));
        // "#goto[5]{Go}" becomes a link with href "goto:5" and text "Go".
        mContent = mContent.replaceAll("#goto\\[(.+?)\\]\\{(.+?)\\}", getLinkHtml("goto:$1", "$2"));

        return this;
    }

    public MessageContentParser doColor()
    {
        // "[ff0000]Hi[-]" becomes a font tag with colour "#ff0000"; String.replace swaps every
        // identical occurrence at once, while the matcher keeps scanning the original text.
        Matcher matcher = Pattern.compile("\\[([0-9a-fA-F]{6})\\](.+?)\\[-\\]").matcher(mContent);
        while(matcher.find())
        {
            String content = matcher.group(0);
            String color = matcher.group(1);
            String text = matcher.group(2);

            final String fontHtml = getFontHtml("#" + color, text);
            mContent = mContent.replace(content, fontHtml);
        }

        return this;
    }

    public MessageContentParser doGiftbagId()
    {
        // Only the first token is looked up; replace then swaps every identical token for the
        // share title, and the token stays as written when no share is found.
        Pattern p = Pattern.compile("#show_price\\[giftbag_id:(\\d+)\\]");
        Matcher matcher = p.matcher(mContent);
        if(matcher.find())
        {
            String content = matcher.group(0);
            String giftbagId = matcher.group(1);
            ShareMessage giftbagShare = ShareMsgConfig.getShareResByMessage(MsgType.SHARE_GIFTBAG, Long.valueOf(giftbagId));
            if(giftbagShare != null)
            {
                mContent = mContent.replace(content, giftbagShare.getTitle());    
            }
            
        }
        return this;
    }

    /**
     * pattern is a regex and the replacement goes through replaceAll, so content may refer to its
     * groups as $1 and so on.
     */
    public MessageContentParser doColor(String pattern, String content, String color)
    {
        mContent = mContent.replaceAll(pattern, getFontHtml(color, content));

        return this;
    }

    public MessageContentParser doAt(ArrayList<String> atList, String atColor)
    {
        if(atList != null && atList.size() > 0)
        {
            for (int i=0; i<atList.size(); ++i)
            {
                String name = "@" + atList.get(i);
                mContent = mContent.replace(name, getLinkHtml(name, name));
            }
        }
        return this;
    }

    public MessageContentParser doNewLine()
    {
        // The first call turns the two-character sequence backslash plus n into <br>; the second
        // turns real newline characters into <br>.
        mContent = mContent.replaceAll("\\\\n", "<br>");
        mContent = mContent.replaceAll("\\n", "<br>");

        return this;
    }

    public MessageContentParser banRawHtml()
    {
        mContent = mContent.replaceAll("<", "&lt;");
        mContent = mContent.replaceAll(">", "&gt;");
        return this;
    }

    public MessageContentParser doBold()
    {
        // Lazy matching pairs markers in order, so "**a** and **b**" gives two separate bold runs
        // with a fixed colour.
        Matcher matcher = Pattern.compile("\\*\\*(.*?)\\*\\*").matcher(mContent);
        while(matcher.find())
        {
            String content = matcher.group(0);
            String text = matcher.group(1);

            mContent = mContent.replace(content, getBold(text));
        }
        return this;
    }

    /**
     * List items are recognised only right after a <br>, so an item at the very start of the text
     * is not wrapped; exactly 8, 4 or 0 spaces before the asterisk choose levels 3, 2 and 1.
     */
    public MessageContentParser doTaskList()
    {
        mContent = replaceListMarkers(mContent, "<br>\\s{8}\\*\\s{3}(.*?)", "(?=<br>|$)", 3);
        mContent = replaceListMarkers(mContent, "<br>\\s{4}\\*\\s{3}(.*?)", "(?=<br>|$)", 2);
        mContent = replaceListMarkers(mContent, "<br>\\*\\s{3}(.*?)", "(?=<br>|$)", 1);
        return this;
    }

    /**
     * Each match runs up to the next <br> or the end of the text; re-applying pattern alone strips
     * only the marker, because its lazy group matches nothing, so "<br>*   Buy<br>x" becomes
     * "<br>[LI1]Buy[/LI1]<br>x". quoteReplacement keeps any $ or backslash in the item text
     * literal.
     */
    public static String replaceListMarkers(String content, String pattern, String end, int lv) {
        Pattern clearPattern = Pattern.compile(pattern+end);
        StringBuffer result = new StringBuffer();
        // 对每个匹配到的部分进行替换
        Matcher m = clearPattern.matcher(content);
        while (m.find()) {
            String matchedContent = m.group();
            // 在匹配到的部分添加标签
            String replacedContent = "<br>[LI"+lv+"]"+matchedContent.replaceAll(pattern, "")+"[/LI"+lv+"]";
            // 将替换后的内容添加到结果中
            m.appendReplacement(result, Matcher.quoteReplacement(replacedContent));
        }
        m.appendTail(result);
        return result.toString();
    }

    public MessageContentParser replaceSpecialSymbols()
    {
        // Runs in order, so "%%-" first becomes "%-" and then "-"; the plus case uses a plain
        // replace because + has a meaning in regex.
        mContent = mContent.replaceAll("%%", "%");
        mContent = mContent.replaceAll("%-", "-");
        mContent = mContent.replace("%+", "+");

        return this;
    }

    private String getFontHtml(String color, String content)
    {
        return "<font color=\"" + color + "\">" + content + "</font>";
    }

    private String getFontHtmlWithUnderline(String color, String content)
    {
        return String.format("<u color=\"%s\">%s</u>", color, content);
    }

    /**
     * Emoji images get middle vertical alignment; full images from doImage use the plain form
     * below.
     */
    private String getImgHtml(String url)
    {
        return "<img style=\"vertical-align: middle;\" src=\"" + url + "\" >";
    }

    private String getImgHtmlString(String url)
    {
        return "<img src=\"" + url + "\" >";
    }

    private String getLinkHtml(String url, String name)
    {
        return "<a href=\"" + url + "\">" + name + "</a>";
    }

    private String getBold(String text){
        return "<font color=\"#eadb9a\"><b>"+text+"</b></font>";
    }

    private void handleSpecialContent()
    {
        Matcher matcher = Pattern.compile("#url\\[(.+?)\\]\\{(.+?):(.*?)\\}").matcher(mContent);
        while(matcher.find())
        {
            String full = matcher.group(0);
            String url = matcher.group(1);
            String schema = matcher.group(2);
            String content = matcher.group(3);
            if (content.isEmpty()) {
                continue; // the "{x:}" form in doUrl shows the url itself
            }

            String urlHref;
            String urlText;
            if(schema.startsWith("http"))
            {
                urlHref = url;
                urlText = schema+":"+content;
            } else
            {
                urlHref = schema+":"+url;
                urlText = content;
            }
            String linkHtml = getLinkHtml(urlHref, urlText);
            mContent = mContent.replace(full, linkHtml);
        }
    }
}
