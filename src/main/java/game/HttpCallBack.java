/*
 * One-method interface, so a caller can pass a lambda or an anonymous class that takes the body
 * text.
 */
package game;

/**
 * Receives the body that JSBridge.httpGet read; called on the request thread.
 */
public interface HttpCallBack {
    void call(String response);
}
