/*
 * Lists, searches, deletes, marks ready for import, saves and exports web-modeler diagrams, and
 * works out each user's permissions on them, all on top of DiagramDAO. Listing and search fill a
 * result map: "diagrams" holds DiagramModel entries with the caller's permission types, taken from
 * the creator and the access holders, and "userList" holds display names from UtilityService for
 * creators and users the diagrams are shared with. Saving parses the diagram JSON tree into
 * DiagramObject rows with their non-empty properties, and replaces the rows stored for that uuid.
 * Super admins skip the creator checks on delete and ready-to-import, and get EDIT when no other
 * permission applies.
 */
package com.selnoto.bpms.webmodeler.service;

import com.selnoto.bpms.webmodeler.AccessType;
import com.selnoto.bpms.webmodeler.CommonUtils;
import com.selnoto.bpms.webmodeler.bpmn2.impl.Bpmn2JsonUnmarshaller;
import com.selnoto.bpms.webmodeler.dao.DiagramDAO;
import com.selnoto.bpms.webmodeler.dao.DiagramObjectPropertyDAO;
import com.selnoto.bpms.webmodeler.exception.WebModelerException;
import com.selnoto.bpms.webmodeler.model.Diagram;
import com.selnoto.bpms.webmodeler.model.DiagramAccess;
import com.selnoto.bpms.webmodeler.model.DiagramObject;
import com.selnoto.bpms.webmodeler.model.DiagramObjectProperty;
import com.selnoto.bpms.webmodeler.service.model.DiagramModel;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.bpmn2.Definitions;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("webmodeler.diagramService")
public class DiagramService {
    /**
     * Suffix for zip entry names in the BPMN export, so diagram "abc" is written as entry
     * "abc.bpmn".
     */
    private static final String BPMN_EXT = ".bpmn";

    private static final Logger LOG = Logger.getLogger(DiagramService.class);

    /**
     * Used to localise the messages placed under "error_message" when listing fails.
     */
    @Autowired
    @Qualifier("webmodeler.messageSource")
    private ResourceBundleMessageSource messageSource;

    @Autowired
    private DiagramDAO diagramDAO;

    @Autowired
    private DiagramObjectPropertyDAO diagramObjectPropertyDAO;

    @Autowired
    @Qualifier("webmodeler.utilityService")
    private UtilityService utilityService;

    /**
     * Super admins get every diagram and everyone else only what the DAO returns for their name
     * and roles. Both paths fill "diagrams" and return the user ids whose display names go under
     * "userList".
     */
    @Transactional(readOnly = true)
    public Map<String, Object> listDiagrams(User user) throws DiagramValidationException {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Set<String> userIds = null;
        if (user.isSuperAdmin()) {
            userIds = listDiagramsForSuperAdmin(user, resultMap);
        } else {
            List<String> roles = Arrays.asList(user.getRoles());
            userIds = listDiagramBasedOnPermission(user, roles, resultMap);
        }
        // Also runs after a listing error. The user id set is then empty, so UtilityService
        // returns an empty list without calling the organization service.
        getDisplayNames(userIds, resultMap);
        return resultMap;
    }

