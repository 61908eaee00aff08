// Stand-in for the maker's rules engine (com.selnoto.bre): the kinds of decision-table columns.
package com.selnoto.bre.dtmodel;

public enum DTHeaderTypeEnum {
    Condition, Action, Options
}
