// Stand-in for the Umeng social SDK (not the real SDK): kind of service asked of the factory.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
