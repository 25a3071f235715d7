/*
 * Builds a JsonString carrying longitude, latitude, a location string and userState, all passed in
 * as Strings.
 */
package com.zenmetro.json;

import cn.zenmetro.abl.network.JsonString;

public class GetLocationJsonString extends JsonString{

	
	private String longitude;
	private String latitude;
	private String location;
	private String userState;
	
	public GetLocationJsonString(String longitude, String latitude,
			String location, String userState) {
		// Passes an empty string to the superclass instead of "message", unlike most of the
		// request classes here.
		super("");
		this.longitude = longitude;
		this.latitude = latitude;
		this.location = location;
		this.userState = userState;
	}
	
	
	@Override
	public String jsonToString() {
		// The four elements are added in this order, and only while str is null.
		if(null == str){
			addElement(root, "longitude", longitude);
			addElement(root, "latitude", latitude);
			addElement(root, "location", location);
			addElement(root, "userState", userState);
		}
		return super.jsonToString();
	}

}
