/*
 * Stand-in for JNIActivity's natives in libcocos2dcpp (and libNativeZalravanDrmAgent, which
 * JNIActivity also loads): each answers from the AccountStore or writes to it, and reports to
 * the calling screen through its callbacks as the library does.
 */
package standin;

import com.zalravan.ysl.parents.MessageViewActivity;
import com.zalravan.ysl.parents.PortfolioViewActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jni.struct.Customer;
import jni.struct.MessageChat;
import jni.struct.Notice;
import jni.struct.Portfolio;
import jni.struct.PortfolioResource;
import jni.struct.StudyInfo;
import jni.struct.StudyResource;
import jni.struct.VisitReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Answers JNIActivity's native calls from the shared AccountStore, handing out copies of its
 * records and writing changes into its lists. Setters for the child, season, index, latest flag
 * and week offset fill store fields; JNISetAnalysisData and JNISetWeekData turn them into
 * resultBook and weekStart, which the JSON getters then read. Chat uploads and heart toggles each
 * run on a thread of their own and report to the real MessageViewActivity or PortfolioViewActivity
 * through its callbacks. Chat, heart and share changes are made while holding the store's lock.
 */
@Implements(className = "com.lh.common.JNIActivity", isInAndroidSdk = false)
public class ShadowJNIActivity extends ShadowActivity {

    /** The service takes chat messages up to this many characters. */
    static final int MAX_CHAT_LENGTH = 500;

    @RealObject private Object screen;

    static AccountStore store() {
        return AccountStore.get();
    }

    // ---- children, books and studies ----

    @Implementation
    protected static ArrayList<Customer> getActiveCustomerList() {
        AccountStore store = store();
        ArrayList<Customer> out = new ArrayList<Customer>();
        if (store.account != null) {
            for (int no : store.account.customers) {
                out.add(AccountStore.copy(store.customer(no)));
            }
        }
        return out;
    }

    @Implementation
    protected void JNISetCurrentCustomer(int customerNo) {
        store().currentCustomer = customerNo;
    }

    @Implementation
    protected static int JNIgetBookNumber(String productCode) {
        AccountStore.Book b = store().book(productCode);
        return b == null ? 0 : b.number;
    }

    @Implementation
    protected static String JNIgetBookSeasonCode(String productCode) {
        return store().seasonOf(productCode);
    }

    @Implementation
    protected static String JNIgetBookTitle(String productCode) {
        AccountStore.Book b = store().book(productCode);
        return b == null ? "" : b.title;
    }

    /**
     * Msg 0 (Enums.study_list.product) lists the studies of the book srcPath, 1 (study) the study
     * szFilePath.
     */
    @Implementation
    protected static ArrayList<StudyInfo> StudyList(int Msg, String srcPath, int nRet, String szFilePath) {
        return studyList(Msg, srcPath, szFilePath);
    }

    static ArrayList<StudyInfo> studyList(int listType, String productCode, String studyCode) {
        AccountStore store = store();
        ArrayList<StudyInfo> out = new ArrayList<StudyInfo>();
        for (StudyInfo s : store.studies) {
            if (listType == 0 ? s.product_code.equals(productCode) : s.study_code.equals(studyCode)) {
                StudyInfo copy = AccountStore.copy(s);
                copy.season_code = store.seasonOf(s.product_code);
                copy.arrResource = resources(s);
                out.add(copy);
            }
        }
        return out;
    }

    static ArrayList<StudyResource> resources(StudyInfo s) {
        ArrayList<StudyResource> out = new ArrayList<StudyResource>();
        if (s.arrResource != null) {
            for (StudyResource r : s.arrResource) {
                StudyResource copy = AccountStore.copy(r);
                copy.study_code = s.study_code;
                copy.product_code = s.product_code;
                out.add(copy);
            }
        }
        return out;
    }

    @Implementation
    protected static ArrayList<StudyResource> JNIStudyResourceList(String studyCode) {
        StudyInfo s = store().study(studyCode);
        return s == null ? new ArrayList<StudyResource>() : resources(s);
    }

