// Stands in for the WeChat SDK's request base class (WeChat sends the app no requests here).
package com.tencent.mm.sdk.modelbase;

/**
 * A request from WeChat to the app.
 */
public class BaseReq {
}
