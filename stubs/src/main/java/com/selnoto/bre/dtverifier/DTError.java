// Stand-in for the maker's rules engine (com.selnoto.bre): one fault or warning of a decision table, at a rule and column (rule -1:
// the whole column).
package com.selnoto.bre.dtverifier;

public class DTError {

    private String errorMsg;
    private int rowNo;
    private int columnNo;
    private String overlappingRowNos;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getRowNo() {
        return rowNo;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    public int getColumnNo() {
        return columnNo;
    }

    public void setColumnNo(int columnNo) {
        this.columnNo = columnNo;
    }

    public String getOverlappingRowNos() {
        return overlappingRowNos;
    }

    public void setOverlappingRowNos(String overlappingRowNos) {
        this.overlappingRowNos = overlappingRowNos;
    }

    public String toString() {
        return "{" + rowNo + "," + columnNo + "}:" + errorMsg;
    }
}
