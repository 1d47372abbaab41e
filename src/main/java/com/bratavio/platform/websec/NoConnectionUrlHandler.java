package com.bratavio.platform.websec;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL handler whose openConnection always returns null, so no connection is ever opened through
 * it.
 */
final class NoConnectionUrlHandler extends URLStreamHandler
{
    final WebsiteExclusionList owner;
    
    NoConnectionUrlHandler(final WebsiteExclusionList owner) {
        this.owner = owner;
    }
    
    @Override
    protected final URLConnection openConnection(final URL url) {
        return null;
    }
}
