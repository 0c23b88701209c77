/*
 * Draws the header line of a chat message as two text runs side by side. For messages from the
 * user, it shows the VIP level and the avatar name, with the alliance tag in front when there is
 * one. For other messages, it shows a fixed GM label and role text. The view sets its own
 * RelativeLayout params: it is placed below the view with id 1. setTitleViewData switches its
 * horizontal rule between left of and right of the view with id 2, depending on the sender. The
 * params object is kept in mLayout so those rules can be changed on each rebind.
 */
package com.bravalio.platform.android.gmchatnew.ui.policewar;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.base.BaseMessageTitleView;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;

public class PoliceWarMessageTitleView extends BaseMessageTitleView {
    private PoliceWarTextView firstTv, secondTv;
    private Context mContext;
    private RelativeLayout.LayoutParams mLayout;

    public PoliceWarMessageTitleView(Context context) {
        super(context);
        mContext = context;
        // Fixed id 7 so rules in the parent RelativeLayout can refer to this view.
        setId(7);
        initView();
    }

    private void initView() {
        mLayout =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ui2px(50));
        // Margins of 42 on each side and 20 on top; the bottom margin is 0.
        mLayout.setMargins(ui2px(42), ui2px(20), ui2px(42), ui2px(0));
        mLayout.addRule(RelativeLayout.BELOW, 1);
        setLayoutParams(mLayout);

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        // The first run uses the SAIRA font and the second the HEAD font, both at 32 pixels.
        firstTv = new PoliceWarTextView(mContext, PoliceWarTextView.FontType.SAIRA, false);
        LayoutParams firstLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ui2px(60));
        firstTv.setLayoutParams(firstLayout);
        firstTv.setGravity(Gravity.CENTER_VERTICAL);
        firstTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        addView(firstTv);

        secondTv = new PoliceWarTextView(mContext, PoliceWarTextView.FontType.HEAD, false);
        LayoutParams secondLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ui2px(60));
        secondLayout.setMargins(ui2px(5), 0, 0, 0);
        secondTv.setLayoutParams(secondLayout);
        secondTv.setGravity(Gravity.CENTER_VERTICAL);
        secondTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        addView(secondTv);
    }

    @Override
    public void setTitleViewData(ChatMessage message) {
        if (message.isFromUser()) {
            int vipLevel = ChatConst.getVipLevel();
            // A level of -2 leaves the first run blank; any other value is shown as "VIP" followed
            // by the number, for example "VIP5".
            if (vipLevel == -2) {
                firstTv.setText("");
            } else {
                firstTv.setText("VIP" + vipLevel);
            }
            String name = "";
            String allianceShortName = ChatConst.getAllianceShortName();
            // With alliance "ABC" and avatar "Sam", the name reads "[ABC]Sam"; an empty alliance
            // gives just "Sam".
            if (!TextUtils.isEmpty(allianceShortName)) {
                name = "[" + allianceShortName + "]";
            }
            name += ChatConst.getAvatarName();
            secondTv.setText(name);
            firstTv.setTextColor(0xFFE68D00);
            secondTv.setTextColor(0xFF264064);


            // The opposite rule is removed first, so a view rebound from a GM message to a user
            // message never holds both LEFT_OF and RIGHT_OF.
            mLayout.removeRule(RelativeLayout.RIGHT_OF);
            mLayout.addRule(RelativeLayout.LEFT_OF, 2);
        } else {
            firstTv.setText("GM");
            firstTv.setTextColor(0xFF006FBC);
            secondTv.setText("Junior Secretary");
            secondTv.setTextColor(0xFF264064);

            // Mirror of the user branch: GM titles sit to the right of view id 2 instead of to its
            // left.
            mLayout.removeRule(RelativeLayout.LEFT_OF);
            mLayout.addRule(RelativeLayout.RIGHT_OF, 2);
        }

    }
}
