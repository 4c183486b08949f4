/*
 * Click handler whose onClick is empty, so every click on its view is ignored.
 */
package com.melrenex.madhyapradeshnews;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{
	final CMainActivity activity;
	
	NoOpClickListener(CMainActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		
	}
}