    @Implementation
    protected String JNIWordStudyCode(String productCode) {
        AccountStore.Book b = store().book(productCode);
        return b == null || b.word_study_code == null ? "" : b.word_study_code;
    }

    @Implementation
    protected String JNISentenceStudyCode(String productCode) {
        AccountStore.Book b = store().book(productCode);
        return b == null || b.sentence_study_code == null ? "" : b.sentence_study_code;
    }

    // ---- activity results ----

    /** The day names of a week as the weekly table shows it, from Sunday. */
    static final String WEEK_DAYS = "일월화수목금토";
    static final String[] ACTIVITIES = {"", "단어 활동", "그림 활동", "발표 활동", "문장 활동"};

    static List<AccountStore.Book> seasonBooks(String seasonCode) {
        List<AccountStore.Book> out = new ArrayList<AccountStore.Book>();
        for (AccountStore.Book b : store().books) {
            if (b.season_code.equals(seasonCode)) out.add(b);
        }
        return out;
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    static int minutes(List<AccountStore.Result> results) {
        return (AccountStore.seconds(results) + 59) / 60;
    }

    /** The child's results of the book the pages show, newest first. */
    static List<AccountStore.Result> bookResults() {
        AccountStore store = store();
        return store.results(store.currentCustomer, null, store.resultBook);
    }

    /** The activity (Enums.ACTIVITY_TYPE ordinal) of a study; 0 for one the store doesn't know. */
    static int activityOf(String studyCode) {
        StudyInfo s = store().study(studyCode);
        return s == null ? 0 : s.activity_type;
    }

    @Implementation
    protected void JNISetCurrentIndex(int index) {
        store().resultIndex = index;
    }

    @Implementation
    protected int JNIGetCurrentIndex() {
        return store().resultIndex;
    }

    @Implementation
    protected void JNISetCurrentSeasonCode(String seasonCode) {
        store().resultSeason = seasonCode;
    }

    /** true (opened from the section title): the pages show the child's latest book of the season. */
    @Implementation
    protected void JNISetHelperInitialize(boolean latest) {
        store().resultLatest = latest;
    }

    /** Settles the book the pages show and its index among the season's books. */
    @Implementation
    protected void JNISetAnalysisData() {
        AccountStore store = store();
        List<AccountStore.Book> books = seasonBooks(store.resultSeason);
        List<AccountStore.Result> results = store.results(store.currentCustomer, store.resultSeason, null);
        if (store.resultLatest) {
            store.resultIndex = 0;
            for (int i = 0; i < books.size() && !results.isEmpty(); i++) {
                if (books.get(i).product_code.equals(results.get(0).product_code)) store.resultIndex = i;
            }
        }
        store.resultBook = books.get(store.resultIndex).product_code;
    }

    /** The season's books with the child's study count of each. */
    @Implementation
    protected String JNIGetThumbPathJson() {
        AccountStore store = store();
        List<Object> out = new ArrayList<Object>();
        for (AccountStore.Book b : seasonBooks(store.resultSeason)) {
            out.add(row("book", b.number, "title", b.title,
                    "count", store.results(store.currentCustomer, null, b.product_code).size()));
        }
        return AccountStore.GSON.toJson(out);
    }

    /** The book's latest study: its day and title, when (recent_study_time is "HH:mm:ss"), how often and how long. */
    @Implementation
    protected String JNIGetRecentActivityJson() {
        AccountStore store = store();
        AccountStore.Book b = store.book(store.resultBook);
        List<AccountStore.Result> results = bookResults();
        AccountStore.Result last = results.isEmpty() ? null : results.get(0);
        StudyInfo study = last == null ? null : store.study(last.study_code);
        return AccountStore.GSON.toJson(row("book", "S" + b.season_code + " Book " + b.number, "title", b.title,
                "study_title", study == null ? "" : study.study_title, "day_order", last == null ? 0 : last.day_order,
                "study_count", results.size(), "study_minutes", minutes(results),
                "recent_study_date", last == null ? "" : last.regist_dt.substring(0, 10),
                "recent_study_time", last == null ? "" : last.regist_dt.substring(11)));
    }

    /** The resources of one of the book's studies, with how many of the child's kept recordings hold each. */
    static String recorded(String studyCode) {
        AccountStore store = store();
        List<Object> out = new ArrayList<Object>();
        StudyInfo study = studyCode == null ? null : store.study(studyCode);
        if (study != null && study.arrResource != null) {
            for (StudyResource r : study.arrResource) {
                int count = 0;
                for (Portfolio p : store.portfolios) {
                    if (p.customer_no != store.currentCustomer || deleted(p)) continue;
                    for (PortfolioResource pr : p.arrResource) {
                        if (r.resource_code.equals(pr.resource_code)) count++;
                    }
                }
                out.add(row("content", r.content, "recordings", count));
            }
        }
        return AccountStore.GSON.toJson(out);
    }

    static boolean deleted(Portfolio p) {
        for (AccountStore.Deleted d : store().deleted) {
            if (d.pf_seq == p.seq && d.customer_no == p.customer_no) return true;
        }
        return false;
    }

    @Implementation
    protected String JNIGetWordJson() {
        return recorded(store().book(store().resultBook).word_study_code);
    }

    @Implementation
    protected String JNIGetSentenceJson() {
        return recorded(store().book(store().resultBook).sentence_study_code);
    }

    /** The book's six days: the study done, how often and when last. */
    @Implementation
    protected String JNIGetActivityResultJson() {
        List<Object> out = new ArrayList<Object>();
        for (int day = 1; day <= ShadowBaseFragment.DAYS_PER_BOOK; day++) {
            List<AccountStore.Result> done = AccountStore.day(bookResults(), day);
            StudyInfo study = done.isEmpty() ? null : store().study(done.get(0).study_code);
            out.add(row("day", day, "study_title", study == null ? "" : study.study_title, "count", done.size(),
                    "date", done.isEmpty() ? "" : done.get(0).regist_dt.substring(0, 10)));
        }
        return AccountStore.GSON.toJson(out);
    }

    /** The child's kept portfolios of the book, counted by activity. */
    @Implementation
    protected String JNIGetResultJson() {
        AccountStore store = store();
        List<Object> out = new ArrayList<Object>();
        for (int activity = 1; activity < ACTIVITIES.length; activity++) {
            int count = 0;
            for (Portfolio p : store.portfolios) {
                if (p.customer_no == store.currentCustomer && store.resultBook.equals(p.product_code)
                        && activityOf(p.study_code) == activity && !deleted(p)) count++;
            }
            out.add(row("activity", ACTIVITIES[activity], "count", count));
        }
        return AccountStore.GSON.toJson(out);
    }

    /** The book's studies counted and timed by activity. */
    @Implementation
    protected String JNIGetActivityGraphJson() {
        List<Object> out = new ArrayList<Object>();
        for (int activity = 1; activity < ACTIVITIES.length; activity++) {
            List<AccountStore.Result> done = new ArrayList<AccountStore.Result>();
            for (AccountStore.Result r : bookResults()) {
                if (activityOf(r.study_code) == activity) done.add(r);
            }
            out.add(row("activity", ACTIVITIES[activity], "count", done.size(), "minutes", minutes(done)));
        }
        return AccountStore.GSON.toJson(out);
    }

    /** Minutes studied on each of the book's six days. */
    @Implementation
    protected String JNIGetGoalGraphJson() {
        List<Object> out = new ArrayList<Object>();
        for (int day = 1; day <= ShadowBaseFragment.DAYS_PER_BOOK; day++) {
            List<AccountStore.Result> done = AccountStore.day(bookResults(), day);
            out.add(row("day", day, "minutes", minutes(done)));
        }
        return AccountStore.GSON.toJson(out);
    }

    /** 0 is the week (Sunday to Saturday) of today, -n the one n weeks before. */
    @Implementation
    protected void JNISetWeekOffset(int offset) {
        store().weekOffset = offset;
    }

    @Implementation
    protected void JNISetWeekData() {
        LocalDate today = LocalDate.now();
        store().weekStart = today.minusDays(today.getDayOfWeek().getValue() % 7).plusWeeks(store().weekOffset);
    }

    @Implementation
    protected String JNIGetTitle() {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        return store().weekStart.format(f) + " ~ " + store().weekStart.plusDays(6).format(f);
    }

    /** The child's studies on each day of the week, counted and timed. */
    @Implementation
    protected String JNIGetDayOfWeekJson() {
        AccountStore store = store();
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = store.weekStart.plusDays(i);
            List<AccountStore.Result> done = new ArrayList<AccountStore.Result>();
            for (AccountStore.Result r : store.results(store.currentCustomer, null, null)) {
                if (r.regist_dt.startsWith(day.toString())) done.add(r);
            }
            out.add(row("day", WEEK_DAYS.substring(i, i + 1), "date", day.format(DateTimeFormatter.ofPattern("MM.dd")),
                    "count", done.size(), "minutes", minutes(done)));
        }
        return AccountStore.GSON.toJson(out);
    }