    @Transactional(readOnly = true)
    public Map<String, Object> searchDiagram(User user, String keyword) throws DiagramValidationException {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Set<String> uuids = new HashSet<String>();
        LOG.debug("Creating search for property");
        // Property hits can name diagrams the user cannot access. These drop out below, because
        // only diagrams from the permission-filtered list are kept.
        List<DiagramObjectProperty> diagramObjectProperties = diagramObjectPropertyDAO.searchForPropertyValue(keyword);
        if (diagramObjectProperties != null && !diagramObjectProperties.isEmpty()) {
            for (DiagramObjectProperty diagramObjectProperty : diagramObjectProperties) {
                uuids.add(diagramObjectProperty.getUuid());
            }
            LOG.debug("Got uuids:" + uuids);
        } else {
            LOG.debug("No property found in metadata");
        }
        List<Diagram> diagrams = null;
        if (user.isSuperAdmin()) {
            diagrams = diagramDAO.listDiagrams();
        } else {
            diagrams = diagramDAO.listDiagrams(user.getName(), Arrays.asList(user.getRoles()));
        }
        if (diagrams != null && !diagrams.isEmpty()) {
            for (Diagram curDiagram : diagrams) {
                if (curDiagram.getUUID().toLowerCase().contains(keyword)) {
                    uuids.add(curDiagram.getUUID());
                } else if (curDiagram.getDescription() != null && curDiagram.getDescription().toLowerCase().contains(keyword)) {
                    uuids.add(curDiagram.getUUID());
                }
            }
            // Filters in place through the iterator. Removing inside a for-each loop would throw
            // ConcurrentModificationException.
            Iterator<Diagram> diagramIterator = diagrams.iterator();
            while (diagramIterator.hasNext()) {
                Diagram curDiagram = diagramIterator.next();
                if (!uuids.contains(curDiagram.getUUID())) {
                    diagramIterator.remove();
                }
            }
            Set<String> userIds = fetchDiagramList(user, diagrams, resultMap);
            getDisplayNames(userIds, resultMap);
            return resultMap;
        } else {
            LOG.debug("No accessible diagrams for the user");
            return resultMap;
        }
    }

    /**
     * Builds one DiagramModel per diagram and computes the caller's permission types. OWNER is
     * added if the caller created the diagram, plus each action whose shared list names the caller
     * or one of their roles; a super admin with none of these gets EDIT. Example: user "ann" with
     * role "r1", a diagram by "bob" shared as comment with role r1 and as view with user "carl"
     * gives {comment}. The ids bob and carl are added to the returned set. The LinkedHashSet keeps
     * first-seen order and drops duplicates.
     */
    private Set<String> fetchDiagramList(User user, List<Diagram> diagrams, Map<String, Object> resultMap) throws DiagramValidationException {
        Set<String> userIds = new LinkedHashSet<String>(0);
        String userName = user.getName();
        List<String> roles = Arrays.asList(user.getRoles());
        List<DiagramModel> diagramModels = new ArrayList<DiagramModel>();
        DiagramModel diagramModel = null;
        for (Diagram diagram : diagrams) {
            diagramModel = new DiagramModel();
            diagramModel.setUuid(diagram.getUUID());
            diagramModel.setDescription(diagram.getDescription());
            diagramModel.setReadyToImport(diagram.isReady());
            diagramModel.setDiagramID(diagram.getId());
            diagramModel.setCreatedBy(diagram.getCreatedBy());
            diagramModel.setCreatedOn(diagram.getCreatedOn());

            diagramModel.setUpdatedBy(diagram.getUpdatedBy());
            diagramModel.setUpdatedOn(diagram.getUpdatedOn());
            Set<DiagramAccess> accessHolders = diagram.getAccessHolders();
            Set<String> permissionTypes = new HashSet<String>();
            if (userName.equals(diagram.getCreatedBy())) {
                permissionTypes.add(AccessType.OWNER.getType());
            }
            // Each holder is recorded in the model's shared map under its access type and entity
            // type, and may add to permissionTypes.
            for (DiagramAccess accessHolder : accessHolders) {
                setAccessHolderForDiagram(CommonUtils.getEntityType(accessHolder), CommonUtils.getAccessType(accessHolder), permissionTypes, diagramModel, accessHolder, userName, roles);
            }
            if (user.isSuperAdmin() && permissionTypes.isEmpty()) {
                permissionTypes.add(AccessType.EDIT.getType());
            }
            diagramModel.setPermissionTypes(permissionTypes);
            diagramModels.add(diagramModel);
            userIds.add(diagram.getCreatedBy());
            // Assumes the shared map has "view", "comment" and "edit" entries, each with a "users"
            // collection. A missing entry would throw NullPointerException here.
            userIds.addAll((Collection<String>) ((Map) diagramModel.getShared().get("view")).get("users"));
            userIds.addAll((Collection<String>) ((Map) diagramModel.getShared().get("comment")).get("users"));
            userIds.addAll((Collection<String>) ((Map) diagramModel.getShared().get("edit")).get("users"));
        }
        resultMap.put("diagrams", diagramModels);
        return userIds;
    }

