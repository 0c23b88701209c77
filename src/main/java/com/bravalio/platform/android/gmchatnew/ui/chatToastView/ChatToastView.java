/*
 * Shows chat alert strings as a toast overlay whose child view is chosen once from Constant.gameID
 * when the view is built. The constructor sets constraint layout params on the view itself.
 * initChildView then adds one hidden per-game toast view, or two hidden slot views for game ids
 * 133, 127, 140 and 172, and registers alertObserver on MsgListViewModel.alertString. Each alert
 * is posted to the main looper and either passed to that single view's showToast or sent through
 * slotHandler. slotHandler fills a slot and has firstHandler or secondHandler hide it 3000 ms
 * later.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.foodtruck.FTToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaToastView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.policewar.PoliceWarToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSToastView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class ChatToastView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    /**
     * Shared with initChildView, which overwrites the top margin per game; this is the same object
     * already passed to setLayoutParams, so those later margin changes still apply.
     */
    ConstraintLayout.LayoutParams lp;
    private MafiaToastView toastView;
    private DinoToastSingleView dToastView;
    private HollywoodToastSingleView hToastView;
    private MergeToastSingleView mToastView;

    private PoliceWarToastSingleView pwToastView;
    private SSToastView ssToastView;
    /**
     * The two alternating slots, assigned only for game ids 133, 127, 140 and 172, and cast to
     * ToastView when filled.
     */
    private ViewGroup firstEverToast;
    private ViewGroup secondEverToast;
    private FTToastSingleView ftToastSingleView;

    /**
     * Which slot (1 or 2) got the most recent text; when both are visible, slotHandler overwrites
     * the other one, so the older toast is replaced first.
     */
    private int lastUpdateView = 1;

    private Handler firstHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            firstEverToast.setVisibility(GONE);
        }
    };

    private Handler secondHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            secondEverToast.setVisibility(GONE);
        }
    };

    /**
     * Takes the alert text from msg.obj and picks a slot: the first if hidden, else the second if
     * hidden, else the slot not updated last. Example: A fills slot 1, B fills slot 2, C then
     * replaces slot 1 because lastUpdateView was 2, and D replaces slot 2. Each fill schedules a
     * 3000 ms hide.
     */
    private Handler slotHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String msgInfo = (String) msg.obj;
            Message firstMsg = new Message();
            Message secondMsg = new Message();

            if (firstEverToast.isShown()) {
                if (secondEverToast.isShown()) {
                    if (lastUpdateView == 1) {
                        lastUpdateView = 2;
                        setSecondToastViewData(msgInfo);
                        // A fresh Message has what 0, so this drops slot 2's pending hide and the
                        // new delayed message restarts its 3000 ms timer.
                        secondHandler.removeMessages(secondMsg.what);
                        secondHandler.sendMessageDelayed(secondMsg, 3000);
                    } else if (lastUpdateView == 2) {
                        lastUpdateView = 1;
                        setFirstToastViewData(msgInfo);
                        firstHandler.removeMessages(firstMsg.what);
                        firstHandler.sendMessageDelayed(firstMsg, 3000);
                    }
                } else {
                    lastUpdateView = 2;
                    setSecondToastViewData(msgInfo);
                    secondHandler.sendMessageDelayed(secondMsg, 3000);
                }
            } else {
                lastUpdateView = 1;
                setFirstToastViewData(msgInfo);
                firstHandler.sendMessageDelayed(firstMsg, 3000);
            }
        }
    };
    /**
     * Text last forwarded to slotHandler, used to drop a repeated alert while the first slot is
     * still showing.
     */
    private String lastMsg = "";
    private Observer<String> alertObserver;

    /**
     * The context is cast to Activity, so it must be an Activity or construction throws
     * ClassCastException; all child views are built with that Activity.
     */
    public ChatToastView(Context context) {
        super(context);
        this.mContext = context;
        this.mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        // Full width and content height, pinned to the parent's top, left and right, so the parent
        // is expected to be a ConstraintLayout; the 460 top margin is a default that most branches
        // of initChildView replace.
        lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(lp);
        lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initChildView(){
        int gameId = Constant.gameID;
        // Each branch sets the top margin and adds hidden toast views; a game id matching no
        // branch adds no child but still registers the observer.
        if (gameId == 93 || gameId == 97 || gameId == 169) {
            lp.setMargins(0, ChatSystemUtils.ui2px(660), 0, 0);
            toastView = new MafiaToastView(mActivity);
            toastView.setVisibility(View.GONE);
            this.addView(toastView);
        } else if (gameId == 138) {  // Hollywood
            setGravity(Gravity.CENTER);
            lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
            hToastView = new HollywoodToastSingleView(mActivity);
            hToastView.setVisibility(View.GONE);
            this.addView(hToastView);
        } else if (gameId == 174 || gameId == 173 || gameId == 168 || gameId == 144){  //dino
            setGravity(Gravity.CENTER);
            // Within this branch game id 174 gets a 660 top margin, while 173, 168 and 144 get
            // 360.
            if( gameId == 174){
                lp.setMargins(0, ChatSystemUtils.ui2px(660), 0, 0);
            }else{
                lp.setMargins(0, ChatSystemUtils.ui2px(360), 0, 0);
            }
            dToastView = new DinoToastSingleView(mActivity);
            dToastView.setVisibility(View.GONE);
            this.addView(dToastView);
        } else if (gameId == 170) { // merge
            setGravity(Gravity.CENTER);
            lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
            mToastView = new MergeToastSingleView(mActivity);
            mToastView.setVisibility(View.GONE);
            this.addView(mToastView);
        } else if (gameId == 175) {
            setGravity(Gravity.CENTER);
            lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
            ftToastSingleView= new FTToastSingleView(mActivity);
            ftToastSingleView.setVisibility(View.GONE);
            this.addView(ftToastSingleView);
        }else if(gameId == 141) { // Savage
            lp.setMargins(0, ChatSystemUtils.ui2px(660), 0, 0);
            ssToastView = new SSToastView(mActivity);
            ssToastView.setVisibility(View.GONE);
            this.addView(ssToastView);
        }else if (gameId == 176) {  // Police
            setGravity(Gravity.CENTER);
            lp.setMargins(0, ChatSystemUtils.ui2px(920), 0, 0);
            pwToastView = new PoliceWarToastSingleView(mActivity);
            pwToastView.setVisibility(View.GONE);
            this.addView(pwToastView);
        } else if (gameId == 133){  // Ever legion
            // Both slot views are stacked by this vertical layout and stay hidden until
            // slotHandler fills one.
            firstEverToast = new EverToastSingleView(mActivity);
            this.addView(firstEverToast);
            firstEverToast.setVisibility(View.GONE);

            secondEverToast = new EverToastSingleView(mActivity);
            this.addView(secondEverToast);
            secondEverToast.setVisibility(View.GONE);
        }else if (gameId == 127 || gameId == 140 || gameId == 172) { // CS
            firstEverToast = new CSToastSingleView(mActivity);
            this.addView(firstEverToast);
            firstEverToast.setVisibility(View.GONE);

            secondEverToast = new CSToastSingleView(mActivity);
            this.addView(secondEverToast);
            secondEverToast.setVisibility(View.GONE);
        }



        alertObserver = new Observer<String>() {
            @Override
            public void onChanged(String info) {


                // Alerts are handled on the main looper, so view calls run on the UI thread
                // whatever thread onChanged runs on; the branch order mirrors the child creation
                // above, so each call reaches the view built for the same game id.
                new Handler(Looper.getMainLooper()).post(()->{
                    if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
                        toastView.showToast(info);
                    } else if (Constant.gameID == 138) {  // Hollywood
                        hToastView.showToast(info);
                    } else if (Constant.gameID == 170) {
                        mToastView.showToast(info);
                    } else if(Constant.gameID == 175) {
                        ftToastSingleView.showToast(info);
                    }else if (Constant.gameID == 176) {  // Police
                        pwToastView.showToast(info);
                    } else if (Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 173 || Constant.gameID == 174){   //Dino
                        dToastView.showToast(info);
                    } else if(Constant.gameID == 141) {  // Savage
                        ssToastView.showToast(info);
                    } else {    // Ever legion, CS: two alternating toast slots
                        // Forwards the text when the first slot is hidden, or when it is visible
                        // and the text differs from lastMsg; the same text repeated while the
                        // first slot shows is dropped.
                        if((!lastMsg.equals(info) && firstEverToast.isShown())
                                || !firstEverToast.isShown()) {
                            lastMsg = info;
                            Message msg = new Message();
                            msg.obj = lastMsg;
                            slotHandler.sendMessage(msg);
                        }
                    }
                });
            }
        };
        // Registered here at construction; onAttachedToWindow calls observe again and
        // onDetachedFromWindow removes it.
        MsgListViewModel.alertString.observe(alertObserver);
    }

    // A view taken off its window stops hearing alerts, so an old activity's view can be freed.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MsgListViewModel.alertString.observe(alertObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MsgListViewModel.alertString.removeObserver(alertObserver);
    }

    /**
     * Makes slot 1 visible and fills it; the slot view must implement ToastView, or the cast
     * throws ClassCastException.
     */
    private void setFirstToastViewData(String info) {
        firstEverToast.setVisibility(View.VISIBLE);
        ((ToastView)firstEverToast).setContentViewData(info);
    }

    private void setSecondToastViewData(String info) {
        secondEverToast.setVisibility(View.VISIBLE);
        ((ToastView)secondEverToast).setContentViewData(info);
    }
}
