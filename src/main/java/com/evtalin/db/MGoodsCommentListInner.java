/*
 * Declares no fields or methods, so an instance holds no data of its own.
 */
package com.evtalin.db;

public class MGoodsCommentListInner {
}
