package com.selnoto.bpms.social.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * It is JPA entity class, contains the getter
 * and setter methods for the attributes mapped to fields of the
 * "social_comments" table.
 */
@Entity
@Table(name = "social_comments")
public class Comment {

	/** Field mapped to "commentID"  column. */
	@Id
	@GenericGenerator(name = "generator", strategy = "increment")
	@GeneratedValue(generator = "generator")
	@Column(name = "commentID")
	private Long commentID;

	/** Field mapped to "refCommentTypeId" column. */
	@Column(name = "refCommentTypeId")
	private Long refCommentTypeId;

	/** Field mapped to "threadId" column. */
	@Column(name = "threadId", length = 255)
	private String threadId;

	/** Field mapped to "createdBy" column. */
	@Column(name = "createdBy")
	private String createdBy;
        
        /** Display name of the creator; not persisted. */
        @Transient
        private String createdByName;

	/** Field mapped to "createdDate" column. */
	@Column(name = "createdDate")
	private Date createdDate;

	/** Field mapped to "commentText" column. */
	@Column(name = "commentText", length = 4000)
	private String comment;

	/**
	 * This method returns the commentID.
	 * @return Long
	 */
	public final Long getCommentID() {
		return commentID;
	}

	/**
	 * This method accept the commentID and assigns it to class level
	 * variable.
	 * @param cmtID
	 */
	public final void setCommentID(Long cmtID) {
		// Hibernate fills this through the increment generator when a new comment is saved, so it
		// stays null on a new entity until then.
		this.commentID = cmtID;
	}

	/**
	 * @return Long - returns refCommentTypeId
	 */
	public final Long getRefCommentTypeId() {
		return refCommentTypeId;
	}

	/**
	 * @param typeId to set
	 */
	public final void setRefCommentTypeId(Long typeId) {
		this.refCommentTypeId = typeId;
	}

	/**
	 * This method returns threadId
	 * @return String - returns threadId
	 */
	public final String getThreadId() {
		return threadId;
	}

	/**
	 * @param threadid to set
	 */
	public final void setThreadId(String threadid) {
		// The column is declared with length 255, and no length check is made here.
		this.threadId = threadid;
	}

	/**
	 * @return user who created the comment
	 */
	public final String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param user to set
	 */
	public final void setCreatedBy(String user) {
		this.createdBy = user;
	}

	/**
	 * @return date of creation as java.util.Date
	 */
	public final Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param date to set
	 */
	public final void setCreatedDate(Date date) {
		this.createdDate = date;
	}

	/**
	 * @return String - returns comment.
	 */
	public final String getComment() {
		return comment;
	}

	/**
	 * @param cmt to set
	 */
	public final void setComment(String cmt) {
		// The column is declared with length 4000; nothing here checks the length, so longer text
		// reaches the database unchanged.
		this.comment = cmt;
	}

    /**
     * Not persisted: a comment loaded from the database returns null here until a caller sets the
     * name, and setting it never updates any row.
     */
    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }
}
