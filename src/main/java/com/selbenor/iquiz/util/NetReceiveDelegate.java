/*
 * A callback pair through which NetUtil hands a request's decoded response, or a failure message,
 * to a listener.
 */
package com.selbenor.iquiz.util;

public interface NetReceiveDelegate {
    public void receiveSuccess(NetReceiveDelegate delegate, String result);
    public void receiveFail(NetReceiveDelegate delegate, String msg);
}
