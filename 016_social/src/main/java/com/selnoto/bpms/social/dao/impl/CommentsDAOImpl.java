/*
 * Stores, loads, deletes and queries Comment entities through the Hibernate session supplied by
 * Spring's HibernateDaoSupport. Every list query builds a Criteria on Comment, adds the shared
 * type and thread filters through addRestrictionIfNotNull, adds any condition of its own (creator,
 * day range, date floor or id floor), then applies order and paging. Each count method builds the
 * same filters under a distinct-id count projection, so a count matches the total of the list
 * method with the same filters. The day range used by both by-date methods comes from createdOn.
 * Read methods log and swallow session and Hibernate failures, so a failed query yields null for
 * lists and 0 for counts, while saveComment passes its failure on.
 */
package com.selnoto.bpms.social.dao.impl;

import com.selnoto.bpms.social.dao.CommentsDAO;
import com.selnoto.bpms.social.model.Comment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of a comments DAO that uses hibernate.
 * 
 */
public class CommentsDAOImpl extends HibernateDaoSupport implements CommentsDAO {
    /**
     * Shared by every instance; all failures in this class are logged here at warn level, with the
     * exception attached.
     */
    private static Logger log = Logger.getLogger(CommentsDAOImpl.class);

    /**
     * A failed save is logged and thrown on, so the caller learns that the comment was not stored.
     */
    @Override
    public final void saveComment(Comment comment) {
        try {
			// The creation time is always set here, overwriting any value the caller put on the
			// comment, so the date-based queries below see the moment of the save.
			comment.setCreatedDate(new Date());
            getSession().save(comment);
        } catch (Exception ex) {
        	log.warn( "Exception in DAO while saving comment : ", ex );
        	throw ex;
        }
    }

    @Override
    public final Comment getComment(long commentID) {
        // Stays null when no row has this id, or when one of the two caught failures occurs, so
        // callers cannot tell a missing comment from a failed read.
        Comment comment = null;

        try {
            comment = (Comment) getSession().get(Comment.class, commentID);
        } catch ( DataAccessResourceFailureException e ) {
        	log.warn( "Exception in DAO while reading comment : ", e );
        } catch ( IllegalStateException e ) {
        	log.warn( "Exception in DAO while reading comment : ", e );
        }

        return comment;
    }

    @Override
    public final void deleteComment(long commentID) {
        try {
            // Loading first lets an unknown id end quietly with nothing deleted; getComment
            // catches its own read failures, so a failed read is logged there and this method then
            // deletes nothing.
            Comment comment = getComment(commentID);
            if ( comment != null ) {
                getSession().delete(comment);
            }
        } catch ( DataAccessResourceFailureException e ) {
        	log.warn( "Exception in DAO while deleting comment : ", e );
        } catch ( IllegalStateException e ) {
        	log.warn( "Exception in DAO while deleting comment : ", e );
        }
    }

