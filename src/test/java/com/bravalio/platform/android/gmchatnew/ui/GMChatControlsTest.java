/*
 * Tests the chat's custom controls by building them on the test activity and reading their view
 * trees by child index. It covers the alert toast's slots and timing per game id, the send
 * button's look, and the police-war message views for feedback, star rating, title and storyline
 * rows. Results sent to the server are read back from its gm_chat_feedback calls. Clock-driven
 * behaviour is stepped with the main looper's idleFor, so hide delays are checked to the
 * millisecond without real waiting.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.*;
import com.bravalio.platform.android.gmchatnew.model.message.*;
import com.bravalio.platform.android.gmchatnew.ui.chatToastView.ChatToastView;
import com.bravalio.platform.android.gmchatnew.ui.input.SendButton;
import com.bravalio.platform.android.gmchatnew.ui.policewar.*;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import org.junit.Test;

import java.time.Duration;
import java.util.*;

public class GMChatControlsTest extends GameTest {

    @SuppressWarnings("unchecked")
    private static <T extends View> T child(View v, int... path) {
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return (T) v;
    }

    /** A TextView's text, or the first two texts of a group. */
    private static String text(View v) {
        // Recurses, so a group of groups yields their first texts joined by spaces.
        return v instanceof TextView ? ((TextView) v).getText().toString() : text(child(v, 0)) + " " + text(child(v, 1));
    }

    /** v's image (else background) is the named drawable. */
    private static boolean is(View v, String name) {
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground();
        // Compares constant states, so two drawables count as the same when they share one.
        return d.getConstantState() == ChatSystemUtils.getLocalDrawable(name).getConstantState();
    }

    private ChatToastView toast(int gameId) {
        // The game id is set before the view is built, so the view is built for that game.
        Constant.gameID = gameId;
        // A fresh LiveData for each toast keeps alerts away from the views of earlier rounds.
        MsgListViewModel.alertString = new LiveData<>();
        ChatToastView view = new ChatToastView(activity);
        activity.setContentView(view);
        return view;
    }

    private static void alert(String info) {
        MsgListViewModel.alertString.setValue(info);
        // Idling runs what the new value queued on the main looper before the caller checks the
        // slots.
        shadowOf(getMainLooper()).idle();
    }

    private static void later(long ms) {
        // Moves the clock forward and runs the tasks that fall due, such as hide timers.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A toast slot's text, null while hidden. */
    private static String shown(ViewGroup toast, int slot) {
        View v = toast.getChildAt(slot);
        return v.getVisibility() == View.VISIBLE ? text(child(v, 0)) : null;
    }

    private static String slots(ViewGroup toast) {
        return shown(toast, 0) + " " + shown(toast, 1);
    }

    @Test
    public void singleViewGamesShowEachAlertThenHideIt() {
        for (int id : new int[]{93, 138, 170, 175, 176, 144, 141}) {
            ChatToastView view = toast(id);
            alert("hi " + id);
            assertEquals("hi " + id, shown(view, 0));
            // Three seconds after the alert the slot is hidden.
            later(3000);
            assertEquals(null, shown(view, 0));
        }
        ChatToastView view = toast(93);
        // While the toast is off screen an alert does not show in it; once the toast is back on
        // screen, the next alert does.
        activity.setContentView(new View(activity));
        alert("gone");
        assertEquals(null, shown(view, 0));
        activity.setContentView(view);
        alert("back");
        assertEquals("back", shown(view, 0));
    }

    @Test
    public void twoSlotsTakeAFreeOneElseTheOlderAndDropRepeats() {
        for (int id : new int[]{133, 127}) {
            ChatToastView view = toast(id);
            alert("A");
            // A first alert takes the first slot and leaves the second hidden.
            assertEquals("A null", slots(view));
            alert("B");
            alert("C");
            alert("C");
            // B takes the free second slot, C replaces A as the older of the two, and the second C
            // is dropped as a repeat.
            assertEquals("C B", slots(view));
            alert("D");
            // Of C and B, B is older, so D replaces it.
            assertEquals("C D", slots(view));
        }
    }

    @Test
    public void eachSlotHidesThreeSecondsAfterItsLastUpdate() {
        // each alert adds a 15 ms frame, hence the margins
        ChatToastView view = toast(172);
        // Times from here on: A arrives at 0 in the first slot, and B at about 2000 in the second.
        alert("A");
        later(2000);
        alert("B");
        later(1100);
        // At about 3100, A is over 3000 ms old and hidden, while B is not.
        assertEquals("null B", slots(view));
        alert("B"); // a repeat counts once slot 1 is hidden
        later(1000);
        alert("C"); // to the older slot 2, whose hide starts again
        later(1800);
        // At about 5900 the first slot holds the second B, from about 3100, and the second slot
        // holds C, from about 4100.
        assertEquals("B C", slots(view));
        later(400);
        // At about 6300 the second B has passed 3000 ms. C hides near 7100, before the last check
        // at about 7300.
        assertEquals("null C", slots(view));
        later(1000);
        assertEquals(null, shown(view, 1));
    }

    @Test
    public void sendButtonFollowsTheGame() {
        Constant.gameID = 97;
        // For game 97 the common flag picks between two send drawables, and a new button is built
        // after each change.
        GMChatSystem.getInstance().setCommon(true);
        SendButton button = new SendButton(activity);
        assertTrue(is(button, "mafia_chat_input_send_btn"));
        GMChatSystem.getInstance().setCommon(false);
        button = new SendButton(activity);
        assertTrue(is(button, "mafia_ai_send_btn"));

        Constant.gameID = 170;
        button = new SendButton(activity);
        // setIconViewImage puts the named image on the button's first child.
        button.setIconViewImage("grand_chat_input_send_btn");
        assertTrue(is(button.getChildAt(0), "grand_chat_input_send_btn"));
        Constant.gameID = 176;
        // For game 176 the first child is a text label instead.
        assertEquals("Send", text(new SendButton(activity).getChildAt(0)));
    }

    private List<String> sent(int n) throws Exception {
        // Waits for n feedback calls, then sleeps so any extra call shows up. It sorts the
        // msgId=value pairs because the sends may arrive in any order.
        waitFor(() -> platform.calls("gm_chat_feedback").size() >= n);
        Thread.sleep(300);
        List<String> sent = new ArrayList<>();
        platform.calls("gm_chat_feedback").forEach(c -> sent.add(c.params.get("msg_id") + "=" + c.params.get("value")));
        Collections.sort(sent);
        return sent;
    }

    private static ChatMessage message(long id, int showSolved) {
        // A question answer that is not the player's own, with an empty judgement to fill in.
        ChatMessage m = new ChatMessage(id, MsgType.QUESTION_ANSWER, false);
        m.setShowSolved(showSolved);
        m.setJudgementMessage(new JudgementMessage());
        return m;
    }

    private static boolean icons(View view, String left, String right) {
        // The left and right choice icons, found by their paths in the row.
        return is(child(view, 1, 0, 0, 0), left) && is(child(view, 1, 2, 0, 0), right);
    }

    @Test
    public void feedbackRowTakesOneChoiceThatSurvivesRebinding() throws Exception {
        PoliceWarMessageFeedbackView view = new PoliceWarMessageFeedbackView(activity);
        ChatMessage m = message(7, -1);
        view.setChatMessage(m);
        // showSolved -1 hides the row; 0 shows it with no choice made.
        assertEquals(View.GONE, view.getVisibility());

        m.setShowSolved(0);
        view.setChatMessage(m);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The first tap picks resolved. The later taps, including the one after rebinding the same
        // message, change nothing.
        child(view, 1, 0).performClick();
        child(view, 1, 2).performClick();
        view.setChatMessage(m);
        child(view, 1, 2).performClick();
        assertEquals(1, m.getShowSolved());
        assertTrue(icons(view, "pw_gm_resolved_selected", "pw_gm_unsolved_unselected"));
        // A message bound with showSolved 2 shows unsolved as selected.
        view.setChatMessage(message(8, 2));
        assertTrue(icons(view, "pw_gm_resolved_unselected", "pw_gm_unsolved_selected"));

        view.setChatMessage(message(9, 0));
        child(view, 1, 2).performClick();
        // One send per choice: message 7 with value 1 and message 9 with value 2. Message 8
        // arrived with its choice already made and sent nothing.
        assertEquals(Arrays.asList("7=1", "9=2"), sent(2));
    }

    @Test
    public void starRatingIsGivenOnce() throws Exception {
        PoliceWarMessageStarJudgementView view = new PoliceWarMessageStarJudgementView(activity);
        ViewGroup row = child(view, 1);
        ChatMessage m = message(5, -1);
        view.setChatMessage(m);
        row.getChildAt(2).performClick();
        // The third star sets score 3. The fifth star, and the first star after rebinding, are
        // ignored.
        row.getChildAt(4).performClick();
        view.setChatMessage(m);
        row.getChildAt(0).performClick();
        assertEquals(3, m.getJudgementMessage().getScore());
        assertEquals("Okay", text(row.getChildAt(5)));
        for (int i = 0; i < 5; i++) {
            int pixel = ((BitmapDrawable) ((ImageView) child(row, i)).getDrawable()).getBitmap().getPixel(0, 0);
            // Stars up to the score draw in one colour and the rest in another, checked at their
            // first pixel.
            assertEquals(i < 3 ? 0xFFFFC107 : 0xFFBDBDBD, pixel);
        }
        assertEquals(Arrays.asList("5=3"), sent(1));
    }

    @Test
    public void titleShowsThePlayerOrTheGm() {
        PoliceWarMessageTitleView view = new PoliceWarMessageTitleView(activity);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A message that is the player's own.
        ChatMessage mine = new ChatMessage(1, null, true);
        ChatConst.setPlayerInfo(3, "AB", "Rex");
        view.setTitleViewData(mine);
        // The first child is the VIP label and the second the bracketed tag before the name. A
        // negative level with an empty tag leaves the label empty and the name bare.
        assertEquals("VIP3 [AB]Rex", text(view));
        ChatConst.setPlayerInfo(-2, "", "Rex");
        view.setTitleViewData(mine);
        assertEquals(" Rex", text(view));
        // The params object read at construction is checked again after each bind, so the view
        // changes its rules in place. The player's own message is LEFT_OF view id 2, the GM's is
        // RIGHT_OF it, and the other rule is cleared to 0.
        assertEquals("2 0", lp.getRule(RelativeLayout.LEFT_OF) + " " + lp.getRule(RelativeLayout.RIGHT_OF));
        view.setTitleViewData(message(2, -1));
        // A message that is not the player's own shows the GM title instead of player info.
        assertEquals("GM Junior Secretary", text(view));
        assertEquals("0 2", lp.getRule(RelativeLayout.LEFT_OF) + " " + lp.getRule(RelativeLayout.RIGHT_OF));
    }

    @Test
    public void storylineRowsPostTheTappedQuestionByMessageType() {
        List<QARepository> storyline = new ArrayList<>();
        List<QARepository> qa = new ArrayList<>();
        // Collects every question posted on each of the two streams.
        MsgListViewModel.sendStoryline.observe(storyline::add);
        MsgListViewModel.sendQa.observe(qa::add);
        List<QARepository> questions = Arrays.asList(new QARepository("Q1"), new QARepository("Q2"));
        PoliceWarStorylineView view = new PoliceWarStorylineView(activity);
        ViewGroup rows = child(view, 1);
        ChatMessage story = new ChatMessage(1, MsgType.STORYLINE_NEW, false);
        story.setStoryLineMessage(new StoryLineMessage(questions));
        view.setChatMessage(story);
        // Each row's first child holds its question text; tapping the second row of a
        // STORYLINE_NEW message posts Q2 to sendStoryline.
        assertEquals("Q2", text(child(rows, 1, 0)));
        rows.getChildAt(1).performClick();

        // the same list keeps its rows; a tap follows the bound message's type
        View first = rows.getChildAt(0);
        ChatMessage answer = message(2, -1);
        answer.setStoryLineMessage(new StoryLineMessage(questions));
        view.setChatMessage(answer);
        assertSame(first, rows.getChildAt(0));
        // Tapping the first row of the question-answer message posts Q1 to sendQa and leaves the
        // storyline list with its one entry.
        first.performClick();
        assertEquals(Arrays.asList(questions.get(1)), storyline);
        assertEquals(Arrays.asList(questions.get(0)), qa);

        answer.setStoryLineMessage(new StoryLineMessage(null));
        view.setChatMessage(answer);
        // A message without a question list hides the whole view.
        assertEquals(View.GONE, view.getVisibility());
    }
}
