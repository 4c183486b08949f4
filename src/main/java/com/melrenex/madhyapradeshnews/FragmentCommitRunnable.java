/*
 * Puts the activity's current fragment into the content frame and adds the change to the back
 * stack.
 */
package com.melrenex.madhyapradeshnews;

class FragmentCommitRunnable implements Runnable
{
	final FragmentRotationTask task;
	
	FragmentCommitRunnable(FragmentRotationTask t) { 
		task = t;
	}
	
	@Override
	public void run()
	{
		// commitAllowingStateLoss does not throw if the activity state is already saved;
		// currentFragment is read when this runs, not when it is posted.
		task.activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, task.activity.currentFragment).addToBackStack(null).commitAllowingStateLoss();			
	}
}
