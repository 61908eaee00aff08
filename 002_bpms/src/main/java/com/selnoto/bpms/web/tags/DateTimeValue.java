/*
 * Parses and prints a date-time that is either absolute ("yyyy-MM-dd HH:mm:ss") or relative
 * (number-letter pairs such as "1y 2M 3d"). Both kinds are kept in one seven-slot int array. The
 * string constructor picks the kind by looking for any relative letter, then fills the slots
 * through getPositionByLetter and getInt. toString turns the slots back into text according to
 * dateTimeType. Absolute and relative constants share slot numbers, so getters read a slot only
 * when dateTimeType matches and return 0 otherwise, while setters write the slot whatever the
 * type.
 */
package com.selnoto.bpms.web.tags;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Holds date in absolute or relative format.
 * 
 * Absolute means regular date-time in the format yyyy-MM-dd HH:mm:ss<br/>
 * 
 * Relative means relative date-time in the format ###y ###M ###w ###d ###h ###m ###s
 * where 
 *   "#" = digit
 *   "y" = year
 *   "M" = month
 *   "w" = week
 *   "d" = day
 *   "h" = hour
 *   "m" = minute
 *   "s" = second
 */

public class DateTimeValue {
  
  /**
   * Absolute slot indexes. Index 2 has no absolute meaning because it is the relative week slot,
   * so an absolute value leaves it at 0.
   */
  public static final int YEAR = 0;
  public static final int MONTH = 1;
  public static final int DAY = 3;
  public static final int HOUR = 4;
  public static final int MINUTE = 5;
  public static final int SECOND = 6;
  
  /**
   * Each relative index equals the position of its letter in REL_LETTERS, which lets
   * getPositionByLetter return the slot directly.
   */
  public static final int REL_YEAR = 0;
  public static final int REL_MONTH = 1;
  public static final int REL_WEEK = 2;
  public static final int REL_DAY = 3;
  public static final int REL_HOUR = 4;
  public static final int REL_MINUTE = 5;
  public static final int REL_SECOND = 6;
  
  /**
   * Letters are case-sensitive: 'M' is month and 'm' is minute. The same array also serves as the
   * tokenizer's delimiter set.
   */
  public static final char[] REL_LETTERS = new char[] {
    'y', 'M', 'w', 'd', 'h', 'm', 's'
  };
  
  public static final int ABSOLUTE_DATE = 0;
  public static final int RELATIVE_DATE = 1;
  
  /**
   * YEAR and REL_YEAR, and each other matching pair, address the same element, so switching
   * dateTimeType reinterprets the stored numbers without converting them.
   */
  private int[] fields = new int[7];
  private int dateTimeType = ABSOLUTE_DATE;

  public DateTimeValue() {
    super();
  }
  
  public DateTimeValue(String value) {
    this();
    
    if (StringUtils.isNotEmpty(value)) {
      // An absolute string holds only digits and separators, so finding any one of the seven
      // letters is enough to classify the value as relative. A null or empty value keeps the
      // defaults: an absolute date with every slot 0.
      if (StringUtils.indexOfAny(value, REL_LETTERS) >= 0) {
        // relative date
        this.dateTimeType = RELATIVE_DATE;
        
        // Returning the delimiters makes the tokens alternate between number and letter. For
        // example, "2d 3h" gives "2", "d", " 3", "h", which trim to day 2 and hour 3.
        StringTokenizer valueTokenizer = 
          new StringTokenizer(value, new String(REL_LETTERS), true);
        
        while (valueTokenizer.hasMoreTokens()) {
          String relValue = valueTokenizer.nextToken().trim();
          // Each number must be followed by its letter; a string that starts with a letter or ends
          // with a bare number leaves a pair unmatched, and nextToken throws. A repeated letter
          // overwrites the earlier value.
          char relLetter = valueTokenizer.nextToken().trim().charAt(0);
          
          this.fields[getPositionByLetter(relLetter)] = 
            getInt(relValue);
        }
      }
      else {
        // absolute date
        this.dateTimeType = ABSOLUTE_DATE;
        
        // Fixed character positions are read without checking the separators, so the input needs
        // at least 19 characters. For example, "2024-03-07 09:05:00" yields 2024, 3, 7, 9, 5, 0.
        this.fields[YEAR] = getInt(value.substring(0, 4));
        this.fields[MONTH] = getInt(value.substring(5, 7));
        this.fields[DAY] = getInt(value.substring(8, 10));
        this.fields[HOUR] = getInt(value.substring(11, 13));
        this.fields[MINUTE] = getInt(value.substring(14, 16));
        this.fields[SECOND] = getInt(value.substring(17, 19));
      }
    }
  }
  
  /**
   * Any character outside the seven letters raises IllegalArgumentException.
   */
  private int getPositionByLetter(char relLetter) throws IllegalArgumentException {
    for (int i = 0; i < REL_LETTERS.length; i++) {
      if (relLetter == REL_LETTERS[i]) {
        return i;
      }
    }
    throw new IllegalArgumentException("Illegal value for relative date letter");
  }
  
  public static String getString(int value) {
    return Integer.valueOf(value).toString();
  }
  
  /**
   * A leading minus sign parses, and non-digit text throws NumberFormatException. Null or empty
   * input is rejected up front with the same exception type.
   */
  public static int getInt(String value) 
    throws NumberFormatException {
    
    if (StringUtils.isNotEmpty(value)) {
      return Integer.valueOf(value).intValue();
    }
    else {
      throw new NumberFormatException("Cannot convert value " + value + " to int");
    }
  }
  
