package com.selnoto.bpms.dt.deploy.utils;

/**
 * The enum holds the list if fields with which the database records can be sorted
 *
 */
public enum BreSortProperty {
    /**
     * Each constant carries the database column used for sorting. For example, packageName sorts
     * on relativepath.
     */
    packageName("relativepath"), updatedDate("last_updated"), deployedDate("last_deployed");

String dbcol=null;
   
   private BreSortProperty(String dbColumn){
       dbcol = dbColumn;
   }

public String getSortProperty() {
    return dbcol;
}
}
