/*
 * Carries a failed reply's errorCode and errorMessage as text, filled either from the server's
 * Result object or directly from given values.
 */
package com.zalsalor.nfc_network.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorRequestStruct extends DefaultRequestStruct{
	public static final String TAG = "ErrorRequestStruct";

	public String errorCode;
	public String errorMessage;
	public ErrorRequestStruct() {
		type = REQUEST_TYPE_ERROR;
		
		this.errorCode = "";
		this.errorMessage = "";
	}
	
	@Override
	protected boolean setData(JSONObject resultObj) throws JSONException {
		if(!resultObj.isNull("errorCode")){
			this.errorCode = resultObj.get("errorCode").toString(); 
		}
		
		if(!resultObj.isNull("errorMessage")){
			this.errorMessage = resultObj.get("errorMessage").toString();
		}

		Log.d(TAG, "####### errorCode : {}" + errorCode);
		Log.d(TAG, "####### errorMessage : {}" + errorMessage);

		return true;
	}
	
	/**
	 * Fills the struct without JSON and bypasses the base setData. process calls it with "-1" and
	 * "json file error" when no other struct could be built.
	 */
	public boolean setData(int runRequestCommand, String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.runRequestCommand = runRequestCommand;
		
		Log.d(TAG, "####### errorCode : {}" + errorCode);
		Log.d(TAG, "####### errorMessage : {}" + errorMessage);
		
		return true;
	}	
}
