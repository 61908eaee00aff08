package com.selnoto.bpms.dt.deploy.utils;

import com.selnoto.bre.dteditor.DTColumn;
import com.selnoto.bre.dtmodel.DTHeader;
import com.selnoto.bre.dtmodel.DTNode;
import com.selnoto.bre.dtmodel.DecisionTable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves a column by repeatedly swapping it with its neighbour until it reaches the target index.
 */
public class MoveColumnCommand {

	private DecisionTable table;
	private DTColumn column;
	private int currentPosition;
	private int targetPosition;

	public MoveColumnCommand(DecisionTable tab, DTColumn colToBeMoved, int tarPos) {
		this.table = tab;
		this.column = colToBeMoved;
		this.targetPosition = tarPos;
		
		// Captured once; execute moves it to the target, so a second execute does nothing.
		currentPosition = column.getHeaderIndex();
	}

	public final void execute() {

		// An out-of-range target is silently ignored.
		if ((targetPosition < 0) || (targetPosition >= table.getHeaders().size())) {
			return;
		}

		while (currentPosition != targetPosition) {

			int position;
			//For deciding the direction of moving the columns.
			if (currentPosition > targetPosition) {
				//move left
				position = currentPosition-- - 1;
			} else {
				//move right
				position = currentPosition++;
			}

			/* The column to the left of the swapped pair is used as parent column; the child nodes of its
			 * nodes are reordered so that the columns at 'position' and 'position + 1' change places.
			 */
			DTColumn parentColumn = new DTColumn(table, position - 1);
			moveChildColumnNodesToTheRight(parentColumn);

			// swap the two columns.
			List<DTHeader> headers = table.getHeaders();
			// List.set returns the replaced element, which is then put into the second slot.
			DTHeader temp = headers.set(position, headers.get(position + 1));
			headers.set(position + 1, temp);
		}
	}

	private void moveChildColumnNodesToTheRight(DTColumn parentColumn) {

		List<DTNode> parentNodes = parentColumn.getNodesOfColumn();

		for (DTNode parentNode : parentNodes) {

			// Keeps first-seen order and merges grandchildren with equal expressions into one
			// node, because they now become the upper level.
			Map<String, DTNode> expVsCloneOfChildNode = new LinkedHashMap<String, DTNode>();

			for (DTNode node : parentNode.getChildren()) {

				for (DTNode child : node.getChildren()) {

					String childExp = child.getExpression();
					DTNode cloneOfChild = expVsCloneOfChildNode.get(childExp);

					if (cloneOfChild == null) {
						// create a clone of the child and add it to the map.
						cloneOfChild = child.shallowClone();
						// The grandchild moves one column left.
						cloneOfChild.setHeaderId(cloneOfChild.getHeaderId() - 1);
						expVsCloneOfChildNode.put(childExp, cloneOfChild);
					}

					// get a clone of node, and set its header Id=headerId+1
					DTNode cloneOfNode = node.shallowClone();
					// The child moves one column right and keeps the grandchild's subtree.
					cloneOfNode.setHeaderId(cloneOfNode.getHeaderId() + 1);

					// add the children of child(cloned) into the clone of node
					cloneOfNode.getChildren().addAll(child.getChildren());

					// add the clone of node into the clone of child.
					cloneOfChild.getChildren().add(cloneOfNode);
				}
			}

			// clear the children of parentNode and add the row nodes
			// from the above map.
			parentNode.getChildren().clear();

			for (DTNode node : expVsCloneOfChildNode.values()) {
				parentNode.getChildren().add(node);
			}
		}
	}

}
