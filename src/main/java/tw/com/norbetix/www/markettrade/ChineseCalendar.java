package tw.com.norbetix.www.markettrade;

/**
 * OverviewFragment only constructs it; the solar term comes from util.getSolaDay.
 */
public class ChineseCalendar {
}
