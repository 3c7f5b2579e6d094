/*
 * Stand-in for the learning service's data as the native library (libcocos2dcpp) keeps it: one
 * parent account's records, seeded from data/account.json. The shadows of the native methods
 * answer from it and write to it; nothing here is a fixed answer.
 */
package standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jni.struct.Customer;
import jni.struct.Delivery;
import jni.struct.MessageChat;
import jni.struct.Notice;
import jni.struct.Portfolio;
import jni.struct.StudyInfo;
import jni.struct.VisitReport;

public final class AccountStore {

    public static class Account { public String id, password; public List<Integer> customers; public String token; }
    public static class Teacher { public int teacher_no; public String name; }
    public static class Book {
        public String product_code, season_code, title, word_study_code, sentence_study_code;
        public int number;
    }
    /** One finished study of a child: a day of a book. */
    public static class Result {
        public int customer_no, day_order, study_time;
        public String product_code, study_code, regist_dt;
    }
    public static class Heart { public int pf_seq, user_no; }
    public static class Deleted { public int customer_no, pf_seq; }
    public static class NoticePage extends Notice { public String content; }
    public static class Praise { public int customer_no; public String message, regist_dt, toggle; }

    public String app_version, app_url;
    public List<Account> accounts;
    public List<Teacher> teachers;
    public List<Customer> customers;
    public List<Delivery> deliveries;
    public List<Book> books;
    public List<StudyInfo> studies;
    public List<Result> results;
    public List<Portfolio> portfolios;
    public List<Heart> hearts;
    public List<Deleted> deleted;
    public List<NoticePage> notices;
    public List<VisitReport> visit_reports;
    public List<MessageChat> chats;
    public List<Praise> praises;

    /** The session the library keeps after a login. */
    public transient Account account;
    public transient int currentCustomer;
    /** What the app told the library about its build; null until JNISendVersionInfo. */
    public transient Boolean isDev;
    /**
     * What the activity-result pages show: a book by its index among the season's books (or the
     * child's latest book of the season), and the week weekOffset weeks from this one (0, -1, ...),
     * which starts on the Sunday weekStart.
     */
    public transient int resultIndex;
    public transient String resultSeason, resultBook;
    public transient boolean resultLatest;
    public transient int weekOffset;
    public transient LocalDate weekStart;

    static final Gson GSON = new Gson();
    private static AccountStore instance;

    public static synchronized AccountStore get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** Drops every change and the session: the next call reads the seed again. */
    public static synchronized void reset() {
        instance = null;
    }

    private static AccountStore load() {
        String base = FileServer.start().baseUrl();
        InputStreamReader in = new InputStreamReader(
                AccountStore.class.getResourceAsStream("/stubs/account.json"), StandardCharsets.UTF_8);
        String json = GSON.toJson(GSON.fromJson(in, Object.class)).replace("{files}", base);
        return GSON.fromJson(json, AccountStore.class);
    }

    /** A copy, as the library hands the app new objects on every call. */
    static <T> T copy(T object) {
        return object == null ? null : (T) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    static <T> ArrayList<T> copies(List<T> list) {
        ArrayList<T> out = new ArrayList<T>();
        for (T t : list) {
            out.add(copy(t));
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static final Comparator<Result> NEWEST_RESULT = new Comparator<Result>() {
        public int compare(Result a, Result b) {
            return b.regist_dt.compareTo(a.regist_dt);
        }
    };

    Account account(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    Customer customer(int customerNo) {
        for (Customer c : customers) {
            if (c.customer_no == customerNo) return c;
        }
        return null;
    }

    Book book(String productCode) {
        for (Book b : books) {
            if (b.product_code.equals(productCode)) return b;
        }
        return null;
    }

    StudyInfo study(String studyCode) {
        for (StudyInfo s : studies) {
            if (s.study_code.equals(studyCode)) return s;
        }
        return null;
    }

    Portfolio portfolio(int seq) {
        for (Portfolio p : portfolios) {
            if (p.seq == seq) return p;
        }
        return null;
    }

    /** The child's results, newest first, kept to a season and a book where they are given. */
    List<Result> results(int customerNo, String seasonCode, String productCode) {
        List<Result> out = new ArrayList<Result>();
        for (Result r : results) {
            if (r.customer_no != customerNo) continue;
            if (seasonCode != null && !seasonCode.isEmpty() && !seasonCode.equals(seasonOf(r.product_code))) continue;
            if (productCode != null && !productCode.isEmpty() && !productCode.equals(r.product_code)) continue;
            out.add(r);
        }
        out.sort(NEWEST_RESULT);
        return out;
    }

    /** Of the results given, those of one day of a book. */
    static List<Result> day(List<Result> results, int day) {
        List<Result> out = new ArrayList<Result>();
        for (Result r : results) {
            if (r.day_order == day) out.add(r);
        }
        return out;
    }

    static int seconds(List<Result> results) {
        int seconds = 0;
        for (Result r : results) seconds += r.study_time;
        return seconds;
    }

    int heartCount(int pfSeq) {
        int count = 0;
        for (Heart h : hearts) {
            if (h.pf_seq == pfSeq) count++;
        }
        return count;
    }

    /** The season of a book; a code the book table doesn't know counts as season 1. */
    String seasonOf(String productCode) {
        Book b = book(productCode);
        return b == null ? "1" : b.season_code;
    }

    int nextSeq(int floor) {
        int max = floor;
        for (Portfolio p : portfolios) max = Math.max(max, p.seq);
        for (MessageChat c : chats) max = Math.max(max, c.seq);
        for (VisitReport v : visit_reports) max = Math.max(max, v.seq);
        return max + 1;
    }
}
