package com.selnoto.bpms.social.dao;

import com.selnoto.bpms.social.model.Comment;

import java.util.Date;
import java.util.List;

/**
 * Interface that will allow access to read / write comments and
 * isolate the persistent store from higher levels of the application
 * 
 */
public interface CommentsDAO {
	/**
	 * Save a specific comments.
	 * 
	 * @param comment Information for the comment to be stored
	 */
	public void saveComment(Comment comment);

	/**
	 * Read a specific comments.
	 * 
	 * @param commentID Comment's identifier
	 * @return The corresponding comments information object
	 */
	public Comment getComment(long commentID);

	/**
	 * Delete the comment corresponding to the provided comment ID
	 * 
	 * @param commentID Comment's identifier
	 */
	public void deleteComment(long commentID);

	/**
	 * Get a list of comments of the given type and threadId.
	 * 
	 * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
	 * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
	 * @param orderByCol Order comments by field -- "modifiedDate", "commentID" ...
	 * @param order Is ascending -- true is 'asc', false is 'desc'
	 * @param start Starting row number (Zero-based): 0 = first in list
	 * @param max Maximum number of rows to return
	 * @return List of comments instances in the order they were read from the persistent store.
	 */
	public List<Comment>getComments( Long refCommentTypeId, String threadId,
			String orderByCol, boolean order, int start, int max);

	/**
	 * Get a list of comments of the given type and threadId, and with a given createdBy user.
	 * 
	 * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
	 * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
	 * @param user CreatedBy user
     * @param orderByCol Order comments by field -- "modifiedDate", "commentID" ...
     * @param order Is ascending -- true is 'asc', false is 'desc'
     * @param start Starting row number (Zero-based): 0 = first in list
     * @param max Maximum number of rows to return
	 * @return List of comment instances in the order read from the persistent store.
	 */
	public List<Comment>getCommentsByUser( Long refCommentTypeId, String threadId, String user, 
			String orderByCol, boolean order, int start, int max);	

	/**
     * Get a list of comments of a given type and threadId, that were created at any time on a certain day
     * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
     * @param createdDate CreatedBy date
     * @param orderByCol Order comments by field -- "modifiedDate", "commentID" ...
     * @param order Is ascending -- true is 'asc', false is 'desc'
     * @param start Starting row number (Zero-based): 0 = first in list
     * @param max Maximum number of rows to return
	 * @return List of comment instances in the order they were read from the persistent store
	 */
    public List<Comment>getCommentsByDate(Long refCommentTypeId, String threadId, Date createdDate,
            String orderByCol, boolean order, int start, int max);
	
    /**
     * Get a list of comments of a given type and threadId, that were created at or after a certain date/time
     * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
     * @param createdDate CreatedBy date
	 * @param orderByCol Order comments by field -- "modifiedDate", "commentID" ...
	 * @param order Is ascending -- true is 'asc', false is 'desc'
	 * @param start Starting row number (Zero-based): 0 = first in list
	 * @param max Maximum number of rows to return
     * @return List of comment instances in the order they were read from the persistent store
     */
    public List<Comment> getCommentsAfterDate(Long refCommentTypeId, String threadId, Date createdDate,
            String orderByCol, boolean order, int start, int max);
    
	/**
	 * Get a list of comments of a given type and threadId, whose ID is greater than the given ID
	 * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
	 * @param commentId The ID of the comment
     * @param orderByCol Order comments by field -- "modifiedDate", "commentID" ...
     * @param order Is ascending -- true is 'asc', false is 'desc'
     * @param start Starting row number (Zero-based): 0 = first in list
     * @param max Maximum number of rows to return
	 * @return List of comment instances in the order they were read from the persistent store
	 */
    public List<Comment> getCommentsAfterID( Long refCommentTypeId, String threadId,
			long commentId, String orderByCol, boolean order, int start, int max );

    /**
	 * Get a total count of all the comments of a given type and threadId
	 * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
	 * @return The number of comments satisfying the given criteria
	 */
	public long getCommentsCount(Long refCommentTypeId, String threadId);

	/**
     * Get a total count of all the comments of a given type and threadId, and with a given createdBy user.
     * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
     * @param user CreatedBy user
     * @return The number of comments satisfying the given criteria
     */
    public long getCommentsCountByUser(Long refCommentTypeId, String threadId, String user);

    /**
     * Get a total count of all the comments of a given type and threadId, that were created at any time on a certain day
     * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
     * @param createdDate CreatedBy date
     * @return The number of comments satisfying the given criteria
     */
    public long getCommentsCountByDate(Long refCommentTypeId, String threadId, Date createdDate);

    /**
     * Get a total count of all the comments of a given type and threadId, that were created at or after a certain date/time
     * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
     * @param createdDate CreatedBy date
     * @return The number of comments satisfying the given criteria
     */
    public long getCommentsCountAfterDate(Long refCommentTypeId, String threadId, Date createdDate);

    /**
     * Get a total count of all the comments of a given type and threadId, whose ID is greater than the given ID
     * 
     * @param refCommentTypeId Identifies if we want only comments of a certain type or all (0 for all comment types)
     * @param threadId Comments are logged under certain arbitrary thread IDs. This allows grouping of comments under a single thread
	 * @param commentId The ID of the comment
     * @return The number of comments satisfying the given criteria
     */
    public long getCommentsCountAfterID(Long refCommentTypeId, String threadId,
            long commentId);
}