  @Override
  public String toString() {
    String result = "";
    switch (this.dateTimeType) {
      case ABSOLUTE_DATE:
        // The year is printed unpadded, and the other parts get a leading zero below 10. For
        // example, year 2024, month 3, day 7, 9:05:00 prints "2024-03-07 09:05:00".
        result = 
          (getString(fields[YEAR])) + "-" +  
          (fields[MONTH] < 10 ? "0" : "") + (getString(fields[MONTH])) + "-" +
          (fields[DAY] < 10 ? "0" : "") + (getString(fields[DAY])) + " " +  
          (fields[HOUR] < 10 ? "0" : "") + (getString(fields[HOUR])) + ":" +
          (fields[MINUTE] < 10 ? "0" : "") + (getString(fields[MINUTE])) + ":" +
          (fields[SECOND] < 10 ? "0" : "") + (getString(fields[SECOND]));
        break;
      
      case RELATIVE_DATE:
        // Zero parts are omitted, and every part after the year gets a space in front. Day 2 and
        // hour 3 therefore print " 2d 3h", and an all-zero value prints an empty string.
        result = 
            (fields[REL_YEAR] == 0 ? "" : getString(fields[REL_YEAR]) + REL_LETTERS[REL_YEAR]) +
            (fields[REL_MONTH] == 0 ? "" : " " + getString(fields[REL_MONTH]) + REL_LETTERS[REL_MONTH]) +
            (fields[REL_WEEK] == 0 ? "" : " " + getString(fields[REL_WEEK]) + REL_LETTERS[REL_WEEK]) +
            (fields[REL_DAY] == 0 ? "" : " " + getString(fields[REL_DAY]) + REL_LETTERS[REL_DAY]) +
            (fields[REL_HOUR] == 0 ? "" : " " + getString(fields[REL_HOUR]) + REL_LETTERS[REL_HOUR]) +
            (fields[REL_MINUTE] == 0 ? "" : " " + getString(fields[REL_MINUTE]) + REL_LETTERS[REL_MINUTE]) +
            (fields[REL_SECOND] == 0 ? "" : " " + getString(fields[REL_SECOND]) + REL_LETTERS[REL_SECOND]);
        break;
    }
    
    return result;
  }
  
  public int getDateTimeType() {
    return dateTimeType;
  }

  /**
   * Changes only the flag; the getters of the new kind then return whatever the shared slots
   * already hold.
   */
  public void setDateTimeType(int dateTimeType) {
    this.dateTimeType = dateTimeType;
  }

  /**
   * Returns 0 for a relative value, even though slot 0 then holds its year count.
   */
  public int getYear() {
    if (this.dateTimeType == ABSOLUTE_DATE) {
      return this.fields[YEAR];
    }
    return 0;
  }

  public void setYear(int year) {
    this.fields[YEAR] = year;
  }

  public int getMonth() {
    if (this.dateTimeType == ABSOLUTE_DATE) {
      return this.fields[MONTH];
    }
    return 0;
  }

  public void setMonth(int month) {
    this.fields[MONTH] = month;
  }

  public int getDay() {
    if (this.dateTimeType == ABSOLUTE_DATE) {
      return this.fields[DAY];
    }
    return 0;
  }

  public void setDay(int day) {
    this.fields[DAY] = day;
  }

  public int getHour() {
    if (this.dateTimeType == ABSOLUTE_DATE) {
      return this.fields[HOUR];
    }
    return 0;
  }

  public void setHour(int hour) {
    this.fields[HOUR] = hour;
  }
  
  public int getMinute() {
    if (this.dateTimeType == ABSOLUTE_DATE) {
      return this.fields[MINUTE];
    }
    return 0;
  }
  
  public void setMinute(int minute) {
    this.fields[MINUTE] = minute;
  }
  
  public int getSecond() {
    if (this.dateTimeType == ABSOLUTE_DATE) {
      return this.fields[SECOND];
    }
    return 0;
  }
  
  public void setSecond(int second) {
    this.fields[SECOND] = second;
  }
  
  public int getRelYear() {
    if (this.dateTimeType == RELATIVE_DATE) {
      return this.fields[REL_YEAR];
    }
    return 0;
  }
  
  public void setRelYear(int relYear) {
    this.fields[REL_YEAR] = relYear;
  }
  
  public int getRelMonth() {
    if (this.dateTimeType == RELATIVE_DATE) {
      return this.fields[REL_MONTH];
    }
    return 0;
  }
  
  public void setRelMonth(int relMonth) {
    this.fields[REL_MONTH] = relMonth;
  }
  
  public int getRelWeek() {
    if (this.dateTimeType == RELATIVE_DATE) {
      return this.fields[REL_WEEK];
    }
    return 0;
  }
  
  public void setRelWeek(int relWeek) {
    this.fields[REL_WEEK] = relWeek;
  }
  
  public int getRelDay() {
    if (this.dateTimeType == RELATIVE_DATE) {
      return this.fields[REL_DAY];
    }
    return 0;
  }
  
  public void setRelDay(int relDay) {
    this.fields[REL_DAY] = relDay;
  }
  
  public int getRelHour() {
    if (this.dateTimeType == RELATIVE_DATE) {
      return this.fields[REL_HOUR];
    }
    return 0;
  }
  
  public void setRelHour(int relHour) {
    this.fields[REL_HOUR] = relHour;
  }
  
  public int getRelMinute() {
    if (this.dateTimeType == RELATIVE_DATE) {
      return this.fields[REL_MINUTE];
    }
    return 0;
  }
  
  public void setRelMinute(int relMinute) {
    this.fields[REL_MINUTE] = relMinute;
  }

  public int getRelSecond() {
    if (this.dateTimeType == RELATIVE_DATE) {
      return this.fields[REL_SECOND];
    }
    return 0;
  }
  
  public void setRelSecond(int relSecond) {
    this.fields[REL_SECOND] = relSecond;
  }
  
}
