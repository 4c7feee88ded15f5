package com.beldelin.rosario;

import java.util.Calendar;

/**
 * Provides a helper method to get the default day mystery.
 */
class MysteryDayHelper {

    /**
     * This method get the days default mystery for the spinner.
     * @return Index of the  today's mystery.
     */
    static int getDayMysteryIndex() {

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Returns a zero-based spinner position; the caller adds 1, so Thursday gives set 4 and
        // Monday set 1.
        switch(day) {
            case Calendar.SUNDAY:
            case Calendar.WEDNESDAY:
                return 2;

            case Calendar.MONDAY:
            case Calendar.SATURDAY:
                return 0;

            case Calendar.TUESDAY:
            case Calendar.FRIDAY:
                return 1;

            case Calendar.THURSDAY:
                return 3;

            default:
                throw new RuntimeException("Impossible day of the week");

        }
    }
}
