/*
 * Builds a feedback row with a divider image above two tappable halves: a "solved" choice on the
 * left and an "unsolved" choice on the right, split by a thin vertical bar. setChatMessage reads
 * the message's showSolved state and picks a layout: -1 hides the row, 0 shows both icons
 * unselected and attaches click listeners, and 1 or 2 marks the left or right choice. While the
 * state is 0, a click records the choice on the message, switches that side's icon and reports it
 * with NetWorkRequestUtils.sendFeedback. The shared showSolved field makes the first click the
 * only one that counts. PartLayout draws each choice as an icon followed by a single-line,
 * auto-sized label.
 */
package com.bravalio.platform.android.gmchatnew.ui.policewar;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class PoliceWarMessageFeedbackView extends MessageFeedbackView {

    private final PartLayout leftPart;
    private final PartLayout rightPart;
    /**
     * Current feedback state of the bound message, read by both click listeners at tap time; -1
     * until a message is bound.
     */
    private int showSolved = -1;

    public PoliceWarMessageFeedbackView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // The row is 666 by 120 scaled units (via ui2px), centred horizontally in its parent.
        LayoutParams layoutParams = new LayoutParams(ui2px(666), ui2px(120));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);

        ImageView line = new ImageView(context);
        LayoutParams lineLayoutParams = new LayoutParams(ui2px(666), ui2px(4));
        lineLayoutParams.setMargins(0, ui2px(30), 0, 0);
        line.setLayoutParams(lineLayoutParams);
        line.setImageDrawable(ChatSystemUtils.getLocalDrawable("pw_storyline_divider"));
        line.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(line);

        LinearLayout splitLayout = new LinearLayout(context);
        splitLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splitLayout.setOrientation(HORIZONTAL);

        // isLeft true gives this part no left margin and the "resolved" icon set.
        leftPart = new PartLayout(context, true, ChatSystemUtils.getMessage("gm_solved"));
        splitLayout.addView(leftPart);

        ImageView linePart = new ImageView(context);
        LayoutParams linePartLayoutParams = new LayoutParams(ui2px(4), ui2px(44));
        linePartLayoutParams.gravity = Gravity.CENTER;
        linePart.setLayoutParams(linePartLayoutParams);
        // Opaque light-blue 4 by 44 bar between the two halves.
        linePart.setBackgroundColor(0xFFDDECFF);
        splitLayout.addView(linePart);

        rightPart = new PartLayout(context, false, ChatSystemUtils.getMessage("gm_unsolved"));
        splitLayout.addView(rightPart);

        addView(splitLayout);
    }

    /**
     * The view is first made VISIBLE because an earlier -1 message may have left it GONE. A state
     * outside -1..2 keeps the view visible but leaves the icons as they were.
     */
    @Override
    public void setChatMessage(final ChatMessage chatMessage) {
        setVisibility(VISIBLE);
        // Captured as a final local so the anonymous listeners can send feedback for this message.
        final long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();
        XinydUtils.logD("showSolved:" + showSolved);
        if (showSolved == -1) {
            setVisibility(GONE);
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);
            // The listener tests the field, not the state seen at bind time. After a left tap
            // moves showSolved from 0 to 1, a right tap fails the == 0 test and does nothing.
            leftPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showSolved == 0) {
                        showSolved = 1;
                        chatMessage.setShowSolved(1);
                        // Only the tapped side changes icon; the other stays unselected, matching
                        // the state-1 layout.
                        leftPart.setActive(true);
                        // Sends 1 for solved here; the right listener sends 2 for unsolved.
                        NetWorkRequestUtils.sendFeedback(msgId, 1);
                    }
                }
            });
            rightPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showSolved == 0) {
                        showSolved = 2;
                        chatMessage.setShowSolved(2);
                        rightPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, 2);
                    }
                }
            });
        } else if (showSolved == 1) {
            leftPart.setActive(true);
            rightPart.setActive(false);
        } else if (showSolved == 2) {
            leftPart.setActive(false);
            rightPart.setActive(true);
        }

    }

    /**
     * Inner (non-static) layout for one choice: a RelativeLayout holding an icon and a label
     * placed to its right.
     */
    class PartLayout extends LinearLayout {
        /**
         * Id given to the icon so the label's RIGHT_OF rule can point at it inside the same
         * RelativeLayout.
         */
        private static final int ICON_ID = 1;
        private boolean isLeft;
        private PoliceWarTextView textView;
        private ImageView iconView;

        public PartLayout(Context context, boolean isLeft, String message) {
            super(context);
            this.isLeft = isLeft;

            setOrientation(HORIZONTAL);
            // Each half is 330 by 86. The right half gets a 20-unit left margin, which places it
            // after the divider bar.
            LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ui2px(330), ui2px(86));
            layoutParams.setMargins(isLeft ? 0 : ui2px(20), 0, 0, 0);
            setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER);
            // Colour 0 makes the background fully transparent.
            setBackgroundColor(0);

            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            addView(relativeLayout);

            iconView = new ImageView(context);
            RelativeLayout.LayoutParams iconLayoutParam = new RelativeLayout.LayoutParams(ui2px(49), ui2px(46));
            iconLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setLayoutParams(iconLayoutParam);
            iconView.setId(ICON_ID);
            relativeLayout.addView(iconView);

            textView = new PoliceWarTextView(context, PoliceWarTextView.FontType.HEAD, false);
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
            RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ui2px(86));
            textLayoutParam.setMargins(ui2px(18), 0, 0, 0);
            textLayoutParam.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
            textView.setLayoutParams(textLayoutParam);
            textView.setText(message);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(0xFF264064);

            // The label shrinks from 32 to 16 pixels in 1-pixel steps so the text fits on one
            // line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView,
                    ui2px(16), ui2px(32), 1, TypedValue.COMPLEX_UNIT_PX
            );
            relativeLayout.addView(textView);

        }

        /**
         * Picks one of four drawables by side and state. The constructor sets no icon, so the icon
         * is blank until this is called; setChatMessage calls it for states 0, 1 and 2.
         */
        public void setActive(boolean active) {
            if (!active) {
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(isLeft ? "pw_gm_resolved_unselected" : "pw_gm_unsolved_unselected"));
            } else {
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(isLeft ? "pw_gm_resolved_selected" : "pw_gm_unsolved_selected"));
            }
        }
    }


}
