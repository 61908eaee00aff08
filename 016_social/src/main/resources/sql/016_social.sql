-- 016_social: comments on the threads of a module (com.selnoto.bpms.social.model.Comment).
CREATE TABLE social_comments (
  commentID BIGINT NOT NULL PRIMARY KEY,
  refCommentTypeId BIGINT,
  threadId VARCHAR(255),
  createdBy VARCHAR(255),
  createdDate TIMESTAMP,
  commentText VARCHAR(4000)
);
CREATE INDEX idx_social_comments_thread ON social_comments (refCommentTypeId, threadId);
