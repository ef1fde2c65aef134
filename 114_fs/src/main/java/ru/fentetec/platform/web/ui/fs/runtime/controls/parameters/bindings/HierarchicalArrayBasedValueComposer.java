/*
 * Builds a JSON tree for the client from a flat form array, linking rows through the id and parent
 * id cells that the data provider reads from each row. fillNodes first maps each id to a Node,
 * with a synthetic root stored under the empty-string key, and reports whether any linking cell
 * changed. composeValueSpecific then either sends only updated rows through the inherited
 * optimized path or rebuilds the whole tree under "root". composeNode walks the map recursively,
 * asking the provider for each child's row JSON and adding expanded, leaf and children fields to
 * it.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;

public class HierarchicalArrayBasedValueComposer extends OptimizedArrayBasedValueComposer<IHierarchicalArrayBasedValueComposerDataProvider> {

	private static final String ROOT_FIELD_NAME = "root";
	private static final String CHILDREN_FIELD_NAME = "children";
	private static final String LEAF_FIELD_NAME = "leaf";
	private static final String EXPANDED_FIELD_NAME = "expanded";
	/**
	 * Giving the root a row index makes hasRowIndex true for it, so a row whose own id is the
	 * empty string is skipped in fillNodes instead of overwriting the root.
	 */
	private static final long ROOT_NODE_FAKE_ROW_INDEX = -1;

	/**
	 * A tree vertex whose rowIndex stays null until a row with that id is seen, so a parent named
	 * before its own row, or never given a row, exists as a placeholder that children can attach
	 * to.
	 */
	private static class Node {

		private Long rowIndex = null;
		private List<String> childrenIds = new ArrayList<>();

		public Node() {
		}

		public boolean hasRowIndex() {
			return (rowIndex != null);
		}

		public Long getRowIndex() {
			return rowIndex;
		}

		public void setRowIndex(Long rowIndex) {
			this.rowIndex = rowIndex;
		}

		public List<String> getChildrenIds() {
			return childrenIds;
		}

		public void addChild(String childId) {
			childrenIds.add(childId);
		}

	}

	public HierarchicalArrayBasedValueComposer(IHierarchicalArrayBasedValueComposerDataProvider dataProvider) {
		super(dataProvider);
	}

	@Override
	protected JSONObject composeValueSpecific(IFormArray values, boolean onlyUpdated) throws UIException {

		Map<String, Node> nodes = new HashMap<>();
		Node rootNode = new Node();
		rootNode.setRowIndex(ROOT_NODE_FAKE_ROW_INDEX);
		nodes.put("", rootNode);

		JSONObject updateObject = new JSONObject();

		// fillNodes is the first operand, so it always runs and fills the map that the else branch
		// needs; moving it after the other operands would let short-circuiting skip it. The
		// partial path is taken only when no id or parent id changed, only updates were requested
		// and the server neither added nor deleted rows.
		if (!fillNodes(nodes, values) && onlyUpdated && !values.wasAddedOnServerRows() && !values.wasDeletedOnServerRows()) {
			addUpdatedArray(updateObject, composeUpdatedArray(values, onlyUpdated));
		}
		else {

			JSONObject rootObject = new JSONObject();
			composeNode(rootObject, rootNode, nodes, values, true);

			updateObject.put(ROOT_FIELD_NAME, rootObject);

		}

		return updateObject;

	}

	private boolean fillNodes(Map<String, Node> nodes, IFormArray values) throws UIException {

		boolean updated = false;

		// Children are appended in the order getRowsIndexes returns, and that order is the order
		// they appear in the JSON.
		for (Long rowIndex : values.getRowsIndexes()) {

			IFormRow row = values.getRow(rowIndex);

			IFormValue idValue = dataProvider.getRowHierachicalId(row);
			IFormValue parentIdValue = dataProvider.getRowHierachicalParentId(row);

			String id = idValue.getValue();
			String parentId = parentIdValue.getValue();

			// A row that names itself as parent would become its own child and make composeNode
			// recurse without end, so it is dropped.
			if (id.equals(parentId))
				continue;

			Node node = getNode(id, nodes);

			// On a duplicate id the first row wins; later rows with that id are neither attached
			// nor indexed.
			if (node.hasRowIndex())
				continue;

			// addChild is always followed by setRowIndex, so every id in any children list has a
			// row index when composeNode reads it.
			getNode(parentId, nodes).addChild(id);

			node.setRowIndex(rowIndex);

			// Only attached rows count towards the change flag; skipped self-parent and duplicate
			// rows never set it.
			updated = updated
					|| idValue.isUpdated()
					|| parentIdValue.isUpdated();

		}

		return updated;

	}

	/**
	 * Creates a placeholder on first mention, so the same Node is shared whether an id is first
	 * seen as a child or as a parent.
	 */
	private static Node getNode(String id, Map<String, Node> nodes) {

		if (!nodes.containsKey(id))
			nodes.put(id, new Node());

		return nodes.get(id);

	}

	private void composeNode(JSONObject nodeObject, Node node, Map<String, Node> nodes, IFormArray values) throws UIException {
		composeNode(nodeObject, node, nodes, values, false);
	}

	/**
	 * Only the root call passes expanded true; every nested node is collapsed. Example: rows 0 (id
	 * "a", parent "") and 1 (id "b", parent "a") give root children [a], a children [b], and b
	 * marked leaf. Rows whose parent has no row hang under a placeholder the root never reaches,
	 * so they are left out.
	 */
	private void composeNode(JSONObject nodeObject, Node node, Map<String, Node> nodes, IFormArray values, boolean expanded) throws UIException {

		nodeObject.put(EXPANDED_FIELD_NAME, expanded);

		List<String> childrenIds = node.getChildrenIds();

		if (childrenIds.isEmpty()) {
			nodeObject.put(LEAF_FIELD_NAME, true);
		}
		else {

			JSONArray childrenArray = new JSONArray();

			for (String childId : childrenIds) {

				Node childNode = nodes.get(childId);
				Long childRowIndex = childNode.getRowIndex();

				// onlyUpdated is false so every node carries its full row data, because the tree
				// is rebuilt as a whole.
				JSONObject childObject = dataProvider.composeRowValue(childRowIndex, values.getRow(childRowIndex), false);

				composeNode(childObject, childNode, nodes, values);

				childrenArray.put(childObject);

			}

			nodeObject.put(CHILDREN_FIELD_NAME, childrenArray);

		}

	}

}
