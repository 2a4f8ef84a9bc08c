// Stand-in for the Umeng social SDK (not the real SDK): a piece of media attached to a share.
package com.umeng.socialize.media;

public interface UMediaObject {
}
