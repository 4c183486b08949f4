/*
 * Reports a page's load progress in the activity title and progress bar while the fragment is
 * attached. It dismisses the progress dialog at 100 percent, or at once when the fragment is
 * detached.
 */
package com.melrenex.madhyapradeshnews.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melrenex.madhyapradeshnews.R;

class ProgressChromeClient extends WebChromeClient {
	final UrlLoadRunnable loader;

	ProgressChromeClient(UrlLoadRunnable urlloadrunnable) {
		super();
		loader = urlloadrunnable;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (loader.fragment.isAdded()) {
			String loadingTitle = loader.fragment.getResources().getString(
					R.string.page_is_loading)
					+ newProgress + "%";
			loader.fragment.getActivity().setTitle(loadingTitle);
			loader.fragment.getActivity().setProgress(newProgress);
			if (newProgress == 100) {
				// At 100 the loading text gives way to the paper name, or to the app name when
				// that name is empty.
				if (loader.fragment.paperName.length() > 0) {
					loader.fragment.getActivity().setTitle(
							loader.fragment.paperName);
				} else {
					loader.fragment.getActivity().setTitle(R.string.app_name);
				}
				loader.fragment.dismissProgressDialog();
			}
		} else {
			loader.fragment.dismissProgressDialog();
		}
	}

}
