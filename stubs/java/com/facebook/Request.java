// Stand-in for the Facebook SDK's Request (Facebook sign-in is a service that can't be had here):
// the Graph "me" request, answered on the main thread from the session's stand-in account.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(null, new Response(new IllegalStateException("Session is not open")));
					return;
				}
				Map<String, Object> me = new HashMap<String, Object>();
				me.put("name", session.name);
				me.put("email", session.email);
				callback.onCompleted(new GraphUser(me), new Response(null));
			}
		});
	}
}
