/* Stand-in for Fabric's Kit, written for this project: only the members the app calls. */
package io.fabric.sdk.android;

public abstract class Kit {
}
