package com.selnoto.bpms.dt.deploy.utils;

import com.selnoto.bre.dtmodel.DTException;
import com.selnoto.bre.dtmodel.DTHeader;
import com.selnoto.bre.dtmodel.DTHeaderTypeEnum;
import com.selnoto.bre.dtmodel.DTNode;
import com.selnoto.bre.dtmodel.DecisionTable;
import com.selnoto.bre.dtmodel.IDTVisitor;
import com.selnoto.bre.dtmodel.utils.Constants;
import com.selnoto.bre.dtmodel.utils.StringUtil;
import com.selnoto.bre.dtmodel.utils.ValidationUtil;
import com.selnoto.bre.dtverifier.DTError;
import com.selnoto.bre.dtwizard.model.ExpressionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *         Usage of this class: Suppose., there is a class which verifies the
 *         Decision Tables. It needs to get hold of the Decision Table and check
 *         for the validity of various parts of the DT. The best practice would
 *         be to use the Visitor pattern to achieve this. Start parsing the
 *         Decision Table, when you reach individual components (Header /
 *         Nodes). Call the appropriate methods.
 * 
 */
public class DTVerifierVisitor implements IDTVisitor {

	/**
	 * Set only by visitDecisionTable; the header and node visits read it, so the table must be
	 * visited before any of its headers or nodes.
	 */
	private DecisionTable decisionTable = null;

	/**
	 * Counts headers visited so far, empty ones included; node checks and getErrors compare
	 * against it.
	 */
	private int noHeaders = 0;

	private int noActionHeaders = 0;

	private List<DTError> errors = new ArrayList<DTError>();

	/**
	 * Starts true and is only ever set to false, so one unset action cell anywhere keeps it false
	 * for this visitor.
	 */
	private boolean allActionsSet = true;

	private ValidationUtil valUtil = null;

	/**
	 * Creates a verifier that validates against the given fields.
	 * 
	 * @param fields
	 */
	public DTVerifierVisitor(String[] fields) {
		valUtil = new ValidationUtil(fields);
	}

	/**
	 * Retrieve the error objects
	 * 
	 * @return
	 */
	public final List<DTError> getErrors() {

		List<DTError> result = new ArrayList<DTError>(errors);

		// If no decision headers are created, then add an errors
		if (noHeaders == 0) {
			DTError noActErr = new DTError();
			noActErr.setErrorMsg("No heading is defined for the decision table.");
			result.add(noActErr);
		}
		// If decision headers are created, but no action headings
		else if (noActionHeaders == 0) {
			DTError noActErr = new DTError();
			noActErr.setErrorMsg("No action heading is defined for the decision table.");
			result.add(noActErr);
		}

		return result;
	}

	/**
	 * Added to test the validity of the options.
	 * 
	 * @param node
	 * @return
	 */
	private String testOptions(DTNode node) {
		String errMsg = null;

		// A node with no header gets no option error here.
		DTHeader header = decisionTable.getHeaderOfNode(node);

		if (header == null) {
			return null;
		}

		String nodeExp = node.getExpression();
		String headerExp = header.getExpression();

		if (headerExp.equals(Constants.salienceOption)) {
			try {
				Integer.parseInt(nodeExp);
			} catch (NumberFormatException ex) {
				errMsg = "Invalid salience value. " + " Please specify an integer.";
			}

		} else if (headerExp.equals(Constants.dateEffectiveOption)
				|| headerExp.equals(Constants.dateExpiresOption)) {
			// An empty date option is allowed and skips the date check.
			if (nodeExp.length() > 0)
				errMsg = testDate(nodeExp);
		}

		return errMsg;
	}

