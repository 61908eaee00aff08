package com.selnoto.bpms.connector.jdbc.core;

/**
 *
 *  This is helper class for jdbc connector
 */
public class Helper {

    /**
     *  Converting to xml attribute value, replace '&' -> '&amp;', " -> &quot; and replace '<' -> '&lt;'
     *
     * @param text
     *  input test
     * @return
     *  input string changed for can be used as an xml attribute
     */
    public static String toXmlAttribute(String text){
       // "&" is replaced first, then quotes and "<"; nothing else is escaped.
       String result = text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
       return result;
    }


     /**
     *  Converting xml attribute back to plain text
     *
     * @param attributeValue
     *  input text
     * @return
     *  input string  changed for can be used as plain text from xml attribute
     */
    public static String fromXmlArrtibute(String attributeValue){
       // Reverses only the three replacements made by toXmlAttribute, "&amp;" last.
       String result = attributeValue.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&");
       return result;
    }

    /**
     *  Check is value can be used in xml as element name
     *
     *
     *
     * @param value
     *  test
     * @return
     *   true if value can be used in xml as element name
     */
    public static boolean isNCName(String value)
    {
      // We can use 'ends with'identifiers that are Char | Digit | [.-·] | CombiningChar | Extender because it's part of match
      String delimiters = "\\x"+Integer.toHexString(46)+"\\x"+Integer.toHexString(45)+"\\xb7";
      // A full match leaves only empty pieces, which split drops, giving length 0. For example,
      // "ab c" gives ["", " "] and "" gives [""], so both are false.
      String[] test = value.split("[a-zA-Z_]{1}[a-zA-Z_0-9" + delimiters + "]*");
      return test.length == 0;
    }

    public static String getValidColumnName(String originalName, int columnNo)
    {
      // Falls back to the 1-based or 0-based number the caller gives, e.g. 3 gives "COL3".
      return isNCName(originalName)?originalName:"COL"+columnNo;
    }

}
