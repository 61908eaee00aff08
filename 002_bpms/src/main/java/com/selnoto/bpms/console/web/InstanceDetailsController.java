/*
 * Loads one BPEL process instance through the process management connection and fills an
 * InstanceDetailsCommand with its status flags, active and failed activities, diagram markers,
 * scope tree, variables, partner links, correlation sets, fault and a paged event list. For each
 * request, beforeExecute resolves the iid and loads the instance, then execute calls
 * fillCommandForm only if no error has been recorded. The subclasses either pick a scope or a page
 * size first, or act on the engine (resume, suspend, terminate, delete, recover) and then fall
 * through to the same reload. Each helper opens its own connection and closes it in a finally
 * block.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.helper.ActivityHelper;
import com.selnoto.bpms.console.helper.InstanceDataHelper;
import com.selnoto.bpms.console.helper.InstancesHelper;
import com.selnoto.bpms.console.helper.PartnerList;
import com.selnoto.bpms.console.helper.SVGHelper;
import com.selnoto.bpms.console.utils.EventLoggingConfig;
import com.selnoto.bpms.console.web.bean.Event;
import com.selnoto.bpms.console.web.bean.EventData;
import com.selnoto.bpms.console.web.bean.InstanceDetailsCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.ScopeInfoDocument;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TCorrelationProperty;
import org.apache.ode.bpel.pmapi.TEndpointReferences;
import org.apache.ode.bpel.pmapi.TFailureInfo;
import org.apache.ode.bpel.pmapi.TFaultInfo;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TInstanceStatus;
import org.apache.ode.bpel.pmapi.TScopeInfo;
import org.apache.ode.bpel.pmapi.TScopeRef;
import org.apache.ode.bpel.pmapi.TVariableInfo;
import org.apache.ode.bpel.pmapi.TVariableRef;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.controller.ActionError;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;
import org.w3c.dom.svg.SVGDocument;

/**
 * Holds the instance details page actions as nested classes; the outer class keeps only the shared
 * constants and the event comparator, and each action instance carries its own command and
 * selection state.
 */
public class InstanceDetailsController extends SecuredController {
	private static final Logger LOG = LoggerFactory.getLogger(InstanceDetailsController.class);
	/**
	 * Used as the TreeMap ordering in fillDiagramInfo, so two events that compare as equal share
	 * one key there and only one of them gets a marker.
	 */
	private static final CompareByTimestamp COMPARE_EVENTS_BY_TIMESTAMP = new CompareByTimestamp();
    public static final String TAB_DIAGRAM = "tab1";
    public static final String TAB_DATA = "tab2";
    public static final String TAB_EVENTS = "tab3";

	/**
	 * Base action: beforeExecute loads the instance, execute builds the full page, and subclasses
	 * adjust fields or call the engine before delegating to execute.
	 */
	public static class InstanceDetailsAction extends ConsoleAction<InstanceDetailsCommand> {
		/**
		 * Filled in place during the request; fillCommandForm appends to its task, variable,
		 * partner link and correlation lists rather than replacing them.
		 */
		protected InstanceDetailsCommand instanceDetailsCommand = new InstanceDetailsCommand();
		/**
		 * Scope instance id whose variables, partner links and correlation sets are listed; null
		 * makes fillCommandForm choose the root scope and rebuild scopevars.
		 */
		protected String selectedNode;
		protected String pagingStart;
		protected String activeTab;

		/**
		 * Tree data for the scope view: one map per root node with "data", "attr" and, when it has
		 * children, "children" entries, built by showScope.
		 */
		public ArrayList scopevars = new ArrayList();

		@Override
		protected void fillModel(Map<String, Object> model) {
			super.fillModel(model);
			model.putAll(instanceDetailsCommand.toMap());
		}

		/**
		 * The load is skipped when beforeExecute or a subclass already recorded an error, so after
		 * a failed engine call the page shows only the errors. Connectivity failures and all other
		 * failures map to different message keys, and the default view is returned in every case.
		 */
		public ModelAndView execute() {

			try {

				if (_errors.isEmpty()) {
					fillCommandForm(_request.getParameter("iid"),"NO");
				}

			} catch (ConnectivityException ex) {
				LOG.error(ex.getMessage(), ex);
				_errors.add(new ActionError(-1, null, "com_selnoto_bpms_console_errors_cantConnect",
						null, ActionError.getStackTrace(ex), null, null));
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);
				_errors.add(new ActionError(
						-1,
						null,
						"com_selnoto_bpms_console_instanceDetails_populateInstance_failed",
						null, ActionError.getStackTrace(ex), null, null));
			}
			return getDefaultView();
		}

