// Stands in for the Umeng push SDK's message: only the fields the app reads.
package com.umeng.message.entity;

/**
 * A push message: custom is the app's own payload, builder_id picks a notification style.
 */
public class UMessage {
	public String custom;
	public int builder_id;
}
