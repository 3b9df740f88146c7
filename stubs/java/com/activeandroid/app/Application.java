// Stand-in for ActiveAndroid's application class (ActiveAndroid is not served by any registry
// here): the manifest names it so that the SQLite database opens when the app starts.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
}
