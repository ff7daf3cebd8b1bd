package com.norsazo.newton.infrastructure;

import java.text.DateFormat;
import java.util.Date;

public class DateHelper {

    /**
     * The date and time in the user's locale, e.g. "12 Mar 2014 14:05".
     */
    public static String formatDate(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }
}
