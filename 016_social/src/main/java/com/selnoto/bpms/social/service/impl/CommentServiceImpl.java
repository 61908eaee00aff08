/*
 * Offers comment storage and queries as a Spring service by handing each call, with its arguments
 * unchanged, to the CommentsDAO bean qualified "social.commentsDAO". The class-level
 * @Transactional annotation asks Spring to run each public method inside a transaction, so each
 * DAO call commits or rolls back as one unit. The DAO must be injected through the setter before
 * any other method runs, because every method reads the commentsDao field. Filtering, ordering and
 * paging all come from the DAO, since this layer adds no logic of its own.
 */
package com.selnoto.bpms.social.service.impl;

import com.selnoto.bpms.social.dao.CommentsDAO;
import com.selnoto.bpms.social.model.Comment;
import com.selnoto.bpms.social.service.CommentService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation class for Comments Service 
 */
@Service("commentService")
@Transactional
public class CommentServiceImpl implements CommentService {

    /** Field with 'social.commentsDAO' qualifier is injected. */
    private CommentsDAO commentsDao;

    /** This sets the properties of the field using setter injection. */
    @Autowired
    @Qualifier("social.commentsDAO")
    public final void setcommentsDao(CommentsDAO dao) {
        // Spring calls this during wiring; until it does, commentsDao is null and every service
        // method would throw NullPointerException.
        this.commentsDao = dao;
    }

    /** {@inheritDoc} */
    @Override
    public final void addComment(Comment comment) {
        // The comment is saved as given: this layer sets no creator or date, so callers fill those
        // in, while the entity maps commentID to an increment generator.
        commentsDao.saveComment(comment);
    }

    /** {@inheritDoc} */
    @Override
    public final List<Comment> getComments(Long refCommentTypeId,
            String threadId, String orderByCol, boolean isDescOrder,
            int startIdx, int maxResults) {
        // orderByCol, isDescOrder, startIdx and maxResults pass straight through, so the meaning
        // of the column name and of the paging bounds is decided by the DAO.
        return commentsDao.getComments(refCommentTypeId, threadId, orderByCol,
                isDescOrder, startIdx, maxResults);
    }

    /** {@inheritDoc} */
    @Override
    public final long getCommentsCount(Long refCommentTypeId, String threadId) {
        // Pairs with getComments for paging: for example, a count of 45 with maxResults 20 gives
        // three pages, the last holding 5 comments.
        return commentsDao.getCommentsCount(refCommentTypeId, threadId);
    }

    /** {@inheritDoc} */
    @Override
    public final List<Comment> getCommentsByUser(Long refCommentTypeId,
            String threadId, String user, String orderByCol,
            boolean isDescOrder, int startIdx, int maxResults) {
        // Same pass-through as getComments, with user added as an extra filter argument.
        return commentsDao.getCommentsByUser(refCommentTypeId, threadId, user,
                orderByCol, isDescOrder, startIdx, maxResults);
    }

    /** {@inheritDoc} */
    @Override
    public final List<Comment> getCommentsByDate(Long refCommentTypeId,
            String threadId, Date date, String orderByCol, boolean isDescOrder,
            int startIdx, int maxResults) {
        return commentsDao.getCommentsByDate(refCommentTypeId, threadId, date,
                orderByCol, isDescOrder, startIdx, maxResults);
    }

    /** {@inheritDoc} */
    @Override
    public final List<Comment> getCommentsAfterDate(Long refCommentTypeId,
            String threadId, Date fromDate, String orderByCol,
            boolean isDescOrder, int startIdx, int maxResults) {
        return commentsDao.getCommentsAfterDate(refCommentTypeId, threadId,
                fromDate, orderByCol, isDescOrder, startIdx, maxResults);
    }

    /** {@inheritDoc} */
    @Override
    public final List<Comment> getCommentsAfterID(Long refCommentTypeId,
            String threadId, long commentId, String orderByCol,
            boolean isDescOrder, int startIdx, int maxResults) {
        // commentId is a primitive long, so unlike refCommentTypeId it can never arrive as null.
        return commentsDao.getCommentsAfterID(refCommentTypeId, threadId,
                commentId, orderByCol, isDescOrder, startIdx, maxResults);
    }

    /** {@inheritDoc} */
    @Override
    public final long getCommentsCountByUser(Long refCommentTypeId,
            String threadId, String user) {
        return commentsDao.getCommentsCountByUser(refCommentTypeId, threadId,
                user);
    }

    /** {@inheritDoc} */
    @Override
    public final long getCommentsCountByDate(Long refCommentTypeId,
            String threadId, Date date) {
        return commentsDao.getCommentsCountByDate(refCommentTypeId, threadId,
                date);
    }

    /** {@inheritDoc} */
    @Override
    public final long getCommentsCountAfterDate(Long refCommentTypeId,
            String threadId, Date fromDate) {
        return commentsDao.getCommentsCountAfterDate(refCommentTypeId,
                threadId, fromDate);
    }

    /** {@inheritDoc} */
    @Override
    public final long getCommentsCountAfterID(Long refCommentTypeId,
            String threadId, long commentId) {
        return commentsDao.getCommentsCountAfterID(refCommentTypeId, threadId,
                commentId);
    }

    /** {@inheritDoc} */
    @Override
    public final void deleteComment(long commentID) {
        // The delete runs inside the class-level transaction, and the DAO alone decides what
        // happens for an ID that does not exist.
        commentsDao.deleteComment(commentID);
    }
}
