/* Stand-in for ROME's XmlReader (Android repackaging), written for this project: only the members the app calls. */
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * rome 1.0's reader, which finds the stream's encoding from its BOM and XML prolog.
 */
public class XmlReader extends com.sun.syndication.io.XmlReader {

    public XmlReader(InputStream is) throws IOException {
        super(is);
    }
}
