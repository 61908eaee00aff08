/*
 * Gathers read-only details of one BPEL process instance through the process-management API for
 * display. The scope hierarchy is loaded first, one thread per child scope, into a tree of Node
 * objects. That tree becomes a nested map-and-list structure keyed by "data", "attr" and
 * "children". For the chosen scope, separate threads then collect its variables, partner links and
 * correlation sets into a shared ConcurrentHashMap. Every lookup goes through
 * ServiceInstanceHolder.getPMAPI(), and any failure in the calling thread is rethrown as
 * BPMSConsoleException.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.model.Node;
import com.selnoto.bpms.console.service.model.PartnerList;
import com.selnoto.bpms.console.service.model.VariableIdentity;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.ScopeInfoDocument;
import org.apache.ode.bpel.pmapi.TCorrelationProperty;
import org.apache.ode.bpel.pmapi.TEndpointReferences;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TScopeInfo;
import org.apache.ode.bpel.pmapi.TScopeRef;
import org.apache.ode.bpel.pmapi.TVariableInfo;
import org.apache.ode.bpel.pmapi.TVariableRef;

public class InstanceDetailsHelper {

    private static final Logger logger = Logger.getLogger(InstanceDetailsHelper.class);

	/**
	 * Returns a map with "variableList", "partnerList", "correlationList" and "scopeTree" only
	 * when fetchLists is exactly "YES". Otherwise the map comes back empty, though the tree is
	 * still built and the selected node marked expanded.
	 */
	public static Map<String, Object> getDataList(final Long instanceId, String selectedScope, String fetchLists) throws BPMSConsoleException {

		// The three worker threads write into this map at the same time, so it must be concurrent.
		// Each builder returns a new collection, never null, which ConcurrentHashMap requires of
		// its values.
		final Map<String, Object> model = new ConcurrentHashMap<String, Object>();
		String selectedNode = selectedScope;
		List<Object> scopevars = new ArrayList<Object>();

		try {

			IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
			TInstanceInfo instanceInfo = pmapi.getInstanceInfo(instanceId).getInstanceInfo();
			final Node scopeTree = buildScopeTree(instanceInfo);

			// With no scope selected, the root scope is chosen and serialised into scopevars. When
			// a scope is given, scopevars stays empty, so "scopeTree" maps to an empty list.
			if (selectedNode == null) {
				scopevars.clear();
				showScope(scopeTree, scopeTree.getId(), scopevars);
				selectedNode = scopeTree.getId();
				scopeTree.setExpanded(true);
			} else {
				if (selectedNode.equals(scopeTree.getId())) {
					scopeTree.setExpanded(true);
				} else {
					// Assumes the selected id is one of the root's children as found by getChild.
					// An unknown id that yields null ends in the BPMSConsoleException below.
					scopeTree.getChild(selectedNode).setExpanded(true);
				}
			}

			// Anonymous threads need an effectively final copy of the possibly reassigned
			// selectedNode.
			final String finalNode = selectedNode;
			List<Thread> threadList = new ArrayList<Thread>();
			if (fetchLists.equals("YES")) {
				Thread thread = new Thread() {
					public void run() {
						Map<String, Object> buildVariablesList = buildVariablesList(finalNode);
						model.put("variableList", buildVariablesList);
					}
				};
				thread.start();
				threadList.add(thread);

				thread = new Thread() {
					public void run() {
						List<PartnerList> buildPartnerLinksList = buildPartnerLinksList(finalNode);
						model.put("partnerList", buildPartnerLinksList);
					}
				};
				thread.start();
				threadList.add(thread);

				thread = new Thread() {
					public void run() {
						List<CorrelationItem> buildCorrelationSetsList = buildCorrelationSetsList(finalNode);
						model.put("correlationList", buildCorrelationSetsList);
					}
				};
				thread.start();
				threadList.add(thread);
				// All three workers are joined before "scopeTree" is added, so the caller sees a
				// complete map.
				for (Thread t : threadList) {
					try {
						t.join();
					} catch (InterruptedException e) {
					}
				}
				model.put("scopeTree", scopevars);
			}
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.data.list", "Error while getting data list for instance Id:" + instanceId
					+ " and scope Id:" + selectedScope, e, new Object[] { instanceId, selectedScope });
		}
		return model;
	}

	/**
	 * Same scope handling as getDataList, but only the variable list is fetched and "scopeTree" is
	 * always set.
	 */
	public static Map<String, Object> getScopeAndVariableList(final Long instanceId, String selectedScope) throws BPMSConsoleException {

		final Map<String, Object> model = new ConcurrentHashMap<String, Object>();
		String selectedNode = selectedScope;
		List<Object> scopevars = new ArrayList<Object>();

		try {

			IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
			TInstanceInfo instanceInfo = pmapi.getInstanceInfo(instanceId).getInstanceInfo();
			final Node scopeTree = buildScopeTree(instanceInfo);

			if (selectedNode == null) {
				scopevars.clear();
				showScope(scopeTree, scopeTree.getId(), scopevars);
				selectedNode = scopeTree.getId();
				scopeTree.setExpanded(true);
			} else {
				if (selectedNode.equals(scopeTree.getId())) {
					scopeTree.setExpanded(true);
				} else {
					scopeTree.getChild(selectedNode).setExpanded(true);
				}
			}

			final String finalNode = selectedNode;

			Thread thread = new Thread() {
				public void run() {
					Map<String, Object> buildVariablesList = buildVariablesList(finalNode);
					model.put("variableList", buildVariablesList);
				}
			};
			thread.start();
			// Joining immediately makes this thread sequential in effect. An interrupt here
			// surfaces as BPMSConsoleException.
			thread.join();
			model.put("scopeTree", scopevars);
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.data.list", "Error while getting data list for instance Id:" + instanceId
					+ " and scope Id:" + selectedScope, e, new Object[] { instanceId, selectedScope });
		}
		return model;
	}

	/**
	 * The placeholder root with empty id and title only collects the real root scope. If the
	 * instance or its root scope id is missing, the placeholder itself is returned, childless.
	 */
	private static Node buildScopeTree(TInstanceInfo instanceInfo) {

		Node scopeTree = new Node("", "");
		TScopeRef scopeRef = instanceInfo != null ? instanceInfo.getRootScope() : null;
		TScopeInfo scopeInfo = (scopeRef == null || scopeRef.getSiid() == null) ? null : ServiceInstanceHolder.getPMAPI().getScopeInfo(
				scopeRef.getSiid()).getScopeInfo();
		if (scopeInfo != null)
			fillScopeTreeWithNodes(scopeInfo, scopeTree);
		// The real root scope is the only node ever added to the placeholder, so the first child
		// is the instance's root scope.
		scopeTree = scopeTree.getChildrenCount() > 0 ? scopeTree.getFirstChild() : scopeTree;
		return scopeTree;

	}

	/**
	 * Adds a node for scopeInfo under parent and recurses into every child scope, each on its own
	 * thread. The call returns only after the whole subtree below it is built.
	 */
	private static void fillScopeTreeWithNodes(TScopeInfo scopeInfo, Node parent) {

		final Node node = new Node(scopeInfo.getSiid(), scopeInfo.getName());
		// Sibling threads add to the same parent at once, so addChild is guarded by the parent's
		// monitor. Children therefore appear in thread finishing order, not in refList order.
		synchronized (parent) {
			parent.addChild(node);
		}

		TScopeInfo.Children children = scopeInfo.getChildren();
		List<TScopeRef> refList = children.getChildRefList();

		List<Thread> threadList = new ArrayList<Thread>();
		for (final TScopeRef scopeRef : refList) {

			Thread thread = new Thread() {
				public void run() {
					ScopeInfoDocument scopeInfoListDocument = null;
					String siid = scopeRef.getSiid();
					// A child reference without a scope id is skipped, leaving no node for it.
					scopeInfoListDocument = (siid == null) ? null : ServiceInstanceHolder.getPMAPI().getScopeInfo(siid);
					if (scopeInfoListDocument != null) {
						if (scopeInfoListDocument.getScopeInfo() != null) {
							fillScopeTreeWithNodes(scopeInfoListDocument.getScopeInfo(), node);
						}
					}
				}
			};
			thread.start();
			threadList.add(thread);
		}
		for (Thread t : threadList) {
			try {
				// join(0) waits without a time limit for each child subtree.
				t.join(0);
			} catch (InterruptedException e) {
                logger.error("Error while build scope Tree for scope Id:" + scopeInfo.getSiid(), e);
				throw new RuntimeException("Error while build scope Tree for scope Id:" + scopeInfo.getSiid(), e);
			}
		}
	}

	/**
	 * Turns a Node into a map {"data": title, "attr": {"id": id}} plus "children" when it has any,
	 * and appends that single map to scopevars.
	 */
	private static void showScope(Node scope, String parentScope, List<Object> scopevars) {

		HashMap<String, Object> tag = new HashMap<String, Object>();
		HashMap<String, String> idTag = new HashMap<String, String>();

		if (scope.getChildrenCount() > 0) {
			iterateNodes(scope, tag);
		}

		idTag.put("id", scope.getId());
		tag.put("data", scope.getTitle());
		tag.put("attr", idTag);

		scopevars.add(tag);
	}

	/**
	 * Builds one map per child of childnode in the same data/attr shape and recurses into
	 * grandchildren. The shared childArray is stored under "children" of tmptag, so every child
	 * ends up in that one list.
	 */
	private static void iterateNodes(Node childnode, Map<String, Object> tmptag) {
		ArrayList<Object> childArray = new ArrayList<Object>();
		for (Node nodes : childnode._children) {
			HashMap<String, Object> tag1 = new HashMap<String, Object>();
			HashMap<String, String> idTag = new HashMap<String, String>();
			tag1.put("data", nodes.getTitle());
			idTag.put("id", nodes.getId());
			tag1.put("attr", idTag);
			childArray.add(tag1);
			tmptag.put("children", childArray);
			if (nodes.getChildrenCount() > 0) {
				iterateNodes(nodes, tag1);
			}
		}
	}

	private static Map<String, Object> buildVariablesList(String selectedNode) {

		Map<String, Object> allData = new HashMap<String, Object>();
		VariableIdentity idh = null;

		if (selectedNode != null) {
			List<String> pList = new ArrayList<String>();
			TScopeInfo scopeInfo = ServiceInstanceHolder.getPMAPI().getScopeInfo(selectedNode).getScopeInfo();
			// Variable names are trimmed and sorted case-insensitively before each one's details
			// are looked up.
			List<TVariableRef> variables = scopeInfo.getVariables().getVariableRefList();
			if (variables != null && variables.size() > 0) {
				for (TVariableRef variableRef : variables) {
					pList.add(variableRef.getName().toString().trim());
				}

				Collections.sort(pList, String.CASE_INSENSITIVE_ORDER);
				for (String varName : pList) {
					TVariableInfo variableInfo = ServiceInstanceHolder.getPMAPI().getVariableInfo(selectedNode, varName).getVariableInfo();
					// Only variables whose info lookup returns non-null are kept. The key joins
					// scope id and name, e.g. scope "12" and variable "order" give "12/order".
					// Names equal after trimming collapse to one entry.
					if (variableInfo != null) {
						idh = new VariableIdentity(selectedNode, varName);
						allData.put(selectedNode + "/" + varName, idh);
					}
				}
			}
		}

		return allData;
	}

	/**
	 * Produces one PartnerList per endpoint reference of the scope, holding its partner link name
	 * and role. The list is empty when the scope has no endpoints.
	 */
	private static List<PartnerList> buildPartnerLinksList(String selectedNode) {

		PartnerList pl = null;
		List<PartnerList> allData = new ArrayList<PartnerList>();

		if (selectedNode != null) {
			TScopeInfo scopeInfo = ServiceInstanceHolder.getPMAPI().getScopeInfo(selectedNode).getScopeInfo();
			TEndpointReferences endpointRefs = scopeInfo.getEndpoints();
			List<TEndpointReferences.EndpointRef> endpoints = endpointRefs != null ? scopeInfo.getEndpoints().getEndpointRefList() : null;
			if (endpoints != null && endpoints.size() > 0) {
				for (TEndpointReferences.EndpointRef endpointRef : endpoints) {
					pl = new PartnerList(endpointRef.getPartnerLink(), endpointRef.getPartnerRole());
					allData.add(pl);
				}
			}
		}
		return allData;
	}

	/**
	 * Maps each correlation set of the scope to a CorrelationItem with its set id, name and
	 * property list.
	 */
	private static List<CorrelationItem> buildCorrelationSetsList(String selectedNode) {

		List<CorrelationItem> correlationSetsList = new LinkedList<CorrelationItem>();

		if (selectedNode != null) {
			TScopeInfo scopeInfo = ServiceInstanceHolder.getPMAPI().getScopeInfo(selectedNode).getScopeInfo();
			TScopeInfo.CorrelationSets correlations = scopeInfo.getCorrelationSets();
			if (correlations != null) {
				for (TScopeInfo.CorrelationSets.CorrelationSet correlation : correlations.getCorrelationSetList()) {
					List<CorrelationProperty> properties = new LinkedList<CorrelationProperty>();
					for (TCorrelationProperty correlationProperty : correlation.getCorrelationPropertyList()) {
						// Only the local part of the property's qualified name is kept, so
						// properties that differ only by namespace share a name.
						properties.add(new CorrelationProperty(correlationProperty.getPropertyName().getLocalPart(), correlationProperty
								.getStringValue()));
					}
					correlationSetsList.add(new CorrelationItem(correlation.getCsetid(), correlation.getName(), properties));
				}
			}
		}
		return correlationSetsList;
	}

	/**
	 * One correlation set as shown in the console: its id, name and ordered name/value properties.
	 */
	public static class CorrelationItem {
		private String name;
		private String id;
		private final List<CorrelationProperty> properties = new LinkedList<CorrelationProperty>();

		public CorrelationItem(String id, String name, List<CorrelationProperty> properties) {
			this.id = id;
			this.name = name;
			// The given list is copied into this item's own list, so later changes to the argument
			// don't affect it. A null argument leaves the list empty.
			if (properties != null) {
				this.properties.addAll(properties);
			}
		}

		/**
		 * Returns the internal list itself, so callers that change it change this item.
		 */
		public List<CorrelationProperty> getProperties() {
			return properties;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String type) {
			this.id = type;
		}
	}

	/**
	 * One correlation property: the local name of the property and its string value.
	 */
	public static class CorrelationProperty {
		private String name;
		private String value;

		public CorrelationProperty(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
