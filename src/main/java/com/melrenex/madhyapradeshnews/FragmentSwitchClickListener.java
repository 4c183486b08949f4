/*
 * Click handler that defers the fragment switch by posting FragmentSwitchRunnable to a Handler on
 * the clicking thread's looper, so the switch runs after the click returns.
 */
package com.melrenex.madhyapradeshnews;

import android.os.Handler;
import android.view.View;

class FragmentSwitchClickListener implements View.OnClickListener
{
	final CMainActivity activity;
	
	FragmentSwitchClickListener(CMainActivity a) {
		activity = a;	
	}
	
	@Override
	public void onClick(View view)
	{
		new Handler().post(new FragmentSwitchRunnable(this));
	}
}
