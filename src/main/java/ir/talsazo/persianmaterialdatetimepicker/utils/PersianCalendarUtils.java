/*
 * Converts Julian day numbers to and from Persian dates with arithmetic over a 2820-year cycle,
 * and tests for Persian leap years; julianToPersian finds the year and then a 0-based month by
 * calling persianToJulian for their first days.
 */
package ir.talsazo.persianmaterialdatetimepicker.utils;

public class PersianCalendarUtils {
    /**
     * Gives n - d*floor(n/d), a remainder kept in [0, d) for positive d even when n is negative; n
     * = -1, d = 2820 gives 2819.
     */
    public static long ceil(double n, double d) {
        return (long) (n - d * Math.floor(n / d));
    }

    public static long julianToPersian(long julianDay) {
        long persianYear;
        long persianMonth;
        long persianDay;

        long depoch = julianDay - persianToJulian(475, 0, 1);
        // day offset inside the 2820-year cycle
        long cyear = ceil(depoch, 1029983.0);
        long ycycle;
        if (cyear != 1029982) {
            ycycle = (long) Math.floor((2816.0 * cyear + 1031337.0) / 1028522.0);
        } else {
            ycycle = 2820;
        }
        persianYear = 474 + ycycle + 2820 *
                (long) Math.floor(depoch / 1029983.0);
        persianDay = julianDay + 1 - persianToJulian(persianYear, 0, 1);

        if (persianDay > 186) {
            // Past day 186 the six 31-day months are behind, so day 187 gives ceil(181/30) - 1 =
            // 6.
            persianMonth = (long) (Math.ceil((persianDay - 6.0) / 30.0) - 1);
        } else {
            persianMonth = (long) (Math.ceil(persianDay / 31.0) - 1);
        }

        persianDay = julianDay + 1 - persianToJulian(persianYear, (int) persianMonth, 1);

        // Day fills bits 0-7, the 0-based month bits 8-15 and the year the bits from 16 up.
        return ((persianMonth << 8) | (int) persianDay | (persianYear << 16));
    }

    public static long persianToJulian(long year, int month, int day) {
        return day + (month < 7 ? month * 31 : month * 30 + 6) +
                (long) Math.floor(((ceil(year - 474, 2820.0) + 474) * 682.0 - 110) / 2816.0) +
                ((ceil(year - 474, 2820.0) + 474 - 1) * 365) +
                (long) Math.floor((year - 474) / 2820.0) * 1029983 +
                1948320;
    }

    public static boolean isPersianLeapYear(int year) {
        return (ceil((682.0 * (ceil(year - 474, 2820.0) + 474 + 38.0)), 2816.0)) < 682;
    }
}
