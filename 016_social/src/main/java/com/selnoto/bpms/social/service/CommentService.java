package com.selnoto.bpms.social.service;

import com.selnoto.bpms.social.model.Comment;

import java.util.Date;
import java.util.List;

/**
 * Every query is scoped by the pair of refCommentTypeId and threadId. Each listing method has a
 * count method with the same filters but without the ordering and paging arguments, so a caller
 * can size its pages from the count; for example, 45 comments with maxResults 20 need three calls.
 * The extra filter always sits after the pair and before orderByCol. The ID filter keeps only
 * comments whose commentID is greater than the one given. Comment IDs come from the increment
 * generator, so passing the highest ID already shown returns only comments saved since. commentId
 * is a primitive long and cannot be null, while refCommentTypeId is boxed and can be.
 */
public interface CommentService {

    /**
     * This method accepts a comment object
     * and forwards it to save method of the DAO.
     * @param comment
     */
    void addComment(Comment comment);

    /**
     * This method get all comments of an entity
     * from database, based on its type and ID.
     * @param refCommentTypeId
     * @param threadId
     * @param orderByCol
     * @param isDescOrder
     * @param startIdx
     * @param maxResults
     * @return List<Comment>
     */
    List<Comment> getComments(Long refCommentTypeId, String threadId,
            String orderByCol, boolean isDescOrder, int startIdx, int maxResults);

    /**
     * This method get all comments that are created by a particular 
     * user for a specific entity, from the database based on
     * entity type and ID.
     * @param refCommentTypeId
     * @param threadId
     * @param user
     * @param orderByCol
     * @param isDescOrder
     * @param startIdx
     * @param maxResults
     * @return List<Comment>
     */
    List<Comment> getCommentsByUser(Long refCommentTypeId, String threadId,
            String user, String orderByCol, boolean isDescOrder, int startIdx,
            int maxResults);

    /**
     * This method get all comments that are posted on a specific date
     * for a particular entity, from the database based on
     * entity type and ID.
     * @param refCommentTypeId
     * @param threadId
     * @param date
     * @param orderByCol
     * @param isDescOrder
     * @param startIdx
     * @param maxResults
     * @return List<Comment>
     */
    List<Comment> getCommentsByDate(Long refCommentTypeId, String threadId,
            Date date, String orderByCol, boolean isDescOrder, int startIdx,
            int maxResults);

    /**
     * This method get all comments that are posted after a specific date
     * for a particular entity from the database.
     * @param refCommentTypeId
     * @param threadId
     * @param fromDate
     * @param orderByCol
     * @param isDescOrder
     * @param startIdx
     * @param maxResults
     * @return List<Comment>
     */
    List<Comment> getCommentsAfterDate(Long refCommentTypeId, String threadId,
            Date fromDate, String orderByCol, boolean isDescOrder,
            int startIdx, int maxResults);

    /**
     * This method get all comments from the database, which have
     * commentID greater than the id passed to it for a particular entity.
     * @param refCommentTypeId
     * @param threadId
     * @param commentId
     * @param orderByCol
     * @param isDescOrder
     * @param startIdx
     * @param maxResults
     * @return List<Comment>
     */
    List<Comment> getCommentsAfterID(Long refCommentTypeId, String threadId,
            long commentId, String orderByCol, boolean isDescOrder,
            int startIdx, int maxResults);

    /**
     * This method returns number of comments for a specific entity.
     * @param refCommentTypeId
     * @param threadId
     * @return long
     */
    long getCommentsCount(Long refCommentTypeId, String threadId);

    /**
     * This method returns number of comments created by a specific user
     * for an entity.
     * @param refCommentTypeId
     * @param threadId
     * @param user - user who created the comment
     * @return long
     */
    long getCommentsCountByUser(Long refCommentTypeId, String threadId,
            String user);

    /**
     * This method returns number of comments created on a specific date for
     * a particular entity.
     * @param refCommentTypeId
     * @param threadId
     * @param date - comment creation date
     * @return long
     */
    long getCommentsCountByDate(Long refCommentTypeId, String threadId,
            Date date);

    /**
     * This method returns number of comments created after a specified date
     * for an entity.
     * @param refCommentTypeId
     * @param threadId
     * @param fromDate
     * @return long
     */
    long getCommentsCountAfterDate(Long refCommentTypeId, String threadId,
            Date fromDate);

    /**
     * This method returns number of comments with a higher ID
     * for an entity.
     * @param refCommentTypeId
     * @param threadId
     * @param commentId
     * @return long
     */
    long getCommentsCountAfterID(Long refCommentTypeId, String threadId,
            long commentId);

    /**
     * This method deletes the comment based on the comment id.
     * @param commentID
     */
    void deleteComment(long commentID);
}
