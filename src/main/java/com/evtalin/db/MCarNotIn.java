package com.evtalin.db;

/**
 * A cart entry the server left out of the cart; nothing reads its content.
 */
public class MCarNotIn {
}
