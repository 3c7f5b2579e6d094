/*
 * Stand-in for BaseFragment's natives in libcocos2dcpp: study results, books, portfolios and
 * deliveries of the AccountStore, computed for the child, season and book asked for.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jni.struct.Customer;
import jni.struct.DeleteStudyPortfolio;
import jni.struct.Delivery;
import jni.struct.Portfolio;
import jni.struct.ResultCountTime;
import jni.struct.ResultStudyDetailInfo;
import jni.struct.StudyInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.zalravan.ysl.parents.fragment.BaseFragment", isInAndroidSdk = false)
public class ShadowBaseFragment {

    /** getCheckResultStudyDayOrder's answer for a finished day. */
    static final int DAY_DONE = 2;
    static final int DAYS_PER_BOOK = 6;

    static AccountStore store() {
        return AccountStore.get();
    }

    /** The book of the child's latest study, or "" before the first one. */
    @Implementation
    protected static String RecentProductCode(int customerNo) {
        List<AccountStore.Result> results = store().results(customerNo, null, null);
        return results.isEmpty() ? "" : results.get(0).product_code;
    }

    @Implementation
    protected static ArrayList<String> getAllBookIDs() {
        ArrayList<String> out = new ArrayList<String>();
        for (AccountStore.Book b : store().books) out.add(b.product_code);
        return out;
    }

    static boolean dayDone(int customerNo, String productCode, int day) {
        return !AccountStore.day(store().results(customerNo, null, productCode), day).isEmpty();
    }

    /** A book is complete once each of its days has a result. */
    @Implementation
    protected static boolean isCompleteBook(int customerNo, String productCode) {
        for (int day = 1; day <= DAYS_PER_BOOK; day++) {
            if (!dayDone(customerNo, productCode, day)) return false;
        }
        return true;
    }

    @Implementation
    protected static String getBookID(int bookNumber, int season) {
        for (AccountStore.Book b : store().books) {
            if (b.number == bookNumber && b.season_code.equals(String.valueOf(season))) return b.product_code;
        }
        return "";
    }

    @Implementation
    protected int getCheckResultStudyDayOrder(int customerNo, String productCode, int dayOrder) {
        return dayDone(customerNo, productCode, dayOrder) ? DAY_DONE : 0;
    }

    /** The results of the child's latest study day in the season. */
    static List<AccountStore.Result> lastDay(int customerNo, String seasonCode) {
        List<AccountStore.Result> results = store().results(customerNo, seasonCode, null);
        List<AccountStore.Result> out = new ArrayList<AccountStore.Result>();
        for (AccountStore.Result r : results) {
            if (r.regist_dt.regionMatches(0, results.get(0).regist_dt, 0, 10)) out.add(r);
        }
        return out;
    }

    @Implementation
    protected static int RecentStudyCount(int customerNo, String seasonCode) {
        return lastDay(customerNo, seasonCode).size();
    }

    /** Seconds studied on the latest study day. */
    @Implementation
    protected static int RecentStudyTime(int customerNo, String seasonCode) {
        return AccountStore.seconds(lastDay(customerNo, seasonCode));
    }

    /** The latest study's date in the season, of one book where bookId is given; "" for none. */
    @Implementation
    protected static String RecentUploadDate(int customerNo, String seasonCode, String bookId) {
        List<AccountStore.Result> results = store().results(customerNo, seasonCode, bookId);
        return results.isEmpty() ? "" : results.get(0).regist_dt;
    }

    @Implementation
    protected static String RecentStudyCode(int customerNo, String seasonCode) {
        List<AccountStore.Result> results = store().results(customerNo, seasonCode, null);
        return results.isEmpty() ? "" : results.get(0).study_code;
    }

    @Implementation
    protected static ResultStudyDetailInfo ResultStudyDetailInfo(int customerNo, String productCode) {
        ResultStudyDetailInfo info = new ResultStudyDetailInfo();
        List<AccountStore.Result> results = store().results(customerNo, null, productCode);
        if (results.isEmpty()) return info;
        AccountStore.Result last = results.get(0);
        StudyInfo study = store().study(last.study_code);
        info.study_title = study == null ? "" : study.study_title;
        info.curDayOrder = last.day_order;
        info.curStudyOrder = results.size();
        info.totalStudyCount = results.size();
        for (AccountStore.Result r : results) {
            info.totalStudyTime += r.study_time;
            if (r.regist_dt.regionMatches(0, last.regist_dt, 0, 10)) {
                info.todayStudyCount++;
                info.dayOfStudyTime += r.study_time;
            }
        }
        info.dayOfStudyCount = info.todayStudyCount;
        info.averageStudyCount = info.totalStudyCount / Math.max(1, last.day_order);
        info.activityStudyTime = String.valueOf(last.study_time);
        return info;
    }

    @Implementation
    protected static ArrayList<StudyInfo> StudyList(int listType, String productCode, int resultType, String gameCode) {
        return ShadowJNIActivity.studyList(listType, productCode, gameCode);
    }

    /**
     * The child's portfolios, newest first. list_type 1 (getCustomerPortfolioList_teacher_no)
     * keeps those of the book whose study is of activity a_type, 2 (p_type) those of portfolio
     * type p_type; 0 and 3 keep all of the child's.
     */
    @Implementation
    protected static ArrayList<Portfolio> PortfolioList(int listType, int customerNo, int teacherNo, String productCode,
                                                        int pType, int aType, String seasonCode) {
        AccountStore store = store();
        ArrayList<Portfolio> out = new ArrayList<Portfolio>();
        for (Portfolio p : store.portfolios) {
            if (p.customer_no != customerNo) continue;
            if (listType == 1) {
                StudyInfo study = store.study(p.study_code);
                if (study == null || study.activity_type != aType) continue;
                if (productCode != null && !productCode.isEmpty() && !productCode.equals(p.product_code)) continue;
            } else if (listType == 2 && p.portfolio_type != pType) {
                continue;
            }
            out.add(withHearts(store, p));
        }
        Collections.sort(out, new Comparator<Portfolio>() {
            public int compare(Portfolio a, Portfolio b) {
                return b.regist_dt.compareTo(a.regist_dt);
            }
        });
        return out;
    }

    static Portfolio withHearts(AccountStore store, Portfolio p) {
        Portfolio copy = AccountStore.copy(p);
        copy.share_heart_count = store.heartCount(p.seq);
        return copy;
    }

    @Implementation
    protected static ResultCountTime getLastResultInfo(int customerNo, String productCode) {
        ResultCountTime rct = new ResultCountTime();
        List<AccountStore.Result> results = store().results(customerNo, null, productCode);
        rct.totalCount = results.size();
        rct.totalStudyTime = AccountStore.seconds(results);
        if (!results.isEmpty()) rct.lastStudyTime = results.get(0).study_time;
        return rct;
    }

    @Implementation
    protected static ArrayList<DeleteStudyPortfolio> DeleteStudyPortfolioList(int customerNo) {
        ArrayList<DeleteStudyPortfolio> out = new ArrayList<DeleteStudyPortfolio>();
        for (AccountStore.Deleted d : store().deleted) {
            if (d.customer_no == customerNo) {
                DeleteStudyPortfolio dsp = new DeleteStudyPortfolio();
                dsp.customer_no = d.customer_no;
                dsp.pf_seq = d.pf_seq;
                out.add(dsp);
            }
        }
        return out;
    }

    @Implementation
    protected ArrayList<Delivery> getDeliveryList(int customerNo) {
        ArrayList<Delivery> out = new ArrayList<Delivery>();
        for (Delivery d : store().deliveries) {
            if (d.customer_no == customerNo) out.add(AccountStore.copy(d));
        }
        return out;
    }

    @Implementation
    protected static String currentTeacherName() {
        AccountStore store = store();
        Customer c = store.customer(store.currentCustomer);
        if (c != null) {
            for (AccountStore.Teacher t : store.teachers) {
                if (t.teacher_no == c.teacher_no) return t.name;
            }
        }
        return "";
    }
}
