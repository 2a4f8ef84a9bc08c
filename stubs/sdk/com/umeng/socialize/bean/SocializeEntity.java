// Stand-in for the Umeng social SDK (not the real SDK): the entity a client request reports; it carries nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
