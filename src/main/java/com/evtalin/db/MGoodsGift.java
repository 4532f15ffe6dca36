package com.evtalin.db;

/**
 * A gift of a goods as the goods detail reply lists it; nothing reads its content.
 */
public class MGoodsGift {
}