    // ---- push ----

    @Implementation
    protected static void JNIPutToken(String token) {
        AccountStore store = store();
        if (store.account != null) {
            store.account.token = token;
        }
    }

    @Implementation
    protected static void JNIPutMessageChat(MessageChat item) {
        AccountStore store = store();
        synchronized (store) {
            for (MessageChat c : store.chats) {
                if (item.seq != 0 && c.seq == item.seq) return;
            }
            MessageChat copy = AccountStore.copy(item);
            if (copy.seq == 0) copy.seq = store.nextSeq(0);
            store.chats.add(copy);
        }
    }

    @Implementation
    protected static void JNIPutVisitReport(VisitReport item) {
        AccountStore store = store();
        synchronized (store) {
            for (Iterator<VisitReport> it = store.visit_reports.iterator(); it.hasNext(); ) {
                if (it.next().seq == item.seq) it.remove();
            }
            store.visit_reports.add(AccountStore.copy(item));
        }
    }

    // ---- visit reports, praise, notices ----

    /** The child's reports, newest first; a season code keeps that season's books only. */
    @Implementation
    protected ArrayList<VisitReport> JNIVisitReport(int customerNo, String seasonCode) {
        AccountStore store = store();
        ArrayList<VisitReport> out = new ArrayList<VisitReport>();
        for (VisitReport v : store.visit_reports) {
            if (v.customer_no == customerNo
                    && (seasonCode == null || seasonCode.isEmpty() || seasonCode.equals(store.seasonOf(v.product_code)))) {
                out.add(AccountStore.copy(v));
            }
        }
        Collections.sort(out, new Comparator<VisitReport>() {
            public int compare(VisitReport a, VisitReport b) {
                int byDate = String.valueOf(b.upload_dt).compareTo(String.valueOf(a.upload_dt));
                return byDate != 0 ? byDate : b.seq - a.seq;
            }
        });
        return out;
    }

