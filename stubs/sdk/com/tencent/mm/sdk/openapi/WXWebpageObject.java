// Stand-in for the Tencent WeChat openapi SDK (not the real SDK): web page media object.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
