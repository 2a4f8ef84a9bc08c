// Stand-in for the AdsMogo ad SDK (not the real SDK): extra config values: banner colours as hex without '#'.
package com.adsmogo.model.obj;

public class Extra {
    public String bgColor;
    public String textColor;
}