    @Implementation
    protected String getLastPraiseDate(int customerNo) {
        String last = "";
        for (AccountStore.Praise p : store().praises) {
            if (p.customer_no == customerNo && p.regist_dt.compareTo(last) > 0) last = p.regist_dt;
        }
        return last;
    }

    @Implementation
    protected static void putPraise(int customerNo, String message, String toggle) {
        AccountStore.Praise p = new AccountStore.Praise();
        p.customer_no = customerNo;
        p.message = message;
        p.toggle = toggle;
        p.regist_dt = AccountStore.now();
        store().praises.add(p);
    }

    /** Newest first, without the page itself. */
    @Implementation
    protected ArrayList<Notice> JNINoticeList() {
        ArrayList<Notice> out = new ArrayList<Notice>();
        for (AccountStore.NoticePage n : store().notices) {
            Notice copy = AccountStore.GSON.fromJson(AccountStore.GSON.toJson(n), Notice.class);
            out.add(copy);
        }
        Collections.sort(out, new Comparator<Notice>() {
            public int compare(Notice a, Notice b) {
                return b.create_dt.compareTo(a.create_dt);
            }
        });
        return out;
    }

    @Implementation
    protected String JNIGetNoticeView(int noticeSeq) {
        for (AccountStore.NoticePage n : store().notices) {
            if (n.notice_seq == noticeSeq) return n.content;
        }
        return "";
    }

