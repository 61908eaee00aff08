// Stand-in for the maker's rules engine (com.selnoto.bre): the names of the rule options a column can set.
package com.selnoto.bre.dtmodel.utils;

public class Constants {

    public static String salienceOption = "salience";
    public static String activationGroupOption = "activation-group";
    public static String dateEffectiveOption = "date-effective";
    public static String dateExpiresOption = "date-expires";
}
