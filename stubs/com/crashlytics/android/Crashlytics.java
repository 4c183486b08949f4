/* Stand-in for Crashlytics' Crashlytics kit, written for this project: only the members the app calls. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
