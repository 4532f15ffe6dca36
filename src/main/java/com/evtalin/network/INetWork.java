/*
 * Declares one no-argument operation, getInfo, returning nothing, that implementing classes must
 * provide.
 */
package com.evtalin.network;

public interface INetWork {
    public void getInfo();
}
