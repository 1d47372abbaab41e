// Stand-in for com.commtouch.sdk.IPersistentAccess of the URL-filter SDK (not available here): the storage the
// app gives to Cturlfsdk.init; the SDK keeps its files (cache.dat, ctcat.txt) only through it.
package com.commtouch.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public interface IPersistentAccess {

	boolean deleteData(String name);

	Date lastModified(String name);

	InputStream openInput(String name) throws IOException;

	OutputStream openOutput(String name) throws IOException;
}
