package com.ixvetia.flickrphotoviewer;

import android.app.Activity;

/**
 * Action to perform with tab.
 */
public interface IAction {

	/**
	 * Executes action. 
	 * @param activity current actionbar activity.
	 */
	void execute(Activity activity);
}
