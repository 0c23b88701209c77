/*
 * Shows a five-star rating row under a divider: five star images followed by a right-aligned label
 * that takes the remaining width. setChatMessage stores the message, copies its judgement score
 * and redraws. updateStarView fills the first `score` stars with the full bitmap, gives the rest
 * the background bitmap, and shows the text for that score. A tap counts only while the score is
 * not yet positive; it then sends the score through sendFeedback, writes it into the judgement
 * message and redraws. setChatMessage must run before any tap, because the listener reads the
 * stored message.
 */
package com.bravalio.platform.android.gmchatnew.ui.policewar;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class PoliceWarMessageStarJudgementView extends MessageStarJudgementView {
    /**
     * Sets the size of starImgArr and the bounds of both loops.
     */
    private static final int NUMBER = 5;
    private int score;
    private ImageView[] starImgArr = new ImageView[NUMBER];
    private final PoliceWarTextView textView;
    /**
     * Both bitmaps are loaded once per view instance and shared by all five star ImageViews.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("pw_gm_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("pw_gm_chat_judgement_message_star_bg");
    private ChatMessage message;

    public PoliceWarMessageStarJudgementView(Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(ui2px(666), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Gravity is set after setLayoutParams but still applies, because the view keeps this same
        // params object.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(VERTICAL);

        ImageView line = new ImageView(context);
        LayoutParams lineLayoutParams = new LayoutParams(ui2px(666), ui2px(4));
        lineLayoutParams.setMargins(0, ui2px(15), 0, 0);
        line.setScaleType(ImageView.ScaleType.FIT_XY);
        line.setLayoutParams(lineLayoutParams);
        line.setImageDrawable(ChatSystemUtils.getLocalDrawable("pw_storyline_divider"));
        addView(line);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(0, ui2px(20), 0, ui2px(20));
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ui2px(666), LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < NUMBER; ++i) {
            ImageView imageView = createImageView(context);
            linearLayout.addView(imageView);
            starImgArr[i] = imageView;
            // Copy of the loop index, since i changes each pass and cannot be captured by the
            // listener.
            int starIndex = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a message can only be rated once
                    if (score > 0) {
                        return;
                    }
                    // Tapping the third star (index 2), for example, gives score 3.
                    score = starIndex + 1;
                    XinydUtils.logD("click star: " + score);

                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    // Storing the score on the message means a later rebind shows it and blocks a
                    // second rating.
                    message.getJudgementMessage().setScore(score);

                    updateStarView(score);
                }
            });
        }

        textView = new PoliceWarTextView(context, PoliceWarTextView.FontType.HEAD, false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        textView.setTextColor(0xFFCB823D);
        textView.setMaxLines(1);
        // The uniform auto-size mode is set first; the next call then fixes its range at 16 to 32
        // pixels in 1-pixel steps.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView,
                ui2px(16), ui2px(32), 1, TypedValue.COMPLEX_UNIT_PX);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Width 0 with weight 1 lets the label fill the space left after the five stars and their
        // margins.
        LayoutParams textLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        textLayoutParams.setMargins(0, 0, ui2px(5), 0);
        textLayoutParams.weight = 1;
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        textView.setLayoutParams(textLayoutParams);
        linearLayout.addView(textView);

        addView(linearLayout);
    }

    /**
     * With score 3, indices 0 to 2 get the star and indices 3 and 4 get the background, and the
     * label uses key "feedback_3". With score 0, the label is cleared and every star shows the
     * background.
     */
    private void updateStarView(int score) {
        if (score == 0) {
            textView.setText("");
        } else {
            textView.setText(ChatSystemUtils.getMessage("feedback_" + score));
        }

        for (int i = 0; i < NUMBER; i++) {
            Bitmap bitmap = i <= score - 1 ? star : starBg;
            starImgArr[i].setImageBitmap(bitmap);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // The stored score also decides whether later taps are accepted: a positive value locks
        // the rating.
        score = chatMessage.getJudgementMessage().getScore();
        message = chatMessage;
        updateStarView(score);
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ui2px(55), ui2px(54));
        // A 10-unit right margin separates adjacent stars.
        layoutParams.setMargins(0, 0, ui2px(10), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
