package com.pelraria.busniess.nativeh5.callback;

/**
 * Page-specific hook handed to H5WebViewClientBase by CommonH5Activity.createInterceptor;
 * subclasses of the activity supply their own.
 */
public interface H5Interceptor {
}
