// Stand-in for the Facebook SDK's Session (Facebook sign-in is a service that can't be had here):
// the open session of the stand-in Facebook account that ParseFacebookUtils.logIn signed in.
package com.facebook;

public class Session {

	final String name;
	final String email;

	public Session(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public boolean isOpened() {
		return email != null;
	}
}
