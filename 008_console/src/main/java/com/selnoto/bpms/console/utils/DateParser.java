package com.selnoto.bpms.console.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The monitoring filters' dates. Absolute: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"
 * or ISO-8601 "yyyy-MM-dd'T'HH:mm:ss". Relative: a signed count and a unit from now, e.g. "-2d",
 * "-3h", "+30m", "-1w", "-1M", "-1y" (a count without a sign lies in the past). The engine filter
 * language gets ISO-8601 ("yyyy-MM-dd'T'HH:mm:ss").
 */
public class DateParser {

    private static final String[] FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

    private static final Pattern RELATIVE = Pattern.compile("([+-]?)\\s*(\\d+)\\s*([mhdwMy])");

    public static Date parse(String text) throws ParseException {
        String value = text.trim();
        for (String format : FORMATS) {
            SimpleDateFormat f = new SimpleDateFormat(format);
            f.setLenient(false);
            try {
                Date d = f.parse(value);
                if (f.format(d).length() == value.length()) {
                    return d;
                }
            } catch (ParseException e) {
                // next format
            }
        }
        throw new ParseException("Not a date: " + text, 0);
    }

    public static Date parseRelativeDate(String text) throws ParseException {
        Matcher m = RELATIVE.matcher(text.trim());
        if (!m.matches()) {
            throw new ParseException("Not a relative date: " + text, 0);
        }
        int amount = Integer.parseInt(m.group(2)) * ("+".equals(m.group(1)) ? 1 : -1);
        Calendar c = Calendar.getInstance();
        switch (m.group(3).charAt(0)) {
        case 'm': c.add(Calendar.MINUTE, amount); break;
        case 'h': c.add(Calendar.HOUR_OF_DAY, amount); break;
        case 'd': c.add(Calendar.DAY_OF_MONTH, amount); break;
        case 'w': c.add(Calendar.WEEK_OF_YEAR, amount); break;
        case 'M': c.add(Calendar.MONTH, amount); break;
        default: c.add(Calendar.YEAR, amount); break;
        }
        return c.getTime();
    }

    public static String format(Date date) {
        return new SimpleDateFormat(FORMATS[0]).format(date);
    }
}
