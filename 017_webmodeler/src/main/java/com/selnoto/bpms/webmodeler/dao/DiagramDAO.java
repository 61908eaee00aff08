package com.selnoto.bpms.webmodeler.dao;

import com.selnoto.bpms.webmodeler.AccessType;
import com.selnoto.bpms.webmodeler.model.Diagram;
import com.selnoto.bpms.webmodeler.model.DiagramAccess;
import com.selnoto.bpms.webmodeler.model.DiagramObject;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;

import java.util.List;
import java.util.Set;

/**
 * Persistence operations for diagrams, their access holders and diagram objects. Every failure
 * surfaces as DiagramValidationException.
 */
public interface DiagramDAO
{

    /**
     * Lists all diagrams without any access filtering.
     */
    List<Diagram> listDiagrams() throws DiagramValidationException;

    /**
     * Looks up one diagram by UUID and returns null when none matches.
     */
    Diagram getDiagram(String id) throws DiagramValidationException;

    void saveDiagram(Diagram BpmnDiagram) throws DiagramValidationException;

    /**
     * Deletes the diagrams whose UUIDs are listed. UUIDs that match nothing are passed over.
     */
    void deleteDiagram(List<String> ids) throws DiagramValidationException;

    /**
     * Replaces the access entries for the given entity names and for the given action code with
     * accessHolders, and records updatedBy as the editor.
     */
    void setAccessHolders(String UUId, Set<DiagramAccess> accessHolders, int action,
            Set<String> entitySet, String updatedBy) throws DiagramValidationException;

    /**
     * Flips the ready flag of each listed diagram, so calling it twice with the same UUID restores
     * the original state.
     */
    void readyToImport(List<String> ids) throws DiagramValidationException;

    /**
     * Lists the diagrams the user reaches through a user or role access entry, plus the diagrams
     * the user created.
     */
    List<Diagram> listDiagrams(String user, List<String> roles) throws DiagramValidationException;

    void saveDiagramObjects(List<DiagramObject> diagramObject) throws DiagramValidationException;

    void deleteDiagramObjects(List<String> ids) throws DiagramValidationException;

    /**
     * List the UUIDs of all readyToImport={@linkplain Diagram}s that are accessible to or owned by
     * the user {@code userName}. However if {@code superAdmin} is {@code true}, then skip the
     * access criteria check (user or role access), allowing to list the UUIDs of all
     * readyToImport diagrams in the system.
     * 
     * @param userName
     *            the identity of the user that wants to access the list of readyToImport diagrams
     * @param roles
     *            all the roles of user {@code userName}
     * @param superAdmin
     *            If the {@code userName} is a BPM server administrator
     * @return a List of UUIDs, each an accessible readyToImport={@linkplain Diagram}, or the empty
     *         list
     * @throws DiagramValidationException
     *             in the case of error on listing the accessible readyToImport={@linkplain Diagram}s
     */
    List<String> listReadyToImportAccessibleDiagramUUIDs(String userName, String[] roles,
            List<AccessType> accessTypes, boolean superAdmin) throws DiagramValidationException;

    /**
     * List the readyToImport={@linkplain Diagram}s among the given UUIDs that are accessible to
     * or owned by the user {@code userName}.
     * <p>
     * If the user {@code superAdmin} is {@code true}, then the criteria check (user or role access)
     * is disregarded, allowing to list any readyToImport diagram among the given UUIDs.
     * </p>
     * 
     * @param userName
     *            the identity of the user that wants to access the list of readyToImport diagrams
     * @param roles
     *            all the roles of user {@code userName}
     * @param superAdmin
     *            If the {@code userName} is a BPM server administrator
     * @param uuids
     *            the UUIDs of the requested diagrams
     * 
     * @return a list of the matching {@linkplain Diagram}s. An empty list if there is not found
     *         readyToImport {@linkplain Diagram}s accessible to the user {@code userName}
     * @throws DiagramValidationException
     *             in the case of error on listing the accessible readyToImport={@linkplain Diagram}s
     */
    List<Diagram> importAccessibleDiagrams(String userName, String[] roles,
            List<AccessType> accessTypes, List<String> uuids, boolean superAdmin)
            throws DiagramValidationException;

}
