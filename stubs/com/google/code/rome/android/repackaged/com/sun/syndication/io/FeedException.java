/* Stand-in for ROME's FeedException (Android repackaging), written for this project: only the members the app calls. */
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

public class FeedException extends Exception {

    public FeedException(String message, Throwable cause) {
        super(message, cause);
    }
}