	/**
	 * A null or 0 type id and a null threadId each drop their filter, so getComments(0L, null,
	 * ...) pages through every comment. The ordering is built first from orderByCol, which must be
	 * a Comment property name such as commentID. Paging is zero-based: start 20 with max 10
	 * returns the 21st to 30th matching rows. Any caught failure leaves the result null rather
	 * than an empty list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final List<Comment> getComments(Long refCommentTypeId, String threadId,
											String orderByCol, boolean order, int start, int max) {
		List<Comment> comments = null;

		try {
			Order ord = null;
			if ( order ) {
				ord = Order.asc(orderByCol);
			} else {
				ord = Order.desc(orderByCol);				
			}

			Criteria criteria = getSession().createCriteria(Comment.class);
			// The ternary maps 0 to null so addRestrictionIfNotNull skips the type filter; a type
			// id of 5 instead adds refCommentTypeId = 5.
			addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
			addRestrictionIfNotNull(criteria, "threadId", threadId);
			comments =  criteria
					.addOrder(ord)
					.setFirstResult(start)
					.setMaxResults(max)
					.list();

		} catch (DataAccessResourceFailureException e) {
			log.warn("Exception in DAO while reading comment : ", e);
		} catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		}

		return comments;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final List<Comment> getCommentsByUser(Long refCommentTypeId, String threadId, String user,
			String orderByCol, boolean order, int start, int max) {
		List<Comment> comments = null;
		try {
			Order ord = null;
			if ( order ) {
				ord = Order.asc(orderByCol);
			} else {
				ord = Order.desc(orderByCol);
			}

			Criteria criteria = getSession().createCriteria(Comment.class);
			addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
			addRestrictionIfNotNull(criteria, "threadId", threadId);
			
			// Unlike type and thread, the creator filter is not optional: it is added even when
			// user is null.
			comments = criteria.add(Restrictions.eq("createdBy", user))
						.addOrder(ord)
						.setFirstResult(start)
						.setMaxResults(max)
						.list();
			
		} catch (DataAccessResourceFailureException e) {
			log.warn("Exception in DAO while reading comment : ", e);
		} catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		}
		return comments;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final List<Comment> getCommentsByDate(Long refCommentTypeId, String threadId, Date date,
			String orderByCol, boolean order, int start, int max) {
		List<Comment> comments = null;
		try {
			Order ord = null;
			if ( order ) {
				ord = Order.asc(orderByCol);
			} else {
				ord = Order.desc(orderByCol);
			}

			Criteria criteria = getSession().createCriteria(Comment.class);
			addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
			addRestrictionIfNotNull(criteria, "threadId", threadId);
			
			// Any time on that day: the date comes as yyyy-MM-dd, at midnight.
			comments = criteria.add(createdOn(date))
						.addOrder(ord)
						.setFirstResult(start)
						.setMaxResults(max)
						.list();
			
		} catch (DataAccessResourceFailureException e) {
			log.warn("Exception in DAO while reading comment : ", e);
		} catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		}
		return comments;
	}

	@SuppressWarnings("unchecked")
    @Override
    public final List<Comment> getCommentsAfterDate(Long refCommentTypeId, String threadId, Date fromDate,
			String orderByCol, boolean order, int start, int max) {
		List<Comment> comments = null;
        try {
			Order ord = null;
			if ( order ) {
				ord = Order.asc(orderByCol);
			} else {
				ord = Order.desc(orderByCol);
			}
			
			Criteria criteria = getSession().createCriteria(Comment.class);
			addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
			addRestrictionIfNotNull(criteria, "threadId", threadId);
			
			// The bound is inclusive: a comment created exactly at fromDate is returned, unlike
			// the strict greater-than used for ids.
			comments = criteria.add(Restrictions.ge("createdDate", fromDate))
						.addOrder(ord)
						.setFirstResult(start)
						.setMaxResults(max)
						.list();

        } catch (DataAccessResourceFailureException e) {
			log.warn("Exception in DAO while reading comment : ", e);
        } catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		}

        return comments;
    }

	@SuppressWarnings("unchecked")
    @Override
	public final List<Comment> getCommentsAfterID(Long refCommentTypeId, String threadId,
			long commentId, String orderByCol, boolean order, int start, int max) {
		List<Comment> comments = null;
        try {
			Order ord = null;
			if ( order ) {
				ord = Order.asc(orderByCol);
			} else {
				ord = Order.desc(orderByCol);
			}
			
			Criteria criteria = getSession().createCriteria(Comment.class);
			addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
			addRestrictionIfNotNull(criteria, "threadId", threadId);
			
			// Only later ids: with commentId 5, comments 6, 7 and later are returned.
			comments = criteria.add(Restrictions.gt("commentID", commentId))
						.addOrder(ord)
						.setFirstResult(start)
						.setMaxResults(max)
						.list();

        } catch (DataAccessResourceFailureException e) {
			log.warn("Exception in DAO while reading comment : ", e);
        } catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		}

        return comments;
    }

    /**
     * Counting distinct commentID under the same filters as getComments gives the total a pager
     * needs next to a page; uniqueResult returns one Long, unboxed into count. Only this count
     * method carries the transactional annotation, so it joins a running transaction or starts a
     * new one.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public final long getCommentsCount(Long refCommentTypeId, String threadId) {
        long count = 0;
        
        try {
            Criteria criteria = getSession().createCriteria(Comment.class);
            // Setting the projection before the restrictions is fine, because the Criteria applies
            // projection and restrictions together when uniqueResult runs.
            criteria.setProjection(Projections.countDistinct("commentID"));
            
    		addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
    		addRestrictionIfNotNull(criteria, "threadId", threadId);
            
            count = (Long)criteria.uniqueResult();

        } catch (DataAccessResourceFailureException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        } catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        }

        // 0 is returned both when nothing matches and after a caught failure; callers cannot tell
        // the two apart.
        return count;
    }

    @Override
    public final long getCommentsCountByUser(Long refCommentTypeId, String threadId, String user) {
        long count = 0;
        try {
            Criteria criteria = getSession().createCriteria(Comment.class);
            criteria.setProjection(Projections.countDistinct("commentID"));
            
    		addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
    		addRestrictionIfNotNull(criteria, "threadId", threadId);
            // Kept identical to the creator filter in getCommentsByUser so this count equals that
            // list's total.
            criteria.add(Restrictions.eq("createdBy", user));
            
            count = (Long)criteria.uniqueResult();

        } catch (DataAccessResourceFailureException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        } catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        }

        return count;
    }

    @Override
    public final long getCommentsCountByDate(Long refCommentTypeId, String threadId, Date date) {
        long count = 0;
        try {
            Criteria criteria = getSession().createCriteria(Comment.class);
            criteria.setProjection(Projections.countDistinct("commentID"));
            
    		addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
    		addRestrictionIfNotNull(criteria, "threadId", threadId);
            // Uses the same day range as getCommentsByDate, so this count and that list agree on
            // which comments fall on the day.
            criteria.add(createdOn(date));
            
            count = (Long)criteria.uniqueResult();

        } catch (DataAccessResourceFailureException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        } catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        }

        return count;
    }

    @Override
    public final long getCommentsCountAfterDate(Long refCommentTypeId, String threadId, Date fromDate) {
        long count = 0;
        try {
            Criteria criteria = getSession().createCriteria(Comment.class);
            criteria.setProjection(Projections.countDistinct("commentID"));
            
    		addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
    		addRestrictionIfNotNull(criteria, "threadId", threadId);
            // Same inclusive lower bound as getCommentsAfterDate, keeping the count in step with
            // that list.
            criteria.add(Restrictions.ge("createdDate", fromDate));
            
            count = (Long)criteria.uniqueResult();

        } catch (DataAccessResourceFailureException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        } catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        }
        
        return count;
    }

	@Override
	public final long getCommentsCountAfterID(Long refCommentTypeId, String threadId, long commentId) {
        long count = 0;
        try {
            Criteria criteria = getSession().createCriteria(Comment.class);
            criteria.setProjection(Projections.countDistinct("commentID"));
            
    		addRestrictionIfNotNull(criteria, "refCommentTypeId", (refCommentTypeId != null && refCommentTypeId != 0) ? refCommentTypeId : null);
    		addRestrictionIfNotNull(criteria, "threadId", threadId);
            // Strict greater-than, as in getCommentsAfterID: the comment with the given id itself
            // is never counted.
            criteria.add(Restrictions.gt("commentID", commentId));
            
            count = (Long)criteria.uniqueResult();

        } catch (DataAccessResourceFailureException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        } catch (IllegalStateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
		} catch (HibernateException e) {
            log.warn("Exception in DAO while reading comment : ", e);
        }
        
        return count;
    }
    
    /** Created at any time on the day that starts at the given midnight. */
    private static Criterion createdOn(Date day) {
        // The range is half-open, from the given instant up to but not including the same instant
        // one calendar day later, so a comment stamped at the next midnight belongs to the next
        // day only. Calendar.add carries past month and year ends, so the last day of a month runs
        // to the first of the next. Calendar.getInstance uses the JVM's default time zone and
        // locale.
        Calendar next = Calendar.getInstance();
        next.setTime(day);
        next.add(Calendar.DAY_OF_MONTH, 1);
        return Restrictions.and(Restrictions.ge("createdDate", day), Restrictions.lt("createdDate", next.getTime()));
    }

    /**
     * Only a non-null value narrows the query; a null leaves that property unfiltered instead of
     * matching rows whose property is null.
     */
    private void addRestrictionIfNotNull(Criteria criteria, String propertyName, Object value) {
    	if ( value != null ) {
    		criteria.add(Restrictions.eq(propertyName, value));
    	}
    }
}
