/*
 * Holds one reply to a review as an author and text pair; both are null until set and are returned
 * as stored.
 */
package com.evtalin.db;

/**
 * A shop reply to a goods review.
 */
public class MGoodsCommentReply {

	private String author;
	private String comment;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
