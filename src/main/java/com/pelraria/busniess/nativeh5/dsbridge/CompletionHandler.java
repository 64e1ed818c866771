package com.pelraria.busniess.nativeh5.dsbridge;

/**
 * Handed to every async bridge method (one taking JSONObject and CompletionHandler). complete
 * answers the page's "callback"; fail answers its "failCallback", and only when the page gave
 * one. Native views that finish a page action (e.g. NewUserDialog) take the same handler.
 */
public interface CompletionHandler {

    void complete(Object retValue);

    void complete();

    void fail(String message);
}
