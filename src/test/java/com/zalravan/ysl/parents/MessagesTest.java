/*
 * Robolectric tests drive the message and notice buttons of the main screen's action bar through
 * the hub, chat, praise, visit-report and notice screens, and compare what those screens show with
 * the data in AccountStore.get(). Each step clicks a view, takes the intent the click recorded on
 * the shadow activity, asserts the target class, and builds that screen from the same intent so
 * its extras arrive. Pushes are delivered by calling MainActivity.PushReceiver.onReceive directly.
 * Tests edit the store before opening a screen to steer what it shows, and some hold the store's
 * monitor to hold back the service's answer.
 */
package com.zalravan.ysl.parents;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lh.common.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import jni.struct.MessageChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.AccountStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message and notice buttons of the main screen's action bar and the screens behind them. */
public class MessagesTest extends AppTest {

    /** The main screen after login, its help screen left aside. */
    static MainActivity main() {
        // Login state is prepared before MainActivity is built, because setup() creates, starts
        // and resumes the screen in one call.
        loggedIn();
        // The loop after this line pops every intent the screen started during setup, such as its
        // help screen, so a test's next getNextStartedActivity returns only what its own click
        // started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** Clicks the action bar button and opens the screen it started. */
    static <T extends Activity> ActivityController<T> bar(MainActivity main, int id, Class<T> screen) {
        // The buttons sit in the action bar's custom view. performClick runs the listener
        // synchronously, so the start intent is already recorded when started reads it.
        main.getActionBar().getCustomView().findViewById(id).performClick();
        return started(main, screen);
    }

    /**
     * Pops the next recorded start intent and asserts its component class. If nothing was started,
     * i is null and getComponent throws NullPointerException instead of failing the assertion.
     */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup();
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // The click helper comes from AppTest, and started then checks and builds the screen that
        // click launched.
        click(from, id);
        return started(from, screen).get();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void push(String data) {
        // The JSON goes in the data extra under the action the receiver handles. Calling onReceive
        // with the application context skips broadcast registration entirely.
        Intent i = new Intent("com.teldaren.core.PUSH_RECEIVED").putExtra("data", data);
        new MainActivity.PushReceiver().onReceive(RuntimeEnvironment.getApplication(), i);
        // Idling afterwards lets work the receiver posted run before the caller asserts.
        idle(10);
    }

    /** The rows of the conversation, scrolled into view or not. */
    static String chat(MessageViewActivity a) {
        // Reads the adapter's items rather than its child views, so rows scrolled out of view
        // still count. Date separators are items too: three seeded chats over two days give five
        // lines, a date, two messages, a date, one message.
        Adapter rows = ((AdapterView<?>) a.findViewById(R.id.listMessage)).getAdapter();
        String out = "";
        for (int i = 0; i < rows.getCount(); i++) out += ((MessageChat) rows.getItem(i)).message + "\n";
        return out;
    }

    static void send(MessageViewActivity a, String message) {
        ((EditText) a.findViewById(R.id.etxtMessage)).setText(message);
        click(a, R.id.btnMessageSend);
    }

    /**
     * Counts what the store kept, not what the list shows, so a message that was refused or
     * deleted is visible here regardless of the screen.
     */
    static int chats() {
        return AccountStore.get().chats.size();
    }

    @Test
    public void hubShowsReportPraiseAndUnreadChatAndRefreshesOnNewMessage() {
        // Before any push the unread count layout is INVISIBLE. After one incoming push it becomes
        // VISIBLE with the count "1".
        MessageActivity hub = bar(main(), R.id.relativeLayoutMessageBtn, MessageActivity.class).get();
        assertEquals("2026.11.21", text(hub, R.id.txtReportMessageDate));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.imgNewVisit).getVisibility());
        assertEquals("2026.11.18 20:00", text(hub, R.id.txtChildDateMessage));
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.layoutMessageCount).getVisibility());

        // customer_no 101 and teacher_no 501 match the account's, and message_type 1 marks this as
        // incoming, unlike the 2 the send test asserts for the parent's own message.
        push("{\"seq\":8100,\"customer_no\":101,\"teacher_no\":501,\"message\":\"내일 뵐게요.\",\"message_type\":1,\"regist_dt\":\"2026-11-23 09:00:00\"}");
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layoutMessageCount).getVisibility());
        assertEquals("1", text(hub, R.id.txtMessageCount));
    }

    @Test
    public void hubWithoutReportsSaysSoAndOpensNone() {
        // The reports are cleared before the hub is built, so its first load finds none and shows
        // the empty text in place of a date.
        AccountStore.get().visit_reports.clear();
        MessageActivity hub = bar(main(), R.id.relativeLayoutMessageBtn, MessageActivity.class).get();
        assertEquals("방문 리포트가 없습니다.", text(hub, R.id.txtReportMessageDate));
        click(hub, R.id.layoutReport);
        // A null here means the report area's click started no screen.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void teacherChatShowsTheDaysSendsTakesPushesAndDeletes() {
        MessageActivity hub = bar(main(), R.id.relativeLayoutMessageBtn, MessageActivity.class).get();
        MessageViewActivity chat = open(hub, R.id.layoutTeacherMessage, MessageViewActivity.class);
        assertEquals("박선생", text(chat, R.id.txtTeacherName));
        assertEquals("최근 방문일 : 2026.11.21", text(chat, R.id.txtTeacherDay));
        assertEquals("2026.11.20\n지우가 이번 주 단어를 잘 외웠어요.\n감사합니다, 선생님!\n2026.11.22\n다음 주에는 2권을 시작해요.\n",
                chat(chat));

        // A blank message leaves the store at its three seeded chats, so whitespace-only text
        // never reaches the service.
        send(chat, "  ");
        idle(10);
        assertEquals(3, chats());

        send(chat, "네, 알겠습니다.");
        // The send goes through the service off the main thread, hence polling until the row
        // appears instead of asserting at once.
        waitFor(() -> chat(chat).contains("네, 알겠습니다."));
        // Index 3 is the fourth entry: the message just sent, after the three seeded ones.
        MessageChat sent = AccountStore.get().chats.get(3);
        assertEquals(101, sent.customer_no);
        assertEquals(501, sent.teacher_no);
        assertEquals(2, sent.message_type);
        // The sent message starts a new day, so a date row built from its regist_dt by
        // BaseActivity.simpleDate comes right before it.
        assertTrue(chat(chat).contains(BaseActivity.simpleDate(sent.regist_dt) + "\n네, 알겠습니다.\n"));

        // Makes the shadow ActivityManager report MessageViewActivity as the top task. With that
        // in place, the test expects the push to be appended to the open conversation.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(chat, MessageViewActivity.class);
        shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // A regist_dt far past every other chat makes the push open a new date row, so the list
        // must end with that date and then the message.
        push("{\"seq\":8100,\"customer_no\":101,\"teacher_no\":501,\"message\":\"좋아요!\",\"message_type\":1,\"regist_dt\":\"2099-01-01 09:00:00\"}");
        assertTrue(chat(chat).endsWith("2099.01.01\n좋아요!\n"));

        click(chat, R.id.btnDelete);
        assertTrue(popupText().startsWith("대화내용을 삭제하시겠습니까?"));
        click(popup(), R.id.btnOK);
        // After the confirmation both the list and the store are empty.
        assertEquals("", chat(chat));
        assertEquals(0, chats());
    }

    @Test
    public void eachSendWaitsForItsOwnAnswerAndARefusalIsShown() {
        MessageViewActivity chat = open(bar(main(), R.id.relativeLayoutMessageBtn, MessageActivity.class).get(),
                R.id.layoutTeacherMessage, MessageViewActivity.class);
        send(chat, "첫 번째");
        waitFor(() -> chat(chat).contains("첫 번째"));

        // new char[501] is 501 '\0' characters, and replace turns them into 'a'. That is one over
        // the 500-character limit, so a toast appears and the store stays at four, the three
        // seeded plus the first send.
        send(chat, new String(new char[501]).replace('\0', 'a'));
        waitFor(() -> "메시지는 500자까지 보낼 수 있습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, chats());

        // The service answers only after the screen has polled once.
        synchronized (AccountStore.get()) {
            // While the test thread holds the store's monitor, anything synchronizing on it must
            // wait. Meanwhile the send runs along with up to twenty queued main-looper tasks, one
            // per runMainLooperOneTask call.
            send(chat, "두 번째");
            for (int i = 0; i < 20; i++) ShadowLooper.runMainLooperOneTask();
        }
        // Once the monitor is released, the second send must still land in the list, showing each
        // send is matched to its own answer.
        waitFor(() -> chat(chat).contains("두 번째"));
    }

    @Test
    public void praiseIsSentForTheChildAndTheHubShowsItsDate() {
        MainActivity main = main();
        MessageActivity hub = bar(main, R.id.relativeLayoutMessageBtn, MessageActivity.class).get();
        PraiseActivity praise = open(hub, R.id.layoutChildMessage, PraiseActivity.class);
        // Sending with an empty field shows a one-button popup. Dismissing it leaves the screen
        // open.
        click(praise, R.id.txtSend);
        assertEquals("내용을 입력해주세요.", popupText());
        click(popup(), R.id.layoutOneButton);
        assertFalse(praise.isFinishing());

        ((EditText) praise.findViewById(R.id.etxtPraise)).setText("오늘 최고야!");
        // Clicking the toggle is what makes the stored praise carry toggle "Y".
        click(praise, R.id.tglPraise);
        click(praise, R.id.txtSend);
        assertEquals("칭찬 메시지가 아이에게 발송되었습니다.", popupText());
        click(popup(), R.id.layoutOneButton);
        assertTrue(praise.isFinishing());

        // Index 1 is the praise just sent, after the one the store already held.
        AccountStore.Praise sent = AccountStore.get().praises.get(1);
        assertEquals(101, sent.customer_no);
        assertEquals("오늘 최고야!", sent.message);
        assertEquals("Y", sent.toggle);
        // The hub is rebuilt from the same main screen, so it reloads and shows the new praise's
        // time formatted by BaseActivity.simpleDateTime.
        hub = bar(main, R.id.relativeLayoutMessageBtn, MessageActivity.class).get();
        assertEquals(BaseActivity.simpleDateTime(sent.regist_dt), text(hub, R.id.txtChildDateMessage));
    }

    @Test
    public void visitReportsNewestFirstClearTheBadgeAndOpenTheDetail() {
        ActivityController<MessageActivity> hub = bar(main(), R.id.relativeLayoutMessageBtn, MessageActivity.class);
        VisitReportActivity list = open(hub.get(), R.id.layoutReport, VisitReportActivity.class);
        AdapterView<?> grid = list.findViewById(R.id.gridViewReport);
        // Two reports, newest first, each given as four rows: level, book title, date range, week.
        assertEquals("S1\n2권 My Family\n2026.11.21 ~ 2026.11.26\n2주차\nS1\n1권 Hello, Friends\n2026.11.07 ~ 2026.11.12\n1주차\n",
                texts(grid));
        // Driving the hub through stop, restart and resume makes it reload after the list was
        // seen. The new-visit badge must then be INVISIBLE.
        hub.pause().stop().restart().resume();
        assertEquals(View.INVISIBLE, hub.get().findViewById(R.id.imgNewVisit).getVisibility());

        // Child 0 is the newest report, whose detail the following assertions read.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VisitReportViewActivity report = started(list, VisitReportViewActivity.class).get();
        assertEquals("2권 My Family", text(report, R.id.txtReportTitle));
        assertEquals("mom, dad, baby, sister", text(report, R.id.txtvrword));
        assertEquals("I love my mom.\nDad is tall.\nThe baby is sleeping.\n", texts(report.findViewById(R.id.listview_rvsentence)));
        assertEquals("가족 이름을 영어로 말할 수 있어요.", text(report, R.id.txtRVMemo));
        assertEquals("리포트 제공일  : 2026-11-21", text(report, R.id.txtRVDay));
        AdapterView<?> table = report.findViewById(R.id.gridview_rvtable);
        String marks = "";
        // Walks the table's cells and records the index of each cell whose mark image was created
        // from R.drawable.visit_report_o. Cells without a drawable are skipped.
        for (int i = 0; i < table.getChildCount(); i++) {
            ImageView o = table.getChildAt(i).findViewById(R.id.img_vr_o);
            if (o.getDrawable() != null && shadowOf(o.getDrawable()).getCreatedFromResId() == R.drawable.visit_report_o) marks += i + " ";
        }
        assertEquals("1 4 8 13 19 20 ", marks);
    }

    @Test
    public void noticesNewestFirstOpenTheirPageOrSayThereAreNone() {
        MainActivity main = main();
        NoticeActivity notices = bar(main, R.id.relativeLayoutNoticeBtn, NoticeActivity.class).get();
        AdapterView<?> grid = notices.findViewById(R.id.gridViewNotice);
        // Notices appear newest first, each as a title row followed by its time row.
        assertEquals("12월 수업 일정 안내\n2026.12.01 09:00:00\n앱 업데이트 안내\n2026.11.20 09:00:00\n", texts(grid));
        assertEquals(View.INVISIBLE, notices.findViewById(R.id.txtNoticeEmpty).getVisibility());

        // Position 1 is the older notice, so its title and content must appear in the loaded page.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        NoticeWebViewActivity page = started(notices, NoticeWebViewActivity.class).get();
        assertEquals("제목 : 앱 업데이트 안내<br/><p>새 버전에서 학습 결과 화면이 개선되었습니다.</p>",
                shown(page.findViewById(R.id.webView1)));

        // Clearing the notices and reopening from the same main screen checks the empty state: the
        // empty text is VISIBLE and the grid has no rows.
        AccountStore.get().notices.clear();
        notices = bar(main, R.id.relativeLayoutNoticeBtn, NoticeActivity.class).get();
        assertEquals(View.VISIBLE, notices.findViewById(R.id.txtNoticeEmpty).getVisibility());
        assertEquals("", texts(notices.findViewById(R.id.gridViewNotice)));
    }

    /** What a WebView shows from loadData: base64 data decoded, other data read as a data: URL, %xx decoded and ended by '#'. */
    static String shown(WebView wv) {
        ShadowWebView.LoadData d = shadowOf(wv).getLastLoadData();
        // Base64 data is decoded straight to UTF-8 text.
        if ("base64".equals(d.encoding)) return new String(Base64.decode(d.data, Base64.DEFAULT), StandardCharsets.UTF_8);
        // Otherwise the data is cut at the first '#', with limit -1 keeping empty pieces, and then
        // %xx-decoded. For example, "a%25b#c" gives "a%b".
        return Uri.decode(d.data.split("#", -1)[0]);
    }

    @Test
    public void aNoticeWithPercentAndHashShowsWhole() {
        // A literal '%' and '#' in the content would be misread or cut off by shown unless the
        // page loads them encoded, so equality proves the whole content arrived.
        AccountStore.get().notices.get(1).content = "<p>출석 목표 100% 달성! 다음 목표는 #2 반입니다.</p>";
        NoticeActivity notices = bar(main(), R.id.relativeLayoutNoticeBtn, NoticeActivity.class).get();
        AdapterView<?> grid = notices.findViewById(R.id.gridViewNotice);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        NoticeWebViewActivity page = started(notices, NoticeWebViewActivity.class).get();
        assertEquals("제목 : 앱 업데이트 안내<br/><p>출석 목표 100% 달성! 다음 목표는 #2 반입니다.</p>", shown(page.findViewById(R.id.webView1)));
    }

    @Test
    public void aNoticeNoLongerListedClosesItsView() {
        loggedIn();
        // The seq is passed as a String extra. With this value, the test expects setup to end with
        // the view finishing.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoticeViewActivity.class).putExtra("seq", "29");
        assertTrue(Robolectric.buildActivity(NoticeViewActivity.class, i).setup().get().isFinishing());
    }

    @Test
    public void aVisitReportOfABookWithoutWordsOpens() {
        // Clears the word code of book YSL1_02. The newest report's detail must then open with an
        // empty word field.
        for (AccountStore.Book b : AccountStore.get().books) if (b.product_code.equals("YSL1_02")) b.word_study_code = null;
        VisitReportActivity list = open(bar(main(), R.id.relativeLayoutMessageBtn, MessageActivity.class).get(),
                R.id.layoutReport, VisitReportActivity.class);
        AdapterView<?> grid = list.findViewById(R.id.gridViewReport);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VisitReportViewActivity report = started(list, VisitReportViewActivity.class).get();
        assertEquals("2권 My Family", text(report, R.id.txtReportTitle));
        assertEquals("", text(report, R.id.txtvrword));
    }
}
