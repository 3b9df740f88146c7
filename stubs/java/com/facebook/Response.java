// Stand-in for the Facebook SDK's Response (Facebook sign-in is a service that can't be had here):
// the outcome of a Request, with its error when it failed.
package com.facebook;

public class Response {

	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	public Exception getError() {
		return error;
	}
}
