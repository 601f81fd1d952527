package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's "send a message" request.
 */
public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