		@Override
		public void beforeExecute() {
			String iid = _request.getParameter("iid");
			iid = (iid == null) ? _command.getIid() : iid;

			if (iid == null) {
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_retrieve_failed",
						"Instance Details cannot be retrieved"));
				LOG.error("Instance not found");
			} else {
				instanceDetailsCommand.setIid(iid);
				TInstanceInfo instance = null;
				// populateInstanceDetails already records its own error on failure, so a null here
				// adds a second retrieve_failed message.
				try {
					instance = populateInstanceDetails();
					if (instance == null) {
						_errors.add(new ActionError("com_selnoto_bpms_console_instanceDetails_retrieve_failed",
										"Instance Details cannot be retrieved"));
						LOG.error("Instance not found: "
										+ instanceDetailsCommand.getIid());
					} else {
						instanceDetailsCommand.setInstance(instance);
					}
				} catch (ConnectivityException ex) {
					LOG.error(ex.getMessage(), ex);
					_errors.add(new ActionError(-1, null,
							"com_selnoto_bpms_console_errors_cantConnect",
							null, ActionError.getStackTrace(ex), null, null));
				}
			}
			super.beforeExecute();
		}

		/**
		 * DeleteAction overrides this to redirect; all other actions render the instanceDetails
		 * view with the current model.
		 */
		protected ModelAndView getDefaultView() {
			return new ModelAndView("instanceDetails", createModel());
		}

        public ModelAndView getErrorView() {
            return getDefaultView();
        }

		/**
		 * Returns the instance unchanged and only writes diagram fields into the command. When no
		 * SVG exists, diagramAvailable is left as it was. Any exception, including one from event
		 * lookup, records a cantConnect error and marks the diagram unavailable.
		 */
		private TInstanceInfo fillDiagramInfo() {
			TInstanceInfo instance = instanceDetailsCommand.getInstance();
			try {
				SVGDocument svg = SVGHelper.getProcessSVG(instance.getPid(),true);
				if (svg != null) {
					instanceDetailsCommand.setDiagramAvailable(true);

					double dim[] = SVGHelper.getDiagramDimensions(svg);
					double ratio = SVGHelper.MAX_DIAGRAM_WIDTH / dim[2];
					ratio = 1.2d;			

					// Index 0 and 1 give the origin, and 2 and 3 give the size, which is scaled by
					// ratio; with ratio 1.2 a 500 by 300 diagram is stored as 600 by 360.
					instanceDetailsCommand.setDiagramX((long) dim[0]);
					instanceDetailsCommand.setDiagramY((long) dim[1]);
					instanceDetailsCommand.setDiagramWidth((long) (ratio * dim[2]));
					instanceDetailsCommand.setDiagramHeight((long) (ratio * dim[3]));
					instanceDetailsCommand.setDiagramRatio(ratio);

					boolean showEventsOnSVGDiagram = true;
					// A missing setting keeps the default of true; any present value other than
					// "true" in any letter case turns the markers off.
					if (EventLoggingConfig.getInstance().getShowEventsOnSVGDiagram() != null) {
						showEventsOnSVGDiagram = Boolean.valueOf(EventLoggingConfig.getInstance().getShowEventsOnSVGDiagram());
					}
					List<Event> events;
					Map<String, Collection<Event>> emap;
					Map<String, Point2D.Double> cmap;
					if (showEventsOnSVGDiagram) {
						events = SVGHelper.getEvents(instanceDetailsCommand.getIid());
						emap = SVGHelper.getEventMap(instance.getPid(), events);
						cmap = SVGHelper.getCoordinatesMap(svg);
						instanceDetailsCommand.setShowEventsOnSVGDiagram(true);
					} else {
						// Empty collections let the steps below run unchanged and produce no
						// markers and an empty event list.
						events = new ArrayList<Event>();
						emap = new HashMap<String, Collection<Event>>();
						cmap = new HashMap<String, Point2D.Double>();
						instanceDetailsCommand.setShowEventsOnSVGDiagram(false);					
					}
					
					// sort the events based on timestamps
					
					SortedMap<Event, Point2D.Double> eventsCoordinates = new TreeMap<Event, Point2D.Double>(COMPARE_EVENTS_BY_TIMESTAMP);
					
					if (LOG.isDebugEnabled()) {
						LOG.debug("Events: " + emap);
						LOG.debug("Coordinates: " + cmap);
						LOG.debug("ShowEventsOnSVGDiagram: " + showEventsOnSVGDiagram);
					}
					// Only bpmn ids that have coordinates are walked, so events whose id has no
					// point on the diagram are dropped. Every event of an id gets that id's point.
					for (String key : cmap.keySet()) {
						Collection<Event> mevents = emap.get(key);
						if (mevents != null) {
							Point2D.Double point = cmap.get(key);
							for (Event e : mevents)
								eventsCoordinates.put(e, point);
						} else {
							LOG.debug("No event found for bpmn-id "+key);
						}
					}
					
					// Both lists are filled in the comparator's order from one pass, so entry i of
					// the coordinates matches entry i of the event labels.
					Collection<Point2D.Double> coordinates = new ArrayList<Point2D.Double>(eventsCoordinates.size());
					Collection<String> evts = new ArrayList<String>(eventsCoordinates.size());
					for (Event e : eventsCoordinates.keySet()) {
						evts.add(e.toString());
						coordinates.add(eventsCoordinates.get(e));
					}
					
					instanceDetailsCommand.setDiagramCoordinates(coordinates);
					instanceDetailsCommand.setDiagramEvents(evts);
					// This is the full event list; fillCommandForm runs later and, when it builds
					// the page, replaces it with the current page slice.
					instanceDetailsCommand.setEvents(events);
				}
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);
				_errors.add(new ActionError(-1, null,
						"com_selnoto_bpms_console_errors_cantConnect", null,
						ActionError.getStackTrace(ex), null, null));
				instanceDetailsCommand.setDiagramAvailable(false);
			}

			return instance;
		}

		/**
		 * Keeps activities that are not OScope or OSequence and whose status is ENABLED, STARTED
		 * or FAILURE; only FAILURE tasks carry failure details. Tasks of every other status, for
		 * example completed ones, are left out.
		 */
		private List<InstanceDetailsCommand.Task> fetchActivitiesInfo()
				throws ConnectivityException {
			List<InstanceDetailsCommand.Task> tasks = new LinkedList<InstanceDetailsCommand.Task>();

			String iid = instanceDetailsCommand.getIid();
			List<TActivityInfo> activities = ActivityHelper.getActivitiesList(iid);
			for (TActivityInfo activityInfo : activities) {
				if (!activityInfo.getType().equals("OScope")
						&& !activityInfo.getType().equals("OSequence")) {
					if (activityInfo.getStatus() == TActivityStatus.ENABLED
							|| activityInfo.getStatus() == TActivityStatus.STARTED) {
						
						tasks.add(new InstanceDetailsCommand.Task(activityInfo.getAiid(), 
								activityInfo.getName(), activityInfo.getType(),
								activityInfo.getDtEnabled(),
								activityInfo.getDtStarted(),
								activityInfo.getScope().getName(), 
								activityInfo.getStatus()));						
					} else if (activityInfo.getStatus() == TActivityStatus.FAILURE) {

						TFailureInfo failure = activityInfo.getFailure();

						tasks.add(new InstanceDetailsCommand.Task(activityInfo.getAiid(),
								activityInfo.getName(), activityInfo.getType(),
								activityInfo.getDtEnabled(),
								activityInfo.getDtStarted(),
								activityInfo.getScope().getName(),
								activityInfo.getStatus(),								
								new InstanceDetailsCommand.FailureInfo(
										failure.getActions(),
										failure.getDtFailure().getTime(),
										failure.getReason(),
										failure.getRetries()
								)								
						));
					}
				}
			}
			return tasks;
		}

		/**
		 * Any exception, including a non-numeric iid from Long.valueOf and a connectivity failure,
		 * is caught here, logged, recorded as populateInstance_failed and turned into a null
		 * return, so the declared ConnectivityException does not escape. The five action flags are
		 * set only for a found instance and depend on its status alone.
		 */
		private TInstanceInfo populateInstanceDetails()
				throws ConnectivityException {
			try {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					TInstanceInfo instanceInfo = conn.getInstanceInfo(
							Long.valueOf(instanceDetailsCommand.getIid()))
							.getInstanceInfo();

					if (instanceInfo != null) {
						instanceDetailsCommand.setInvocable(InstancesHelper
								.isInvocable(instanceInfo.getStatus()));
						instanceDetailsCommand.setResumable(InstancesHelper
								.isResumable(instanceInfo.getStatus()));
						instanceDetailsCommand.setSuspendable(InstancesHelper
								.isSuspendable(instanceInfo.getStatus()));
						instanceDetailsCommand.setTerminatable(InstancesHelper
								.isTerminatable(instanceInfo.getStatus()));
						instanceDetailsCommand.setDeletable(InstancesHelper
								.isDeletable(instanceInfo.getStatus()));
					}
					return instanceInfo;
				} finally {
					// Runs on both the return and the exception path, so the connection is closed
					// before the outer catch records the error.
					conn.close();
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_populateInstance_failed",
						ActionError.getStackTrace(e)));
				return null;
			}
		}

		/**
		 * Depth-first walk that issues one getScopeInfo call per child reference. A reference
		 * without a siid, or one whose lookup has no scope info, is skipped together with its
		 * whole subtree.
		 */
		private void fillScopeTreeWithNodes(ProcessManagementConnection manager,
				TScopeInfo scopeInfo, Node parent) {
			Node node = new Node(scopeInfo.getSiid(), scopeInfo.getName());
			parent.addChild(node);

			TScopeInfo.Children children = scopeInfo.getChildren();
			List<TScopeRef> refList = children.getChildRefList();

			for (TScopeRef scopeRef : refList) {

				String siid = scopeRef.getSiid();
				ScopeInfoDocument scopeInfoListDocument = siid != null ? manager
						.getScopeInfo(siid) : null;
				if (scopeInfoListDocument != null
						&& scopeInfoListDocument.getScopeInfo() != null) {
					fillScopeTreeWithNodes(manager,
							scopeInfoListDocument.getScopeInfo(), node);
				}
			}
		}

		/**
		 * Returns the root scope node itself when one was found; otherwise it returns the
		 * placeholder node with empty id and title, which fillCommandForm then treats as the root.
		 */
		private Node buildScopeTree(TInstanceInfo instanceInfo)
				throws ConnectivityException {
			Node scopeTree = new Node("", "");
			ProcessManagementConnection conn = BpelManagementFactory.getInstance()
					.createConnection();
			try {
				TScopeRef scopeRef = instanceInfo != null ? instanceInfo
						.getRootScope() : null;
				TScopeInfo scopeInfo = scopeRef != null
						&& scopeRef.getSiid() != null ? conn.getScopeInfo(
						scopeRef.getSiid()).getScopeInfo() : null;
				if (scopeInfo != null) {
					fillScopeTreeWithNodes(conn, scopeInfo, scopeTree);
				}
			} finally {
				BpelManagementFactory.close(conn);
			}

			// Prevent from unnecessary layers in the scope tree
			scopeTree = scopeTree.getChildrenCount() > 0 ? scopeTree
					.getFirstChild() : scopeTree;
			return scopeTree;
		}

		/**
		 * Names are trimmed and sorted case-insensitively before the per-variable lookups, so "b",
		 * "A", "c" come out as A, b, c. Each variable costs one extra getVariableInfo call; a
		 * variable with no info is left out, and a null value becomes the empty string.
		 */
		private List<InstanceDetailsCommand.Variable> buildVariablesList()
				throws ConnectivityException {
			List<InstanceDetailsCommand.Variable> variablesList = new LinkedList<InstanceDetailsCommand.Variable>();

			if (selectedNode != null) {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					List<String> pList = new ArrayList<String>();
					TScopeInfo scopeInfo = conn.getScopeInfo(selectedNode).getScopeInfo();
					List<TVariableRef> variables = scopeInfo.getVariables().getVariableRefList();
					if (variables != null && variables.size() > 0) {
						for (TVariableRef variableRef : variables) {
							pList.add(variableRef.getName().toString().trim());
						}
						Collections.sort(pList, String.CASE_INSENSITIVE_ORDER);
						for (String varName : pList) {
							TVariableInfo variableInfo = conn.getVariableInfo(
									selectedNode, varName).getVariableInfo();
							if (variableInfo != null) {

								String varValue = (variableInfo.getValue() != null) ? variableInfo
										.getValue().xmlText() : "";
								variablesList
										.add(new InstanceDetailsCommand.Variable(
												selectedNode, varName, varValue));
							}
						}
					}
				} finally {
					BpelManagementFactory.close(conn);
				}
			}
			return variablesList;
		}

		/**
		 * Builds the same sorted selection as the list version, but keyed "siid/name" in a
		 * LinkedHashMap so iteration keeps the sorted order. The values are InstanceDataHelper
		 * objects, and getVariableInfo is called only to leave out variables that have no info.
		 */
		private Map buildVariablesList(String listData)
				throws ConnectivityException {

            Map allData = new LinkedHashMap();

			if (selectedNode != null) {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					List<String> pList = new ArrayList<String>();
					TScopeInfo scopeInfo = conn.getScopeInfo(selectedNode).getScopeInfo();
					List<TVariableRef> variables = scopeInfo.getVariables().getVariableRefList();
					if (variables != null && variables.size() > 0) {
						for (TVariableRef variableRef : variables) {
							pList.add(variableRef.getName().toString().trim());
						}
						Collections.sort(pList, String.CASE_INSENSITIVE_ORDER);
						for (String varName : pList) {
							TVariableInfo variableInfo = conn.getVariableInfo(
									selectedNode, varName).getVariableInfo();
							if (variableInfo != null) {
								InstanceDataHelper idh = new InstanceDataHelper(selectedNode, varName);
                                allData.put(selectedNode + "/" + varName, idh);
							}
						}
					}
				} finally {
					BpelManagementFactory.close(conn);
				}
			}
			return allData;
		}

		/**
		 * One entry per endpoint reference of the selected scope; a scope with no endpoints, or no
		 * selected scope, gives an empty list.
		 */
		private List<InstanceDetailsCommand.PartnerLink> buildPartnerLinksList()
				throws ConnectivityException {
			List<InstanceDetailsCommand.PartnerLink> partnerLinks = new LinkedList<InstanceDetailsCommand.PartnerLink>();

			if (selectedNode != null) {

				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					TScopeInfo scopeInfo = conn.getScopeInfo(selectedNode).getScopeInfo();
					TEndpointReferences endpointRefs = scopeInfo.getEndpoints();
					List<TEndpointReferences.EndpointRef> endpoints = endpointRefs != null ? scopeInfo
							.getEndpoints().getEndpointRefList() : null;
					if (endpoints != null && endpoints.size() > 0) {
						for (TEndpointReferences.EndpointRef endpointRef : endpoints) {
							partnerLinks
									.add(new InstanceDetailsCommand.PartnerLink(
											endpointRef.getPartnerLink(),
											endpointRef.getPartnerRole()));
						}
					}
				} finally {
					BpelManagementFactory.close(conn);
				}
			}
			return partnerLinks;
		}
		
		private List<Event> populateEvents(String instanceId) throws ConnectivityException {
			List<Event> eventList = EventData.getEvents(instanceId);
			
			return eventList;
		}
		
		/**
		 * Same endpoint walk as the typed version, but it fills PartnerList items for the map that
		 * fillCommandForm returns when called with "YES".
		 */
		private List buildPartnerLinksList(String listData)
				throws ConnectivityException {

			List allData = new ArrayList();

			if (selectedNode != null) {

				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					TScopeInfo scopeInfo = conn.getScopeInfo(selectedNode).getScopeInfo();
					TEndpointReferences endpointRefs = scopeInfo.getEndpoints();
					List<TEndpointReferences.EndpointRef> endpoints = endpointRefs != null ? scopeInfo
							.getEndpoints().getEndpointRefList() : null;
					if (endpoints != null && endpoints.size() > 0) {
						for (TEndpointReferences.EndpointRef endpointRef : endpoints) {
							PartnerList pl = new PartnerList(endpointRef.getPartnerLink(),
									endpointRef.getPartnerRole());
							allData.add(pl);
						}
					}
				} finally {
					BpelManagementFactory.close(conn);
				}
			}
			return allData;
		}

		/**
		 * Each correlation set becomes one item whose properties keep only the local part of the
		 * property name, not its namespace, together with the string value.
		 */
		private List<InstanceDetailsCommand.CorrelationItem> buildCorrelationSetsList()
				throws ConnectivityException {
			List<InstanceDetailsCommand.CorrelationItem> correlationSetsList = new LinkedList<InstanceDetailsCommand.CorrelationItem>();

			if (selectedNode != null) {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					TScopeInfo scopeInfo = conn.getScopeInfo(selectedNode).getScopeInfo();
					TScopeInfo.CorrelationSets correlations = scopeInfo.getCorrelationSets();
					if (correlations != null) {
						for (TScopeInfo.CorrelationSets.CorrelationSet correlation : correlations
								.getCorrelationSetList()) {
							List<InstanceDetailsCommand.CorrelationProperty> properties = new LinkedList<InstanceDetailsCommand.CorrelationProperty>();
							for (TCorrelationProperty correlationProperty : correlation
									.getCorrelationPropertyList()) {
								properties
										.add(new InstanceDetailsCommand.CorrelationProperty(
												correlationProperty.getPropertyName()
														.getLocalPart(),
												correlationProperty.getStringValue()));
							}

							correlationSetsList
									.add(new InstanceDetailsCommand.CorrelationItem(correlation
											.getCsetid(), correlation.getName(),
											properties));
						}
					}
				} finally {
					BpelManagementFactory.close(conn);
				}
			}
			return correlationSetsList;
		}

		/**
		 * Needs the instance already set on the command; it returns null when the instance has no
		 * fault, so a null FaultInfo means "no fault".
		 */
		private InstanceDetailsCommand.FaultInfo fillFaultInfo() {

			TFaultInfo faultInfo = instanceDetailsCommand.getInstance()
					.getFaultInfo();
			if (faultInfo != null) {

				return new InstanceDetailsCommand.FaultInfo(faultInfo.getName()
						.getNamespaceURI(), faultInfo.getName().getLocalPart(),
						faultInfo.getExplanation(), faultInfo.getLineNumber(),
						faultInfo.getAiid());

			}

			return null;
		}

		/**
		 * Adds exactly one root entry to scopevars per call, which is why fillCommandForm clears
		 * the list first.
		 */
		private void showScope(Node scope,String parentScope) {
			HashMap tag = new HashMap();
			HashMap idTag = new HashMap();

			if (scope.getChildrenCount() > 0) {
				iterateNodes(scope, tag);
			}
			idTag.put("id", scope.getId());
			tag.put("data", scope.getTitle());
			tag.put("attr", idTag);
			scopevars.add(tag);
		}

		/**
		 * Gives each child a map with "data" and "attr" and, only when it has children, a
		 * "children" list built recursively. For root R with child A, which has child B, R's map
		 * gets children [A], and A's map gets children [B].
		 */
		private void iterateNodes(Node childnode, HashMap tmptag) {
			ArrayList childArray = new ArrayList();
			for (Node nodes : childnode._children) {
				HashMap tag1 = new HashMap();
				HashMap idTag = new HashMap();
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

		/**
		 * The order matters: the iid is set, the instance is reloaded, and the tasks, diagram and
		 * scope tree are built before the scope selection, because the selection expands nodes of
		 * the tree built here. With "YES" it returns a map of the lists and the scope tree data
		 * and skips the fault, event and paging steps; with any other value it fills the command
		 * and returns null.
		 */
		public Map fillCommandForm(String iid,String fetchLists) throws ConnectivityException {
			instanceDetailsCommand.setIid(iid);
			TInstanceInfo instance = instanceDetailsCommand.getInstance();
			instance = populateInstanceDetails();
			// Returns before anything else is filled, so the page shows only the errors.
			if (instance == null) {
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_not_found",
						"Instance Details cannot be retrieved"));
				LOG.error("Instance Details cannot be retrieved: "+ instanceDetailsCommand.getIid());
				return null;
			}
			instanceDetailsCommand.setInstance(instance);
			instanceDetailsCommand.getTasks().addAll(fetchActivitiesInfo());
			fillDiagramInfo();
			Node scopeTree = buildScopeTree(instance);
			instanceDetailsCommand.setScopeTree(scopeTree);

			// No selection means the root is used: scopevars is rebuilt and the root is expanded.
			// An explicit selection leaves scopevars as it is and expands the matching node.
			if (selectedNode == null) {
				scopevars.clear();
				showScope(scopeTree,scopeTree.getId());
				selectedNode = scopeTree.getId();
				scopeTree.setExpanded(true);
			} else if (selectedNode.equals(scopeTree.getId())) {
				scopeTree.setExpanded(true);
			} else {
				scopeTree.getChild(selectedNode).setExpanded(true);
			}
			
			Map model = new LinkedHashMap();
			
			// String.equals throws for a null fetchLists, so callers must always pass a value.
			if (fetchLists.equals("YES"))
			{
				Map variablesList = buildVariablesList("YES");
				List partnerLinks = buildPartnerLinksList("YES");
				List correlationSetsList = buildCorrelationSetsList();

				model.put("variableList", variablesList);
				model.put("partnerList", partnerLinks);
				model.put("correlationList", correlationSetsList);
				model.put("scopeTree", scopevars);
				
				return model;
			}

			instanceDetailsCommand.setSelectedScope(selectedNode);
			instanceDetailsCommand.getVariables().addAll(buildVariablesList());
			instanceDetailsCommand.getPartnerLinks().addAll(buildPartnerLinksList());
			instanceDetailsCommand.getCorrelations().addAll(buildCorrelationSetsList());
			instanceDetailsCommand.setFaultInfo(fillFaultInfo());

			// Events are loaded only when showEvents is "true"; otherwise the list stays empty,
			// which gives a page count of 0 and an empty page.
			List<Event> eventList = new ArrayList<Event>();
			String pagingStartStr = _request.getParameter("pagingStart");
			String showEvents = _request.getParameter("showEvents");
            if ("true".equals(showEvents)) {
        		eventList = populateEvents(instance.getIid());
 			}

			int pagingStart = 0;

			// get paging values
			if (StringUtils.isEmpty(pagingStartStr) == false) {
				// A non-numeric pagingStart throws NumberFormatException out of this method, and
				// execute records it as populateInstance_failed.
				pagingStart = Integer.valueOf(pagingStartStr);
			}

			// get page size from app state
			ConsoleApplicationState state = (ConsoleApplicationState) ApplicationState.getCurrentInstance(_request);
			// The page size comes from the session state, so a size stored by
			// TimelineSetPageSizeAction holds on later requests.
			int pagingLength = state.getInstanceEventsPerPage();

			int eventsTotal = eventList.size();
			// Ceiling division: 45 events at 20 per page give 2 full pages plus 1, so 3 pages; 40
			// events give exactly 2.
			int pageCount = (eventsTotal % pagingLength > 0) ? (eventsTotal / pagingLength) + 1 : (eventsTotal / pagingLength);

			// adjust paging
			pagingStart = pagingLength * (pagingStart / pagingLength);

			instanceDetailsCommand.setPageCount(pageCount);
			instanceDetailsCommand.setPagingStart(pagingStart);
			instanceDetailsCommand.setPagingLength(pagingLength);

			// The end is clamped to the total, so the last page may be short. The start is also
			// clamped, so a start past the total (60 of 45 events) gives an empty page.
			List<Event> currentPageEvents = eventList.subList(Math.min(pagingStart, eventsTotal), Math.min(pagingStart
							+ pagingLength, eventsTotal));

			// Replaces the full event list that fillDiagramInfo stored, so the view receives only
			// the current page.
			instanceDetailsCommand.setEvents(currentPageEvents);
			
			// set the active tab
			instanceDetailsCommand.setActiveTab(_request.getParameter("activeTab"));
			
			return null;

		}
	}

	/**
	 * Takes the scope chosen on the page before the reload, so fillCommandForm expands that node
	 * and lists its data instead of falling back to the root.
	 */
	public static class ChangeScopeAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			selectedNode = _command.getSelectedScope();
			return super.execute();
		}
	}
	
	/**
	 * Stores the request's pagingStart in the field; the page offset itself is read again from the
	 * same request parameter inside fillCommandForm.
	 */
	public static class TimelineSubmitAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			pagingStart = _request.getParameter("pagingStart");
			return super.execute();
		}
	}
	
	public static class TimelineSetPageSizeAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			try {
				// A valid count is stored in the session state so later pages keep it. A
				// non-numeric or non-positive count sets 500 only on this command and leaves the
				// session value as it was.
				int count = Integer.parseInt(_request
						.getParameter("itemsCount"));
				// Rethrowing as NumberFormatException routes zero and negative counts into the
				// same fallback as non-numeric input.
				if (count <= 0) {
					throw new NumberFormatException("itemsCount must be positive: " + count);
				}
				instanceDetailsCommand.setPagingLength(count);

				ConsoleApplicationState state = (ConsoleApplicationState) ApplicationState
						.getCurrentInstance(_request);
				state.setInstanceEventsPerPage(count);
			} catch (NumberFormatException e) {
				instanceDetailsCommand.setPagingLength(Constants.DEFAULT_INSTANCE_EVENTS_PER_PAGE);
			}

			// fillCommandForm sets the paging length again from the session state, so the page is
			// cut using the session value.
			return super.execute();
		}
	}

	/**
	 * Invokes nothing on the engine; it only checks that the loaded instance is ACTIVE and then
	 * exposes its iid under isInvocableInstance, adding an error otherwise.
	 */
	public static class InvokeAction extends InstanceDetailsAction {
		@Override
		protected void fillModel(Map<String, Object> model) {
			super.fillModel(model);
			if (instanceDetailsCommand.getInstance() != null) {
				if (instanceDetailsCommand.getInstance().getStatus() != TInstanceStatus.ACTIVE) {
					_errors.add(new ActionError(
							"com_selnoto_bpms_console_instanceDetails_toolbar_unInvocableInstance", null));
				} else {
					model.put("isInvocableInstance", instanceDetailsCommand.getIid());
				}
			}
		}
	}

	/**
	 * Resumes the instance and then reloads the page so that the new status shows. A connectivity
	 * failure inside the call gives cantConnect; anything else, such as a non-numeric iid or a
	 * failed createConnection, gives resume_failed. Either error stops the reload in execute.
	 */
	public static class ResumeAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			try {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					conn.resume(Long.valueOf(_command.getIid()));
				} catch (ConnectivityException e) {
					LOG.error(e.getMessage(), e);
					_errors.add(new ActionError(
							"com_selnoto_bpms_console_errors_cantConnect",
							ActionError.getStackTrace(e)));
				} finally {
					conn.close();
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_toolbar_resume_failed",
						ActionError.getStackTrace(e)));
			}
			return super.execute();
		}
	}

	/**
	 * Same pattern as ResumeAction, but it suspends the instance and reports failures under
	 * suspend_failed.
	 */
	public static class SuspendAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			try {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					conn.suspend(Long.valueOf(_command.getIid()));
				} catch (ConnectivityException e) {
					LOG.error(e.getMessage(), e);
					_errors.add(new ActionError(
							"com_selnoto_bpms_console_errors_cantConnect",
							ActionError.getStackTrace(e)));
				} finally {
					conn.close();
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_toolbar_suspend_failed",
						ActionError.getStackTrace(e)));
			}
			return super.execute();
		}
	}

	/**
	 * Same pattern as ResumeAction, but it terminates the instance and reports failures under
	 * terminate_failed.
	 */
	public static class TerminateAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			try {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					conn.terminate(Long.valueOf(_command.getIid()));
				} catch (ConnectivityException e) {
					LOG.error(e.getMessage(), e);
					_errors.add(new ActionError(
							"com_selnoto_bpms_console_errors_cantConnect",
							ActionError.getStackTrace(e)));
				} finally {
					conn.close();
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_toolbar_terminate_failed",
						ActionError.getStackTrace(e)));
			}
			return super.execute();
		}
	}

	/**
	 * Calls terminateRecursive instead of terminate and shares TerminateAction's error key.
	 */
	public static class TerminateRecursiveAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			try {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					conn.terminateRecursive(Long.valueOf(_command.getIid()));
				} catch (ConnectivityException e) {
					LOG.error(e.getMessage(), e);
					_errors.add(new ActionError(
							"com_selnoto_bpms_console_errors_cantConnect",
							ActionError.getStackTrace(e)));
				} finally {
					conn.close();
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_toolbar_terminate_failed",
						ActionError.getStackTrace(e)));
			}
			return super.execute();
		}
	}

	/**
	 * On success it redirects to the instance list instead of rendering the deleted instance.
	 */
	public static class DeleteAction extends InstanceDetailsAction {
		@Override
		protected ModelAndView getDefaultView() {
			// when delete went good, we should display all instance
			return new ModelAndView(new RedirectView("instances.htm"));
		}

		@Override
		public ModelAndView execute() {
			try {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					// delete takes a filter expression; Long.valueOf makes sure only a number is
					// placed after "iid = ".
					conn.delete("iid = "
							+ Long.valueOf(_command.getIid()));
				} catch (ConnectivityException e) {
					LOG.error(e.getMessage(), e);
					_errors.add(new ActionError(
							"com_selnoto_bpms_console_errors_cantConnect",
							ActionError.getStackTrace(e)));
				} finally {
					conn.close();
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_toolbar_delete_failed",
						ActionError.getStackTrace(e)));
			}
			if (_errors.isEmpty()) {
				return getDefaultView();
			} else {
				// Errors are already recorded, so super.execute skips the reload, and the redirect
				// view it returns is discarded in favour of the base instanceDetails view, which
				// shows the errors.
				super.execute();
				return super.getDefaultView();
			}
		}
	}

	/**
	 * Behaves exactly like the base action.
	 */
	public static class ActivityFailureInfoAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			return super.execute();
		}
	}

	/**
	 * The instance id comes from instanceDetailsCommand, set in beforeExecute, while the activity
	 * id and the recovery action come from the bound command. Success reloads the page, and any
	 * failure skips the reload.
	 */
	public static class RecoverActivityAction extends InstanceDetailsAction {
		@Override
		public ModelAndView execute() {
			String recoveryAction = _command.getRecoverActivityAction();
			try {
				ProcessManagementConnection conn = BpelManagementFactory.getInstance()
						.createConnection();
				try {
					conn.recoverActivity(
							Long.valueOf(instanceDetailsCommand.getIid()), Long
									.valueOf(_command
											.getAiid()), recoveryAction);
				} catch (ConnectivityException e) {
					LOG.error(e.getMessage(), e);
					_errors.add(new ActionError(
							"com_selnoto_bpms_console_errors_cantConnect",
							ActionError.getStackTrace(e)));
				} finally {
					conn.close();
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				_errors.add(new ActionError(
						"com_selnoto_bpms_console_instanceDetails_toolbar_delete_failed",
						ActionError.getStackTrace(e)));
			}
			return super.execute();
		}
	}
	
	/**
	 * Orders events by Event.compareTo; a result of 0 makes TreeMap treat two events as one key.
	 */
	static class CompareByTimestamp implements Comparator<Event> {
		public int compare(Event e1, Event e2) {
			return e1.compareTo(e2);
		}
	}
}
