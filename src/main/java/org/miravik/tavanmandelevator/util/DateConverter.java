package org.miravik.tavanmandelevator.util;

/**
 * Converts between Gregorian and Persian dates with the 33-year-cycle arithmetic and its table of
 * break years, exact for Persian years up to 3177. Months are 1-based both ways.
 */
public class DateConverter {
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private int year, month, day;

    public void gregorianToPersian(int gy, int gm, int gd) {
        int jy = gy - 621;
        int[] cal = persianYear(jy);
        int k = dayNumber(gy, gm, gd) - dayNumber(gy, 3, cal[0]);
        if (k >= 0) {
            if (k <= 185) {
                year = jy;
                month = 1 + k / 31;
                day = k % 31 + 1;
                return;
            }
            k -= 186;
        } else {
            jy--;
            k += 179 + (cal[1] == 1 ? 1 : 0);
        }
        year = jy;
        month = 7 + k / 30;
        day = k % 30 + 1;
    }

    public void persianToGregorian(int jy, int jm, int jd) {
        int jdn = dayNumber(jy + 621, 3, persianYear(jy)[0]) + (jm - 1) * 31 - jm / 7 * (jm - 7) + jd - 1;
        int j = 4 * jdn + 139361631;
        j += (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = j % 1461 / 4 * 5 + 308;
        day = i % 153 / 5 + 1;
        month = i / 153 % 12 + 1;
        year = j / 1461 - 100100 + (8 - month) / 6;
    }

    /**
     * Returns the March day on which Persian year jy begins and, at index 1, the years since the
     * last leap year (1: the year before jy was leap).
     */
    private static int[] persianYear(int jy) {
        int gy = jy + 621, leapJ = -14, jp = BREAKS[0], jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            jump = BREAKS[i] - jp;
            if (jy < BREAKS[i]) break;
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = BREAKS[i];
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) leapJ++;
        int march = 20 + leapJ - (gy / 4 - (gy / 100 + 1) * 3 / 4 - 150);
        if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33;
        int leap = ((n + 1) % 33 - 1) % 4;
        return new int[]{march, leap == -1 ? 4 : leap};
    }

    /**
     * Julian day number of a Gregorian date.
     */
    private static int dayNumber(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
