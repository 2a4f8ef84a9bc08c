// Stand-in for the AdsMogo ad SDK (not the real SDK): one ad network's slot: key is the network's app id, key2 its second key.
package com.adsmogo.model.obj;

public class Ration {
    public String key;
    public String key2;
}
