package com.norsazo.newton.infrastructure;

import java.util.Date;

public class DateHelper {

    public static String formatDate(Date date) {
        // TODO(issue 4)
        return null;
    }
}
