// Stand-in for the unserved library ir.talsazo.persianmaterialdatetimepicker: today's Persian date,
// computed with the library's PersianCalendarUtils (kept in src/main/java).
package ir.talsazo.persianmaterialdatetimepicker.utils;

import java.util.Calendar;

public class PersianCalendar {

    /** year << 16 | month (0-based) << 8 | day, as PersianCalendarUtils packs it. */
    private final long date;

    public PersianCalendar() {
        Calendar now = Calendar.getInstance();
        long localMillis = now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
        // 2440588: the Julian day number of 1970-01-01
        date = PersianCalendarUtils.julianToPersian(localMillis / 86400000L + 2440588);
    }

    public int getPersianYear() {
        return (int) (date >> 16);
    }

    /** 0-based: Farvardin is 0. */
    public int getPersianMonth() {
        return (int) (date >> 8) & 0xff;
    }

    public int getPersianDay() {
        return (int) date & 0xff;
    }
}
