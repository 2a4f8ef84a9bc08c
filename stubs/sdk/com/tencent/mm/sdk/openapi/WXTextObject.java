// Stand-in for the Tencent WeChat openapi SDK (not the real SDK): text media object.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
