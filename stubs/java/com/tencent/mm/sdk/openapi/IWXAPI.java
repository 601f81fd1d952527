package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