	/**
	 * Called when encountered with a node in the Decision Table
	 * 
	 * @param node
	 *            Node
	 * @throws DTException
	 */
	public final void visitDecisionNode(DTNode node) throws DTException {

		int headerId = node.getHeaderId();

		/*
		 * If have not started adding headers, nothing to check at this point.
		 */
		if (headerId == -1) {
			return;
		}

		/*
		 * Holds the error messages associated with a particular node
		 */
		List<String> errMsgsArr = new ArrayList<String>();

		/*
		 * Headings not defined.
		 */
		if (noHeaders == 0) {
			DTError noHdrsErr = new DTError();
			noHdrsErr.setErrorMsg("No heading is defined for the decision table.");
			errors.add(noHdrsErr);
		}

		/*
		 * If the Heading ID retrieved from node does not exist in the table,
		 * this is an error.
		 */
		if (headerId > noHeaders) {
			DTError invalidHdrErr = new DTError();
			invalidHdrErr.setErrorMsg("The node with expression " + node.getExpression()
					+ " has an invalid Heading ID.");

			invalidHdrErr.setRowNo(decisionTable.getNodeRow(node));
			invalidHdrErr.setColumnNo(decisionTable.getNodeColumn(node));
			errors.add(invalidHdrErr);
		}

		DTHeader header = decisionTable.getHeaderOfNode(node);
		DTHeaderTypeEnum headerType = header.getHeaderType();
		String returnType = header.getReturnType();
		String nodeExp = node.getExpression();

		// Update the node expression for condition headers
		if (DTHeaderTypeEnum.Condition.equals(headerType)) {
			// This rewrites the expression stored on the node itself, not just the local copy.
			nodeExp = ExpressionUtil.getExpression(nodeExp, returnType);
			node.setExpression(nodeExp);
		}

		// Strips the leading comparison operator so only the operand is validated; if the operator
		// found is ">=", ">= 10" leaves "10".
		String operator = StringUtil.getCompOperOfExpr(nodeExp);
		nodeExp = nodeExp.substring(operator.length()).trim();

		/*
		 * If the action node has not been set, then return. This flag will be
		 * checked by verifier at the end of the verification. The flag will be
		 * set both false, only in case of Actions.
		 */
		if (headerType == DTHeaderTypeEnum.Action && StringUtil.isActionNotSet(nodeExp)) {
			allActionsSet = false;
			return;
		}

		/*
		 * If the expression is wildcard, then return
		 */
		if (StringUtil.isExpWildCard(nodeExp)) {
			return;
		}

		// Option headers are checked by option kind; every other header goes through the field
		// validation.
		if (headerType == DTHeaderTypeEnum.Options) {
			String errMsg = testOptions(node);

			if (errMsg != null) {
				errMsgsArr.add(errMsg);
			}

		} else {
			String exp = header.getExpression();
			List<String> errMsg = valUtil.getError(nodeExp, returnType, exp);

			if (errMsg.size() > 0) {
				errMsgsArr.addAll(errMsg);
			}
		}

		// All errors for one node share its column; the row is looked up for each error.
		int columnNo = decisionTable.getNodeColumn(node);

		/*
		 * Set various error messages for the Node
		 */
		for (int iCount = 0; iCount < errMsgsArr.size(); iCount++) {
			DTError nodeExpErr = new DTError();
			// Each message gets a trailing newline.
			nodeExpErr.setErrorMsg(errMsgsArr.get(iCount) + "\n");
			nodeExpErr.setRowNo(decisionTable.getNodeRow(node));
			nodeExpErr.setColumnNo(columnNo);
			errors.add(nodeExpErr);
		}
	}

	/**
	 * Test whether the date string is of correct format
	 * 
	 * @param nodeExp
	 * @return
	 */
	private String testDate(String nodeExp) {
		String errMsg = null;
		try {

			// Range expressions are not parsed as a single date and pass unchecked.
			if (!StringUtil.isExpressionContainsBetween(nodeExp)) {
				SimpleDateFormat dateFormat = StringUtil.getDateFormat();
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them over. parse(String) needs only a leading match, though, so text
				// after a valid date raises no ParseException.
				dateFormat.setLenient(false);
				dateFormat.parse(nodeExp);
			}
		} catch (ParseException ex) {
			errMsg = "Date " + nodeExp + " is invalid or of " + "the wrong format.";
		}

		return errMsg;
	}

	/**
	 * Called when a Decision table is to be visited
	 * 
	 * @param dt
	 */
	public void visitDecisionTable(DecisionTable dt) {
		decisionTable = dt;
	}

	/**
	 * Called when a header of the Decision Table is visited
	 * 
	 * @param header
	 * @throws DTException
	 */
	public final void visitDecisionHeader(DTHeader header) throws DTException {

		// Counted before validation, so an empty heading still counts as a heading.
		noHeaders++;
		String expression = header.getExpression();
		int columnNo = decisionTable.getHeaderColumn(header);

		if (expression == null || expression.equals("")) {
			String headerExperr = "Heading is empty. " + "Please select an attribute for the heading.";

			DTError expErr = new DTError();
			expErr.setErrorMsg(headerExperr);
			expErr.setColumnNo(columnNo);
			errors.add(expErr);
		}

		/*
		 * If the header added is a Action, then increase the actionHeaders count
		 */

		if ((header.getHeaderType()).equals(DTHeaderTypeEnum.Action)) {
			noActionHeaders++;
			// For actions, only the text before the first space is looked up as a fact.
			if (expression != null && expression.indexOf(' ') >= 0) {
				expression = expression.substring(0, expression.indexOf(' '));
			}
		}

		/*
		 * Test whether the expression exists in the DDM. If not, raise error
		 */
		if ((header.getHeaderType()) != DTHeaderTypeEnum.Options
				&& !valUtil.isHeaderPresentInDDM(expression)) {
			String headerExperr = "Heading expression '" + expression + "' is not a valid fact.";

			DTError expErr = new DTError();
			expErr.setErrorMsg(headerExperr);
			expErr.setColumnNo(columnNo);
			errors.add(expErr);
		}
		
	}

	/**
	 * Returns true if all the actions nodes have been set to some value other
	 * than blank. Returns false if the above condition is not satisfied for
	 * even one cell.
	 * 
	 * @return
	 */
	public boolean isAllActionsSet() {
		return allActionsSet;
	}
}
