// Stand-in for the Umeng social SDK (not the real SDK): error reported to an auth listener (never raised here).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
