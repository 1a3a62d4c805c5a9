/*
 * Holds the mdc and mds values of a user-authentication reply, which process builds for command 5.
 * Missing or null keys leave them empty, and both are logged as read.
 */
package com.zalsalor.nfc_network.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthRequestStruct extends DefaultRequestStruct {
	public static final String TAG = "UserAuthRequestStruct";
	
	public String mdc;
	public String mds;
	public UserAuthRequestStruct() {
		type = REQUEST_TYPE_USER_AUTH;
		
		this.mdc = "";
		this.mds = "";
	}

	@Override
	protected boolean setData(JSONObject resultObj) throws JSONException {
		if(!resultObj.isNull("mdc")){
			this.mdc = resultObj.get("mdc").toString();
		}
		
		if(!resultObj.isNull("mds")){
			this.mds = resultObj.get("mds").toString();
		}
		
		Log.d(TAG, "####### mdc : {}" + mdc);
		Log.d(TAG, "####### mds : {}" + mds);
		
		return true;
	}

}
