/*
 * URLStreamHandler whose openConnection returns null for every URL; it only stores the
 * RestrictedWebsites instance passed to its constructor.
 */
package com.bratavio.platform.websec;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class NullUrlStreamHandler extends URLStreamHandler {

    final RestrictedWebsites owner;

    NullUrlStreamHandler(RestrictedWebsites restrictedwebsites) {
        owner = restrictedwebsites;
    }

    @Override
    protected final URLConnection openConnection(URL url) {
        return null;
    }
}