    /**
     * Appends the holder's name to shared[action][entityType], then tests the whole list built so
     * far against the user name (for users) or any of the user's roles (for roles). A repeated
     * match only re-adds the same action to the set. Other entity types are recorded but grant
     * nothing.
     */
    private void setAccessHolderForDiagram(String entityType, String action, Set<String> permissionTypes, DiagramModel diagramModel, DiagramAccess accessHolder, String userName, List<String> roles) {
        ((List<String>) ((Map) diagramModel.getShared().get(action)).get(entityType)).add(accessHolder.getEntityName());
        if ("users".equals(entityType)) {
            if (((List<String>) ((Map) diagramModel.getShared().get(action)).get(entityType)).contains(userName)) {
                permissionTypes.add(action);
            }
        } else if ("roles".equals(entityType)) {
            if (utilityService.containsAny((List<String>) ((Map) diagramModel.getShared().get(action)).get(entityType), roles)) {
                permissionTypes.add(action);
            }
        }
    }

    @Transactional(readOnly = true)
    private Set<String> listDiagramBasedOnPermission(User user, List<String> roles, Map<String, Object> resultMap) throws DiagramValidationException {
        Set<String> userIds = new LinkedHashSet<String>(0);
        try {
            List<Diagram> diagrams = diagramDAO.listDiagrams(user.getName(), roles);
            userIds = fetchDiagramList(user, diagrams, resultMap);
        } catch (DiagramValidationException e) {
            String errorMessage = "Error while listing diagrams.";
            LOG.error(errorMessage, e);
            resultMap.put("error_message", new WebModelerException("exception.list.diagram", errorMessage, e).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return userIds;
    }

    /**
     * Copies the set into a list in its insertion order before the lookup.
     */
    private void getDisplayNames(Set<String> userIds, Map<String, Object> resultMap) {
        // For the Set of collected UserIDs -- get its Display Name
        List<OrgUserID> orgUserIDs = utilityService.getDisplayNames(new ArrayList<String>(userIds));
        resultMap.put("userList", orgUserIDs);
    }

    @Transactional(readOnly = true)
    private Set<String> listDiagramsForSuperAdmin(User user, Map<String, Object> resultMap) throws DiagramValidationException {
        Set<String> userIds = new LinkedHashSet<String>(0);
        try {
            List<Diagram> diagrams = diagramDAO.listDiagrams();
            userIds = fetchDiagramList(user, diagrams, resultMap);
        } catch (Exception e) {
            String errorMessage = "Error while listing diagrams.";
            LOG.error(errorMessage, e);
            resultMap.put("error_message", new WebModelerException("exception.list.diagram", errorMessage, e).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return userIds;
    }

    @Transactional(rollbackFor = DiagramValidationException.class)
    public List<String> deleteDiagrams(List<String> uuids, User user) throws DiagramValidationException {
        List<String> deletableUUIDS = new ArrayList<String>();
        try {
            String userName = user.getName();
            if (user.isSuperAdmin()) {
                diagramDAO.deleteDiagramObjects(uuids);
                diagramDAO.deleteDiagram(uuids);
                deletableUUIDS.addAll(uuids);
            } else {
                Diagram diagram;
                for (String uuid : uuids) {
                    diagram = diagramDAO.getDiagram(uuid);
                    if (diagram != null) {
                        if (userName.equals(diagram.getCreatedBy())) {
                            deletableUUIDS.add(uuid);
                        } else {
                            LOG.error("User " + userName + " has no permission to delete the diagram " + uuid);
                        }
                    }
                }
                // Objects are deleted before the diagrams they belong to. An empty list would make
                // an empty IN, which the query parser refuses.
                if (!deletableUUIDS.isEmpty()) {
                    diagramDAO.deleteDiagramObjects(deletableUUIDS);
                    diagramDAO.deleteDiagram(deletableUUIDS);
                }
            }
            return deletableUUIDS;
        } catch (Exception e) {
            throw new DiagramValidationException("exception.delete.diagram", "Error while deleting diagrams", e);
        }
    }

    @Transactional(rollbackFor = DiagramValidationException.class)
    public Diagram getDiagram(String uuid) throws DiagramValidationException {
        return diagramDAO.getDiagram(uuid);
    }

    @Transactional(rollbackFor = DiagramValidationException.class)
    public List<String> readyToImport(List<String> uuids, User user) throws DiagramValidationException {
        List<String> imporatableUUIDS = new ArrayList<String>();
        try {
            String userName = user.getName();
            if (user.isSuperAdmin()) {
                diagramDAO.readyToImport(uuids);
                imporatableUUIDS.addAll(uuids);
            } else {
                Diagram diagram;
                for (String uuid : uuids) {
                    diagram = diagramDAO.getDiagram(uuid);
                    if (diagram != null) {
                        if (userName.equals(diagram.getCreatedBy())) {
                            imporatableUUIDS.add(uuid);
                        } else {
                            LOG.error("User " + userName + " has no permission to mark the diagram " + uuid + " ready to import.");
                        }
                    }
                }
                diagramDAO.readyToImport(imporatableUUIDS);
            }
            return imporatableUUIDS;
        } catch (DiagramValidationException e) {
            throw new DiagramValidationException("exception.ready.to.import", "Error while diagram was being ready to import into designer", e);
        }
    }

    @Transactional(rollbackFor = DiagramValidationException.class)
    public void save(Diagram diagram, String uuid, String description, String userName, String json, String svg, String action) throws DiagramValidationException {
        try {
            if ("new".equals(action)) {
                diagram = new Diagram();
                diagram.setUUID(uuid);
                diagram.setCreatedBy(userName);
                diagram.setCreatedOn(new Date());
                diagram.setReady(false);
                diagram.setDescription(description);
                diagram.setJson(json.getBytes());
                diagram.setSvg(svg.getBytes());
            } else {
                diagram.setJson(json.getBytes());
                diagram.setSvg(svg.getBytes());
                diagram.setUpdatedBy(userName);
                diagram.setUpdatedOn(new Date());
            }
            // Parses before any DAO write, so invalid JSON throws before stored rows change.
            List<DiagramObject> diagramObjects = mapJsonToJava(uuid, json);
            List<String> uuids = new ArrayList<String>();
            uuids.add(uuid);
            // Old object rows for this uuid are removed first, so shapes dropped from the diagram
            // don't remain after the new rows are saved.
            diagramDAO.deleteDiagramObjects(uuids);
            diagramDAO.saveDiagram(diagram);
            diagramDAO.saveDiagramObjects(diagramObjects);
        } catch (DiagramValidationException e) {
            throw new DiagramValidationException("exception.save.diagram", "Error while saving diagram", e);
        }
    }

    @Transactional(readOnly = true)
    public Set<String> getDiagramPermission(String uuid, User user) throws DiagramValidationException {
        Set<String> permissions = new HashSet<String>();
        String userName = user.getName();
        String entityName = null;
        Diagram diagram = diagramDAO.getDiagram(uuid);
        if (diagram != null) {
            if (diagram.getCreatedBy().equals(userName)) {
                permissions.add(AccessType.OWNER.getType());
                return permissions;
            } else {
                List<String> roles = Arrays.asList(user.getRoles());
                Set<DiagramAccess> accessHolders = diagram.getAccessHolders();
                for (DiagramAccess accessHolder : accessHolders) {
                    entityName = accessHolder.getEntityName();
                    if (roles.contains(entityName) || userName.equals(entityName)) {
                        permissions.add(CommonUtils.getAccessType(accessHolder));
                    }
                }
                if (user.isSuperAdmin() && permissions.isEmpty()) {
                    permissions.add(AccessType.EDIT.getType());
                }
                return permissions;
            }
        } else {
            String errorMessage = "Diagram " + uuid + " doesn't exist";
            throw new DiagramValidationException("diagram.doesnot.exist", errorMessage, uuid);

        }

    }

    /**
     * Any parse or traversal failure is rethrown as DiagramValidationException with the save-error
     * key.
     */
    List<DiagramObject> mapJsonToJava(String uuid, String json) throws DiagramValidationException {
        ArrayList<DiagramObject> list = new ArrayList<DiagramObject>();
        try {
            JsonNode jsonNode = new ObjectMapper().readTree(json);
            traverse(uuid, jsonNode, list);
            return list;
        } catch (Exception e) {
            throw new DiagramValidationException("exception.save.diagram", "Error while saving diagram", e);
        }
    }

    /**
     * Depth-first pre-order walk: each node is added before its children. A root with children A
     * and B, where A has child C, yields root, A, C, B. Each node gets the diagram uuid, its
     * resourceId, its stencil.id and its properties. path() returns a missing node instead of null
     * for absent fields, so absent keys don't throw.
     */
    private void traverse(String uuid, JsonNode root, List<DiagramObject> list) {
        DiagramObject diagramObject = new DiagramObject();
        list.add(diagramObject);
        diagramObject.setUuid(uuid);
        JsonNode resourceId = root.path("resourceId");
        diagramObject.setResourceId(resourceId.asText());
        JsonNode properties = root.path("properties");
        if (!properties.isNull()) {
            List<DiagramObjectProperty> propList = new ArrayList<DiagramObjectProperty>();
            Iterator<String> iterator = properties.getFieldNames();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = properties.path(key).asText();
                // A property whose text is empty is not stored, so it can't match a search.
                if (null != value && !value.isEmpty()) {
                    DiagramObjectProperty d = new DiagramObjectProperty();
                    d.setPropertyName(key);
                    d.setPropertyValue(value);
                    d.setDiagramObject(diagramObject);
                    d.setUuid(uuid);
                    propList.add(d);
                }
            }
            diagramObject.setProperties(propList);
        }
        JsonNode stencil = root.path("stencil").path("id");
        diagramObject.setStencil(stencil.asText());
        JsonNode childShapes = root.path("childShapes");
        // Non-array childShapes, including an absent field, end the recursion at this node.
        if (childShapes.isArray()) {
            for (JsonNode child : childShapes) {
                traverse(uuid, child, list);
            }
        }
    }

    @Transactional(rollbackFor = DiagramValidationException.class)
    public byte[] importAccessibleDiagramsAsZip(User user, List<String> uuids) throws DiagramValidationException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] roles = user.getRoles();
        String userName = user.getName();
        List<AccessType> accessTypes = new ArrayList<AccessType>();
        accessTypes.add(AccessType.EDIT);
        accessTypes.add(AccessType.OWNER);
        boolean superAdmin = user.isSuperAdmin();
        List<Diagram> diagrams = diagramDAO.importAccessibleDiagrams(userName, roles, accessTypes, uuids, superAdmin);
        if (diagrams.isEmpty()) {
            return null;
        }
        Bpmn2JsonUnmarshaller unmarshaller = new Bpmn2JsonUnmarshaller();
        ZipOutputStream zip = new ZipOutputStream(out);
        ZipEntry zipEntry;
        try {
            for (Diagram dgrm : diagrams) {
                zipEntry = new ZipEntry(dgrm.getUUID() + BPMN_EXT);
                zip.putNextEntry(zipEntry);
                // Decodes with the platform default charset, the same one save used to encode.
                String json = new String(dgrm.getJson());
                Definitions definitions = unmarshaller.unmarshall(json);
                definitions.eResource().save(zip, Collections.emptyMap());
            }
        } catch (IOException e) {
            throw new DiagramValidationException("exception.bpmn.zip.exception", "Error while creating bpmn file as zip.");
        } finally {
            // Closing finishes the zip archive. The bytes are read only afterwards, so the
            // returned array holds a complete archive.
            closeSilently(zip);
        }
        return out.toByteArray();
    }

    /**
     * A failure while closing is logged as a warning and not thrown, so it can't replace an
     * exception already leaving the try block.
     */
    private void closeSilently(Closeable obj) {
        try {
            obj.close();
        } catch (IOException e) {
            LOG.warn(e);
        }
    }
}
