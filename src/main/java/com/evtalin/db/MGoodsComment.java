package com.evtalin.db;

/**
 * Review summary the goods detail reply carries; nothing reads its content.
 */
public class MGoodsComment {
}
