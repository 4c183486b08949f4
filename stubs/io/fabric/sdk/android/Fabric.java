/* Stand-in for Fabric's Fabric, written for this project: only the members the app calls. */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * No crash is reported anywhere, so the kits have nothing to start.
 */
public class Fabric {

    private static Fabric singleton = null;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
