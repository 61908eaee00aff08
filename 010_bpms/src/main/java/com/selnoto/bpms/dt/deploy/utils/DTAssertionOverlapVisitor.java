/*
 * Checks the condition columns of a decision table, one visited node at a time, for missing values
 * and for rules whose assertions overlap, and collects each finding as a DTError in the warnings
 * list. visitDecisionTable must run first, because every later step reads the stored table. For
 * each node the visitor gathers its children's expressions, runs a range-based missing-value check
 * for types other than String and Boolean, and then picks an overlap finder by return type.
 * Overlapping row groups are carried in allOverlapValues from one condition column to the next.
 * They are reported at the last condition column, or when a carried group still overlaps on
 * recheck, and then only for the rows chkSaliece returns.
 */
package com.selnoto.bpms.dt.deploy.utils;

import com.selnoto.bre.dtmodel.DTHeader;
import com.selnoto.bre.dtmodel.DTHeaderTypeEnum;
import com.selnoto.bre.dtmodel.DTNode;
import com.selnoto.bre.dtmodel.DecisionTable;
import com.selnoto.bre.dtmodel.IDTVisitor;
import com.selnoto.bre.dtmodel.utils.StringUtil;
import com.selnoto.bre.dtverifier.BooleanOverlapFinder;
import com.selnoto.bre.dtverifier.DTError;
import com.selnoto.bre.dtverifier.MissingAndOverlapExpFinder;
import com.selnoto.bre.dtverifier.MissingAndOverlapUtil;
import com.selnoto.bre.dtverifier.StringOverlapFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DTAssertionOverlapVisitor implements IDTVisitor {

    /**
     * Accumulates findings across every visited node and is not cleared anywhere in this class, so
     * a reused visitor keeps its earlier findings.
     */
    private List<DTError> warnings = new ArrayList<DTError>();
    private DecisionTable decisionTable = null;
    /**
     * Row groups that overlapped in the previous condition column; each TreeSet is sorted, so its
     * first element is the group's starting row, which the lookup helpers below rely on.
     */
    private List<TreeSet<Integer>> allOverlapValues = new ArrayList<TreeSet<Integer>>();
    /**
     * Separator between row numbers in the row strings handed to DTError, for example "2:5:".
     */
    private static final String MISS_OVERLAP_WARN_LINE_SEP = ":";

    
    /**
     * Stores the table; visitDecisionNode dereferences it, so this must be called before any node
     * is visited.
     */
    @Override
    public void visitDecisionTable(DecisionTable dt) {
        this.decisionTable=dt;
    }

    /**
     * Headers need no check of their own, because header types are read through the table when
     * nodes are visited.
     */
    @Override
    public final void visitDecisionHeader(DTHeader header) {
    }

    /**
     * Joins the non-null entries in the set's iteration order with "  ," between them, so
     * {"a","b"} can give "a  ,b"; a null or empty set, or one holding only nulls, gives "".
     */
    private String appendWarnings(Set<String> warnSet) {
        String appStr = "";
        if ((warnSet != null) && (!warnSet.isEmpty())) {
            Iterator<String> warnIter = warnSet.iterator();
            boolean isFirst = true;
            while (warnIter.hasNext()) {
                String currWarn = warnIter.next();
                if (currWarn == null) {
                    continue;
                }
                if (!isFirst) {
                    appStr = appStr  + "  ,";
                }
                appStr = appStr + currWarn;
                isFirst = false;
            }
            return appStr;
        } else {
            return appStr;
        }
    }


    /**
     * Returns the carried group whose smallest row equals nodeRow, or null if no group starts
     * there; visitDecisionNode dereferences the result, so it calls this only after
     * isOverlapFoundForPrevColumns returned true for the same row.
     */
    private Set<Integer> getRowsToChk(int nodeRow) {
        if ((getAllOverlapValues() != null) && (!getAllOverlapValues().isEmpty())) {
            for (int iCount = 0; iCount < getAllOverlapValues().size(); iCount++) {
                TreeSet<Integer> currOverlap = getAllOverlapValues().get(iCount);
                if ((currOverlap.contains(nodeRow)) && (currOverlap.first() == nodeRow)) {
                    return currOverlap;
                }
            }
        }
        return null;
    }
    
    /**
     * True when nodeRow starts one of the carried groups, which makes visitDecisionNode recheck
     * that whole group in the current column.
     */
    private boolean isOverlapFoundForPrevColumns(int nodeRow) {
        if ((getAllOverlapValues() != null) && (!getAllOverlapValues().isEmpty())) {
            for (int iCount = 0; iCount < getAllOverlapValues().size(); iCount++) {
                TreeSet<Integer> currOverlap = getAllOverlapValues().get(iCount);
                if ((currOverlap.contains(nodeRow)) && (currOverlap.first() == nodeRow)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when nodeRow lies inside a carried group but is not its first row; such a row is kept
     * out of the fresh overlap list, since its group is handled through its first row.
     */
    private boolean isOverlapAlreadyChecked(int nodeRow) {
        if ((getAllOverlapValues() != null) && (!getAllOverlapValues().isEmpty())) {
            for (int iCount = 0; iCount < getAllOverlapValues().size(); iCount++) {
                TreeSet<Integer> currOverlap = getAllOverlapValues().get(iCount);
                if ((currOverlap.contains(nodeRow)) && (currOverlap.first() != nodeRow)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any assertion is a wildcard by StringUtil.isExpWildCard; a null or empty
     * list gives false.
     */
    private boolean chkForWildCard(List<String> assertions) {
        if ((assertions != null) && (!assertions.isEmpty())) {
            for (int iCount = 0; iCount < assertions.size(); iCount++) {
                String nodeExp = assertions.get(iCount);
                boolean wildCard = StringUtil.isExpWildCard(nodeExp);
                if (wildCard) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Skips nodes under Action or Options headers and checks the node's children, which sit in one
     * column: first for missing values, then for overlaps. This column's overlap groups either
     * replace allOverlapValues for the next column or, at the last condition column or after a
     * successful recheck, are filtered by chkSaliece and reported.
     */
    @Override
    public final void visitDecisionNode(DTNode node) {

        // Set when a child row starts a carried group; from then on, later children are also kept
        // out of overlapAssertions.
        boolean overlappingAlreadyFound = false;
        // Last child row that started a carried group; that group is the one rechecked.
        int toChkFirstRow = -1;
        // Column of the last child, used to look up the carried group's nodes in this column.
        int nodeColumn = -1;
        // Set only in the recheck path once an overlap line is found; it then sends the result to
        // reporting instead of carrying it on.
        boolean wildCardFound = false;
        // Every row covered by a wildcard child, counting its span: a wildcard at row 4 with span
        // 3 adds rows 4, 5 and 6.
        Set<Integer> wildCardOverlapList = new HashSet<Integer>();
        // A header id of -1 skips the header lookup; otherwise nodes under Action or Options
        // headers have nothing to check.
        if (node.getHeaderId() != -1) {
            DTHeader currheader = decisionTable.getHeaderOfNode(node);
            if (currheader == null) {
                return;
            }
            if ((currheader.getHeaderType()  ==  DTHeaderTypeEnum.Action) || (currheader.getHeaderType()  ==  DTHeaderTypeEnum.Options)) {
                return;
            }
        }
        List<List<Integer>> overlappingRowNosList = new ArrayList<List<Integer>>();
        String missingRowNos = "";
        List<String> missingassertions = new ArrayList<String>();
        List<String> overlapAssertions = new ArrayList<String>();
        List<DTNode> childNodes = node.getChildren();
        List<DTNode> overlapNodes = new ArrayList<DTNode>();
        // A node with no children produces no findings.
        if ((childNodes != null) && (!childNodes.isEmpty())) {
            // check for missing and overlap value type
            DTHeader header = decisionTable.getHeaderOfNode(childNodes.get(0));
            // Children in an Action column are not conditions, so nothing is checked.
            if (header.getHeaderType()  ==  DTHeaderTypeEnum.Action) {
                return;
            }
            String returnType = header.getReturnType();
            // Zero-based header position; reported column numbers add one to it.
            int headerId = this.decisionTable.getHeaders().indexOf(header);
            int chldNodesSize = childNodes.size();
            for (int iCount = 0; iCount < chldNodesSize; iCount++) {
                DTNode currNode = childNodes.get(iCount);
                int nodeRow = decisionTable.getNodeRow(currNode);
                nodeColumn = decisionTable.getNodeColumn(currNode);
                
                // The flag is never reset inside the loop, so this child and every later child
                // stay out of overlapAssertions, and the carried group is rechecked below instead.
                if (isOverlapFoundForPrevColumns(nodeRow)) {
                    overlappingAlreadyFound = true;
                    toChkFirstRow = nodeRow;
                }
                
                String nodeExp = currNode.getExpression();
                // Every child expression goes into the missing-value check, whatever the carried
                // groups.
                missingassertions.add(nodeExp);
                
                if ((!overlappingAlreadyFound)&&(!isOverlapAlreadyChecked(nodeRow))) {                      
                    overlapAssertions.add(nodeExp);
                }
                
                if (StringUtil.isExpWildCard(nodeExp)) {
                    int span = currNode.getSpan();
                    for (int iLoop = 0; iLoop < span; iLoop++) {
                        wildCardOverlapList.add(nodeRow + iLoop);
                    }
                }

                // Builds the row list for the missing-value warning: rows 1, 3 and 4 give
                // "1:3:4:".
                missingRowNos = missingRowNos + nodeRow + MISS_OVERLAP_WARN_LINE_SEP;
            }

            // The range-based missing-value search runs only for types other than String and
            // Boolean.
            if ((!returnType.equals("String"))&&(!returnType.equals("Boolean"))) {
                Map<String[], Integer> ranges = MissingAndOverlapUtil.getRanges(missingassertions.toArray(new String[0]),
                                                                                returnType);
                MissingAndOverlapExpFinder finder = new MissingAndOverlapExpFinder(ranges, returnType);
                Set<String> warnMissError = finder.getMissingValues();
                if ((warnMissError != null) && (!warnMissError.isEmpty())) {
                    // Columns are reported one-based: header index 2 gives column 3.
                    int columnNo = headerId;
                    columnNo++;

                    String missErrStr = appendWarnings(warnMissError);
                    DTError missErr = new DTError();                  
                    missErr.setErrorMsg("Missing assertion values: " + missErrStr);
                    missErr.setColumnNo(columnNo);
                    missErr.setOverlappingRowNos(missingRowNos);
                    // The row is set to -1, and the affected rows are passed through
                    // setOverlappingRowNos instead.
                    missErr.setRowNo(-1);
                    this.warnings.add(missErr);
                }
            }
            //overlap
            int columnNo = headerId;
            columnNo++;
            ////check for already overlapping
            overlapNodes.clear();
            // Recheck path: each row of the carried group that starts at toChkFirstRow is looked
            // up at nodeColumn, and the wildcard rows are rebuilt from that group alone.
            if (overlappingAlreadyFound) {
                wildCardOverlapList.clear();
                Set<Integer> rowsToChk  = getRowsToChk(toChkFirstRow);
                Iterator<Integer> rowsIter  = rowsToChk.iterator();
                while (rowsIter.hasNext()) {
                    int currRow = rowsIter.next();
                    DTNode posNode = decisionTable.getNode(currRow, nodeColumn);
                    // Rows with no node at this position are skipped.
                    if (posNode == null) {
                        continue;
                    }
                    String nodeExp  = posNode.getExpression();
                    overlapAssertions.add(nodeExp);
                    overlapNodes.add(posNode);
                    if (StringUtil.isExpWildCard(nodeExp)) {
                        int wldCardSpan  = posNode.getSpan();
                        for (int iLoop = 0; iLoop < wldCardSpan; iLoop++) {
                            wildCardOverlapList.add(currRow + iLoop);
                        }
                    }
                }
            } else {
                // Otherwise the finders' line indexes are resolved against the children.
                overlapNodes.addAll(childNodes);
            }
            
            // Each finder yields sets of indexes into overlapAssertions; the range finder yields a
            // single set, which is added as one group.
            List<TreeSet<Integer>> tempSet = new ArrayList<TreeSet<Integer>>();
            List<Set<Integer>> lineNos = new ArrayList<Set<Integer>>();
            if (returnType.equals("String")) {
                lineNos = StringOverlapFinder.getOverlapLines(overlapAssertions);
            }else                 if (returnType.equals("Boolean")) {
                //code checks return type  as boolean and then gives a list containing set of overlapping row nos
                lineNos  =   BooleanOverlapFinder.getOverlapLines(overlapAssertions);
            }
            else {
            Map<String[], Integer> ranges  = MissingAndOverlapUtil.getRanges(overlapAssertions.toArray(new String[0]),
                                                                                returnType);
                MissingAndOverlapExpFinder finder  = new MissingAndOverlapExpFinder(ranges, returnType);
                    finder.getOverlappingValues();
                Set<Integer> overlappingLineNos  = finder.getOverlapLines();
                lineNos.add(overlappingLineNos);
            }
            if (lineNos != null) {
                overlappingRowNosList.clear();
                Iterator<Set<Integer>> lineIter = lineNos.iterator();
                while (lineIter.hasNext()) {
                    Set<Integer> currSet  =   lineIter.next();
                    if ((currSet != null) && (!currSet.isEmpty())) {
                        List<Integer> currOverlapRowNoList = new ArrayList<Integer>();
                        TreeSet<Integer> currTempSet = new TreeSet<Integer>();
                        Iterator<Integer> setIter  = currSet.iterator();
                        while (setIter.hasNext()) {
                           Integer line  = setIter.next();
                            // Each index selects a node from overlapNodes, so that list must be in
                            // the same order as overlapAssertions.
                            DTNode currNode  = overlapNodes.get(line);
                            int nodeRow  = decisionTable.getNodeRow(currNode);
                            currOverlapRowNoList.add(nodeRow);
                            int nodeSpan =  currNode.getSpan();
                            // In the recheck path only the starting rows are collected and span
                            // expansion is skipped, so the group's temp set is still empty at this
                            // point.
                            if (overlappingAlreadyFound) {
                                wildCardFound  =  true;
                                continue;
                            }
                            // A node that starts at row 2 with span 3 adds rows 2, 3 and 4, so
                            // rows merged under one node are carried as a group.
                            for (int iCount = 0; iCount < nodeSpan; iCount++) {
                                currTempSet.add(new Integer(nodeRow + iCount));
                            }
                        }
                        overlappingRowNosList.add(currOverlapRowNoList);
                        tempSet.add(currTempSet);
                    }
                }
                // When any assertion is a wildcard, each row a wildcard covers is added to every
                // overlap list and every temp set, so those rows are reported or carried along
                // with every group.
                if (chkForWildCard(overlapAssertions)) {
                    Iterator<Integer> wldCarditer = wildCardOverlapList.iterator();
                    while (wldCarditer.hasNext()) {
                        Integer currInt = wldCarditer.next();
                        if ((overlappingRowNosList  !=  null)  &&  (!overlappingRowNosList.isEmpty())) {
                            Iterator<List<Integer>> iter = overlappingRowNosList.iterator();
                            while (iter.hasNext()) {
                                List<Integer> curr = iter.next();
                                curr.add(currInt);
                            }
                        }
                        if ((tempSet != null) && (!tempSet.isEmpty())) {
                            Iterator<TreeSet<Integer>> iter = tempSet.iterator();
                            while (iter.hasNext()) {
                                Set<Integer> curr = iter.next();
                                curr.add(currInt);
                            }
                        }
                    }
                }
            }
            // In an ordinary column with no recheck, this column's groups replace the carried ones
            // and nothing is reported yet; an empty tempSet just clears allOverlapValues, so the
            // next column rechecks nothing.
            if ((!wildCardFound) && (!isLastCondColumn(headerId))) {
                getAllOverlapValues().clear();
                if ((tempSet != null) && (!tempSet.isEmpty())) {
                    Iterator<TreeSet<Integer>> iter  = tempSet.iterator();
                    while (iter.hasNext()) {
                        TreeSet<Integer> curr  = iter.next();
                        getAllOverlapValues().add(curr);
                    }
                }
            } else { //last condition column or overlaps rechecked from previous columns
                // At the last condition column, or after a recheck found overlaps, each group is
                // reported only if chkSaliece returns rows for it.
                if ((overlappingRowNosList != null) && (!overlappingRowNosList.isEmpty())) {
                    Iterator<List<Integer>> iter = overlappingRowNosList.iterator();
                    while (iter.hasNext()) {
                        List<Integer> curr  = iter.next();
                        //curr contains values to be reported
                        Set<Integer> finalOverlapRules  = chkSaliece(curr);
                        String overlappingRowNos = "";
                        if ((finalOverlapRules != null) && (!finalOverlapRules.isEmpty())) {
                            Iterator<Integer> overlap = finalOverlapRules.iterator();
                            while (overlap.hasNext()) {
                                // Rows {2, 5} give "2:5:", in the set's iteration order.
                                overlappingRowNos = overlappingRowNos + overlap.next() + MISS_OVERLAP_WARN_LINE_SEP;
                            }
                        }
                        if (!overlappingRowNos.equals("")) {
                            // "2:5:" becomes "2,5,", and cutting at the last comma gives the
                            // message "Rules 2,5 have overlapping assertions."
                            String ruleNosCommaSeperated = overlappingRowNos.replaceAll(MISS_OVERLAP_WARN_LINE_SEP, ",");
                            ruleNosCommaSeperated = ruleNosCommaSeperated.substring(0, ruleNosCommaSeperated.lastIndexOf(","));
                            DTError overlapErr = new DTError();
                            overlapErr.setErrorMsg("Rules "+ruleNosCommaSeperated+" have overlapping assertions.");
                            overlapErr.setColumnNo(columnNo);
                            overlapErr.setRowNo(-1);
                            overlapErr.setOverlappingRowNos(overlappingRowNos);
                            this.warnings.add(overlapErr);
                        }                        
                    }
                }
            }
        }

    }

    /**
     * True only when the header right after headerIndex is an Action header; for the last header,
     * or when the next header is a condition or Options header, it gives false.
     */
    private boolean isLastCondColumn(int headerIndex) {
        List<DTHeader> headers  =  this.decisionTable.getHeaders();
        int headerSize  =  headers.size();
        if ((headers != null) && (headerSize != 0)) {
            if (headerIndex < headerSize - 1) {
                DTHeader header  =  this.decisionTable.getHeaders().get(headerIndex + 1);
                if (header.getHeaderType() == DTHeaderTypeEnum.Action) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Filters one overlap group by the salience and action group columns and returns the rows to
     * report, or null when there are none.
     */
    private Set<Integer> chkSaliece(List<Integer> overlappingRowNos) {
        List<DTHeader> headers = this.decisionTable.getHeaders();
        boolean salFound = false;
        boolean actFound = false;
        int salHeaderColumn = -1;
        int actHeaderCol  = -1;
        Map<String, Integer> salMap  = new HashMap<String, Integer>();
        Map<Integer, String> actMap = new HashMap<Integer, String>();
        Set<Integer> chkForAct  =  new HashSet<Integer> ();
        boolean error = false;
        // Scans the headers from the rightmost one, records the salience option and action group
        // columns as index plus one, and stops once both are seen; a column that is absent stays
        // -1.
        for (int iCount = headers.size(); iCount > 0; iCount--) {
            DTHeader currHeader = headers.get(iCount - 1);
            if (com.selnoto.bre.dtmodel.utils.Constants.salienceOption.equals(currHeader.getExpression())) {
                salFound  =  true;
                salHeaderColumn  =  iCount;
            } else if (StringUtil.isHeaderActGroup(currHeader.getExpression())) {
                actFound  =   true;
                actHeaderCol =  iCount;
            }
            if ((salFound) && (actFound)) {
                break;
            }
        }
        // Collects each row that shares a salience expression with an earlier row of the group,
        // together with that earlier row; rows lacking either node are ignored.
        for (int iCount = 0; iCount < overlappingRowNos.size(); iCount++) {
            int currRow    =   overlappingRowNos.get(iCount);
            DTNode salNode =  this.decisionTable.getNode(currRow, salHeaderColumn);
            DTNode actNode =  this.decisionTable.getNode(currRow, actHeaderCol);
            if ((salNode != null) && (actNode != null)) {
                String salExp  =   salNode.getExpression();
                String actExp  =  actNode.getExpression();
                if (salMap.containsKey(salExp)) {
                    chkForAct.add(currRow);
                    chkForAct.add(salMap.get(salExp));
                } else {
                    salMap.put(salExp, new Integer(currRow));
                }
                actMap.put(new Integer(currRow), actExp);
            }
        }
        // The first collected row's action group, in HashSet order, is the reference: if it is
        // empty, or any other collected row's group differs, the rows are reported. For example,
        // rows 2 and 5 with salience 10 and groups g1 and g2 return {2, 5}, while equal groups
        // return null.
        if (!chkForAct.isEmpty()) {
                Iterator<Integer> chkForActIter = chkForAct.iterator();
            String commActGroup = actMap.get(chkForActIter.next());
                if ("".equals(commActGroup)) {
                    error = true;
                } else {
                    while (chkForActIter.hasNext()) {
                    if (!(actMap.get(chkForActIter.next())).equals(commActGroup)) {
                            error = true;          
                        }
                    }
                }
            }
        if (error) {
            return chkForAct;
        } else {
            return null;
        }
    }

    /**
     * Returns the live list itself, so the caller also sees findings added later.
     */
    public List<DTError> getWarnings() {
        return warnings;
    }
    public List<TreeSet<Integer>> getAllOverlapValues() {
        return allOverlapValues;
    }
    /**
     * Replaces the carried groups, which changes what the next condition column rechecks.
     */
    public void setAllOverlapValues(List<TreeSet<Integer>> allOverlapValues) {
        this.allOverlapValues = allOverlapValues;
    }
}