    // ---- teacher chat ----

    /** The conversation of the child with its teacher, oldest first. */
    @Implementation
    protected ArrayList<MessageChat> JNIGetMessageChat(int customerNo, int userNo) {
        ArrayList<MessageChat> out = new ArrayList<MessageChat>();
        AccountStore store = store();
        synchronized (store) {
            for (MessageChat c : store.chats) {
                if (c.customer_no == customerNo) out.add(AccountStore.copy(c));
            }
        }
        Collections.sort(out, new Comparator<MessageChat>() {
            public int compare(MessageChat a, MessageChat b) {
                return a.regist_dt.compareTo(b.regist_dt);
            }
        });
        return out;
    }

    /**
     * Sends on a thread of its own, as the library does, and answers the screen from there; the
     * screen polls for the answer.
     */
    @Implementation
    protected void JNIUploadMessageChat(MessageChat item) {
        final MessageViewActivity view = (MessageViewActivity) screen;
        final MessageChat copy = AccountStore.copy(item);
        new Thread(new Runnable() {
            public void run() {
                if (copy.message == null || copy.message.length() > MAX_CHAT_LENGTH) {
                    view.callback_errmsg("메시지는 " + MAX_CHAT_LENGTH + "자까지 보낼 수 있습니다.");
                    return;
                }
                AccountStore store = store();
                synchronized (store) {
                    copy.seq = store.nextSeq(0);
                    Customer c = store.customer(copy.customer_no);
                    if (c != null && copy.teacher_no == 0) copy.teacher_no = c.teacher_no;
                    copy.regist_dt = AccountStore.now();
                    store.chats.add(copy);
                }
                view.callback(100);
            }
        }).start();
    }

    @Implementation
    protected void JNIDeleteMessageChat(int customerNo, int userNo) {
        AccountStore store = store();
        synchronized (store) {
            for (Iterator<MessageChat> it = store.chats.iterator(); it.hasNext(); ) {
                if (it.next().customer_no == customerNo) it.remove();
            }
        }
    }

    // ---- portfolios ----

    /** sharePortfolio's user number for the public board; any other sends it to the teacher. */
    static final int PUBLIC_BOARD = 99999999;

    /**
     * Adds or takes back the parent's heart on a shared portfolio. The library answers from its
     * own thread, which the screen polls for.
     */
    @Implementation
    protected void JNIToggleHeart(final Portfolio portfolio) {
        final PortfolioViewActivity view = (PortfolioViewActivity) screen;
        new Thread(new Runnable() {
            public void run() {
                AccountStore store = store();
                String result = "add";
                int count = 0;
                synchronized (store) {
                    int userNo = store.customer(store.currentCustomer).user_no;
                    for (Iterator<AccountStore.Heart> it = store.hearts.iterator(); it.hasNext(); ) {
                        AccountStore.Heart h = it.next();
                        if (h.pf_seq == portfolio.seq && h.user_no == userNo) {
                            it.remove();
                            result = "delete";
                        }
                    }
                    if (result.equals("add")) {
                        AccountStore.Heart h = new AccountStore.Heart();
                        h.pf_seq = portfolio.seq;
                        h.user_no = userNo;
                        store.hearts.add(h);
                    }
                    count = store.heartCount(portfolio.seq);
                }
                view.callback_toggle(result, String.valueOf(count));
            }
        }).start();
    }

    /**
     * Called as (portfolio, customer_no, true, user_no, share flag, teacher_no): user_no
     * PUBLIC_BOARD puts the portfolio on the public board (share_yn), any other sends it to the
     * teacher (user_share_yn, and the teacher's number where given).
     */
    @Implementation
    protected void sharePortfolio(Portfolio item, int customerNo, boolean isShow, int userNo, String share, int teacherNo) {
        AccountStore store = store();
        synchronized (store) {
            Portfolio p = store.portfolio(item.seq);
            if (p == null) return;
            if (userNo == PUBLIC_BOARD) {
                p.share_yn = share;
            } else {
                p.user_share_yn = share;
                if (teacherNo > 0) p.teacher_no = teacherNo;
            }
        }
    }
}
