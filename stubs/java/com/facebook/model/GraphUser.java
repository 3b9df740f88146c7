// Stand-in for the Facebook SDK's GraphUser (Facebook sign-in is a service that can't be had here):
// the "me" of the stand-in Facebook account, its name and its properties such as "email".
package com.facebook.model;

import java.util.Map;

public class GraphUser {

	private final Map<String, Object> properties;

	public GraphUser(Map<String, Object> properties) {
		this.properties = properties;
	}

	public String getName() {
		return (String) properties.get("name");
	}

	public Object getProperty(String propertyName) {
		return properties.get(propertyName);
	}
}
