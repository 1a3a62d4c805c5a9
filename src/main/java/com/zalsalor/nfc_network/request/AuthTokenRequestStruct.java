/*
 * Holds the fields of a successful sign-up or login reply (token, mdc, mds, hp_number and
 * user_type), each kept as text. ProcessingRequestStruct.process creates it for commands 1, 2 and
 * 3. It is filled through the inherited setData(int, JSONObject), which records the command and
 * then calls the override here.
 */
package com.zalsalor.nfc_network.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenRequestStruct extends DefaultRequestStruct{
	public static final String TAG = "AuthTokenRequestStruct";
	public String token;
	public String mdc;
	public String mds;
	public String hp_number;
	public String user_type;
	
	
	public AuthTokenRequestStruct() {
		type = REQUEST_TYPE_AUTH_TOKEN;
		
		this.token = "";
		this.mdc = "";
		this.mds = "";
		this.hp_number = "";
		this.user_type = "";
	}
	
	@Override
	protected boolean setData(JSONObject resultObj) throws JSONException {
		// isNull is true both for a missing key and for JSON null, so an absent field keeps its
		// empty-string default. get(...).toString() turns a number such as 42 into "42".
		if(!resultObj.isNull("token")){
			this.token = resultObj.get("token").toString(); 
		}
		
		if(!resultObj.isNull("mdc")){
			this.mdc = resultObj.get("mdc").toString();
		}
		
		if(!resultObj.isNull("mds")){
			this.mds = resultObj.get("mds").toString();
		}
		
		if(!resultObj.isNull("hp_number")){
			this.hp_number = resultObj.get("hp_number").toString();
		}
		
		if(!resultObj.isNull("user_type")){
			this.user_type = resultObj.get("user_type").toString();
		}
		
		// the token itself is never written to the log
		Log.d(TAG, "####### token : {}" + (token.isEmpty() ? "" : "****"));
		Log.d(TAG, "####### mdc : {}" + mdc);
		Log.d(TAG, "####### mds : {}" + mds);
		Log.d(TAG, "####### hp_number : {}" + hp_number);
		Log.d(TAG, "####### user_type : {}" + user_type);
		
		return true;
	}
}
