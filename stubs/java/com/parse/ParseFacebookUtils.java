// Stand-in for ParseFacebookUtils (Facebook sign-in is a service that can't be had here). The
// signed-in Facebook account is the one that the system properties facebook.name and
// facebook.email name; logIn links it to a real Parse user on the Parse server.
package com.parse;

import android.app.Activity;

import com.facebook.Session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import bolts.Continuation;
import bolts.Task;

public final class ParseFacebookUtils {

	private static Session session;

	private ParseFacebookUtils() {
	}

	public static void initialize(String appId) {
		// The stand-in account needs no app id.
	}

	public static boolean isLinked(ParseUser user) {
		return user.isLinked("facebook");
	}

	public static Session getSession() {
		return session;
	}

	public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback) {
		String name = System.getProperty("facebook.name");
		String email = System.getProperty("facebook.email");
		if (name == null || email == null) {
			callback.done(null, new ParseException(ParseException.OTHER_CAUSE, "No Facebook account is signed in."));
			return;
		}
		final Session opened = new Session(name, email);
		Map<String, String> authData = new HashMap<String, String>();
		authData.put("id", email);
		authData.put("access_token", "stand-in");
		ParseUser.logInWithInBackground("facebook", authData).continueWith(new Continuation<ParseUser, Void>() {
			@Override
			public Void then(Task<ParseUser> task) {
				if (task.isFaulted()) {
					Exception error = task.getError();
					callback.done(null, error instanceof ParseException ? (ParseException) error : new ParseException(error));
				} else {
					session = opened;
					callback.done(task.getResult(), null);
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}
}
