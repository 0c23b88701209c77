/*
 * Builds the chat input's send button once, in the constructor, from Constant.gameID. Each branch
 * sets the button's size, margins, padding and background, and most add a centered child: an
 * ImageView kept in iconView or, for game id 176, a text label. Sizes go through
 * ChatSystemUtils.ui2px. The button's own params are LinearLayout.LayoutParams, so it is meant to
 * sit in a LinearLayout, while its children use this RelativeLayout's params. setIconViewImage
 * later swaps the icon image by drawable name.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.ui.policewar.PoliceWarTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class SendButton extends RelativeLayout {
    private Context mContext;
    /**
     * Assigned only in branches that add an icon: game ids 127, 140, 138, 144, 168, 173, 174, 170,
     * 175 and the default branch; it stays null for 93, 97, 169, 133, 141 and 176.
     */
    private ImageView iconView;

    public SendButton(@NonNull Context context) {
        super(context);
        mContext = context;
        // All layout work happens once here, so a later change to Constant.gameID does not rebuild
        // the button.
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp;
        // Only some branches size the button through w and h; the rest pass sizes directly.
        int w = 0;
        int h = 0;

        int gameId = Constant.gameID;
        if (gameId == 93 || gameId == 97 ||  gameId == 169){
            // Both branches use alpha 0.7 and silent clicks; isCommon picks either a 96 by 60
            // button with small right and bottom margins or a 145 by 86 button with a 30 left
            // margin.
            if(GMChatSystem.getInstance().isCommon()){
                lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96), ChatSystemUtils.ui2px(60));
                lp.setMargins(0, 0, ChatSystemUtils.ui2px(6), ChatSystemUtils.ui2px(6));
                // This gravity is the layout gravity within the parent LinearLayout, aligning the
                // button to the bottom of the row.
                lp.gravity = Gravity.BOTTOM;
                this.setLayoutParams(lp);
                this.setPadding(0,0,0,0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_send_btn"));
                this.setAlpha(0.7f);
                this.setSoundEffectsEnabled(false);
            }else{
                lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(145), ChatSystemUtils.ui2px(86));
                lp.setMargins(ChatSystemUtils.ui2px(30), 0, 0, 0);
                lp.gravity = Gravity.BOTTOM;
                this.setLayoutParams(lp);
                this.setPadding(0,0,0,0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_ai_send_btn"));
                this.setAlpha(0.7f);
                this.setSoundEffectsEnabled(false);
            }
        } else if (gameId == 127 || gameId == 140) {  // CS
            lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(200), ChatSystemUtils.ui2px(84));
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(28), ChatSystemUtils.ui2px(28));
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
            iconView = new ImageView(mContext);
            // Inside this class LayoutParams resolves to RelativeLayout.LayoutParams, so
            // CENTER_IN_PARENT centers the 62 by 62 icon in the button.
            LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
            layoutParams.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(layoutParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(iconView);
            this.setSoundEffectsEnabled(false);
        } else if (gameId == 133 ) { // Ever legion
            lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(84), ChatSystemUtils.ui2px(86));
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(27));
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setGravity(Gravity.CENTER);
            this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_send_btn"));
        } else if (gameId == 138) { // Hollywood
            w = ChatSystemUtils.ui2px(96);
            h = ChatSystemUtils.ui2px(96);
            lp = new LinearLayout.LayoutParams(w, h);
            lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(44));
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setGravity(Gravity.CENTER);
            // Starts with a background named for the disabled state; nothing in this class
            // switches it.
            this.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg_disabled"));

            iconView = new ImageView(mContext);
            LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(60));
            layoutParams.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(layoutParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(iconView);
        }else if (gameId == 141) {//SS
            lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(142), ChatSystemUtils.ui2px(80));
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(0));
            lp.gravity = Gravity.BOTTOM;
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setBackground(ChatSystemUtils.getLocalDrawable("ss_chat_input_send_btn"));
            this.setSoundEffectsEnabled(false);
        } else if (gameId == 174 || gameId == 173 || gameId == 144 || gameId == 168) {
            w = ChatSystemUtils.ui2px(211);
            h = ChatSystemUtils.ui2px(84);
            if (gameId == 144 || gameId == 168 || gameId == 173) {
                w = ChatSystemUtils.ui2px(111);
                h = ChatSystemUtils.ui2px(60);
                lp = new LinearLayout.LayoutParams(w, h);
                lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(35));
                this.setLayoutParams(lp);
                this.setPadding(0,0,0,0);
                this.setGravity(Gravity.CENTER);
                this.setBackground(ChatSystemUtils.getLocalDrawable("dino_send_btn_bg"));

                iconView = new ImageView(mContext);
                LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(47), ChatSystemUtils.ui2px(30));
                layoutParams.addRule(CENTER_IN_PARENT);
                iconView.setLayoutParams(layoutParams);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_input_send_btn"));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.addView(iconView);
            } else {
                lp = new LinearLayout.LayoutParams(w, h);
                lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(8));
                this.setLayoutParams(lp);
                this.setPadding(0, 0, 0, 0);
                this.setGravity(Gravity.CENTER);
                this.setBackground(ChatSystemUtils.getLocalDrawable("dino_send_btn_bg"));

                iconView = new ImageView(mContext);
                LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(68), ChatSystemUtils.ui2px(68));
                layoutParams.addRule(CENTER_IN_PARENT);
                iconView.setLayoutParams(layoutParams);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_input_send_btn_new"));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.addView(iconView);
            }

        } else if (gameId == 170){
            w = ChatSystemUtils.ui2px(96);
            h = ChatSystemUtils.ui2px(96);
            lp = new LinearLayout.LayoutParams(w, h);
            lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(40));
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setGravity(Gravity.CENTER);
            this.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg_disabled"));

            iconView = new ImageView(mContext);
            LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(60));
            layoutParams.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(layoutParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_input_send_btn_disabled"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(iconView);
        } else if (gameId == 175) {
            w = ChatSystemUtils.ui2px(96);
            h = ChatSystemUtils.ui2px(96);
            lp = new LinearLayout.LayoutParams(w, h);
            lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(40));
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setGravity(Gravity.CENTER);
            this.setBackground(ChatSystemUtils.getLocalDrawable("ft_chat_btn_send_bg_disabled"));

            iconView = new ImageView(mContext);
            LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(60));
            layoutParams.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(layoutParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("ft_chat_input_send_btn_disabled"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(iconView);
        }  else if (gameId == 176) {
            // Game id 176 shows a 175 by 75 text label instead of an icon, centered horizontally
            // with a 10 top margin inside a 244 by 108 button.
            w = ChatSystemUtils.ui2px(244);
            h = ChatSystemUtils.ui2px(108);
            lp = new LinearLayout.LayoutParams(w, h);
            lp.gravity = Gravity.BOTTOM;
            lp.setMargins(ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(40), 0, ChatSystemUtils.ui2px(50));
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setBackground(ChatSystemUtils.getLocalDrawable("pw_gm_input_send_bg"));
            this.setSoundEffectsEnabled(false);
            PoliceWarTextView tv = new PoliceWarTextView(mContext, PoliceWarTextView.FontType.SAIRA, false);
            LayoutParams tvLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(175), ChatSystemUtils.ui2px(75));
            tvLayoutParams.addRule(CENTER_HORIZONTAL);
            tvLayoutParams.setMargins(0,ChatSystemUtils.ui2px(10), 0,0);
            tv.setLayoutParams(tvLayoutParams);
            tv.setPadding(0,0,0,0);
            tv.setTextColor(0xffedf4ff);
            tv.setStrokeColor("#2e2e2e");
            tv.setStrokeWidth(ChatSystemUtils.ui2px(3));
            // The fixed 48 size is only a start value; the uniform auto-size call below lets the
            // text shrink in 1 px steps down to ui2px(10) so it fits the label.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(48));
            tv.setGravity(Gravity.CENTER);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(48), 1, TypedValue.COMPLEX_UNIT_PX);
            tv.setShadowColor("#2e2e2e");
            tv.setText("Send");
            this.addView(tv);
        } else {
            // Any id not listed above, including 172, gets a 200 by 84 button with the same red
            // background, 62 by 62 icon and silent clicks as the 127 and 140 branch.
            w = ChatSystemUtils.ui2px(200);
            h = ChatSystemUtils.ui2px(84);
            lp = new LinearLayout.LayoutParams(w, h);
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(28), ChatSystemUtils.ui2px(28));
            this.setLayoutParams(lp);
            this.setPadding(0,0,0,0);
            this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
            this.setSoundEffectsEnabled(false);

            iconView = new ImageView(mContext);
            LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
            layoutParams.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(layoutParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(iconView);
        }


    }

    /**
     * Replaces the icon by drawable name; this works only when the current game id's branch
     * created iconView, otherwise iconView is null and the call throws NullPointerException.
     */
    public void setIconViewImage(String name) {
        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(name));
    }
}
