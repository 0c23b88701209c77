/*
 * Shows a list of tappable question rows below a divider, one row per QARepository from the
 * message's storyline data. setChatMessage hides the view when that list is null. It rebuilds the
 * rows only when the list object differs from the one already shown. Each row's tap publishes its
 * QARepository through a static MsgListViewModel holder chosen by the message type: sendStoryline
 * for STORYLINE_NEW and sendQa for QUESTION_ANSWER.
 */
package com.bravalio.platform.android.gmchatnew.ui.policewar;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStorylineView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.List;

public class PoliceWarStorylineView extends MessageStorylineView {


    private final LinearLayout contentLayout;
    /**
     * The list last rendered, kept only to compare identity with the next one so unchanged rows
     * are not rebuilt.
     */
    private List<QARepository> qaLists;
    /**
     * Read by the row listeners at tap time, so existing rows always act on the most recently
     * bound message.
     */
    private ChatMessage message;

    public PoliceWarStorylineView(Context context) {
        super(context);
        LayoutParams layoutParams = new LayoutParams(ui2px(666), LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(VERTICAL);

        ImageView line = new ImageView(context);
        LayoutParams lineLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(4));
        line.setLayoutParams(lineLayoutParams);
        line.setImageDrawable(ChatSystemUtils.getLocalDrawable("pw_storyline_divider"));
        line.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(line);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    @Override
    public void setChatMessage(ChatMessage message) {
        // Stored before the early returns, so reused rows still see the current message type.
        this.message = message;
        List<QARepository> qaLists = message.getStoryLineMessage().getQaLists();
        if (qaLists == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // This is a reference comparison: a new list with equal contents still rebuilds, and an
        // empty list leaves the view visible with only the divider.
        if (this.qaLists == qaLists) {
            return;
        }

        // Old rows are removed before the new ones are appended, so rows never pile up across
        // rebinds.
        contentLayout.removeAllViews();
        this.qaLists = qaLists;
        for (int i = 0; i < this.qaLists.size(); i++) {
            QARepository repository = this.qaLists.get(i);
            addItem(getContext(), repository, contentLayout, i);
        }
    }

    /**
     * Appends one row to parent: a frame at least 70 units high with the question text at the
     * start side and an arrow image at the end side, both vertically centred.
     */
    private void addItem(Context context, final QARepository qaDTO, ViewGroup parent, int pos) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setMinimumHeight(ui2px(70));
        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message types other than these two ignore the tap.
                if (message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if (message.getMsgType() == MsgType.QUESTION_ANSWER) {
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

        PoliceWarTextView textView = new PoliceWarTextView(context, PoliceWarTextView.FontType.HEAD, false);
        FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The text is placed at the start side and the arrow at the end side of the same frame. A
        // question long enough to reach the arrow would be drawn under it, because a FrameLayout
        // stacks its children.
        textViewParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textViewParams);
        textView.setText(qaDTO.getQuestion());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        textView.setTextColor(0xFF006FBC);

        ImageView arrow = new ImageView(context);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(ui2px(20), ui2px(32));
        arrowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        arrow.setImageDrawable(ChatSystemUtils.getLocalDrawable("pw_chat_storyline_arrow"));
        arrow.setLayoutParams(arrowParams);

        frameLayout.addView(textView);
        frameLayout.addView(arrow);

        parent.addView(frameLayout);
    }
}
