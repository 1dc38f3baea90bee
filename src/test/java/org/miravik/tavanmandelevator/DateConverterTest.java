package org.miravik.tavanmandelevator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.miravik.tavanmandelevator.util.DateConverter;

/** The Persian calendar conversion that every shown date rests on, both ways, around leap years. */
public class DateConverterTest {

    private static final int[][] DAYS = {   // gregorian y, m, d = persian y, m, d
            {1979, 2, 11, 1357, 11, 22},
            {2024, 3, 20, 1403, 1, 1},
            {2025, 3, 20, 1403, 12, 30},    // 1403 is a leap year
            {2025, 3, 21, 1404, 1, 1},
            {2026, 12, 17, 1405, 9, 26},
            {2000, 2, 29, 1378, 12, 10},
    };

    @Test
    public void convertsKnownDatesBothWays() {
        for (int[] d : DAYS) {
            DateConverter toPersian = new DateConverter();
            toPersian.gregorianToPersian(d[0], d[1], d[2]);
            assertEquals(d[3] + "/" + d[4] + "/" + d[5],
                    toPersian.getYear() + "/" + toPersian.getMonth() + "/" + toPersian.getDay());
            DateConverter toGregorian = new DateConverter();
            toGregorian.persianToGregorian(d[3], d[4], d[5]);
            assertEquals(d[0] + "-" + d[1] + "-" + d[2],
                    toGregorian.getYear() + "-" + toGregorian.getMonth() + "-" + toGregorian.getDay());
        }
    }
}
