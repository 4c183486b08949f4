package com.melrenex.madhyapradeshnews.webview;

import android.os.AsyncTask;

import java.net.InetAddress;

/**
 * Looks up the given host name; pingGoogleServer waits for the result with get(). Any failure
 * counts as unreachable.
 */
class ReachabilityCheckTask extends AsyncTask<String, Void, Boolean> {
	final WebPageFragment fragment;

	ReachabilityCheckTask(WebPageFragment webpagefragment) {
		fragment = webpagefragment;
	}

	@Override
	protected Boolean doInBackground(String... hosts) {
		try {
			// Only name resolution is tried and no connection is made, so a host that resolves
			// counts as reachable.
			InetAddress.getByName(hosts[0]);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
