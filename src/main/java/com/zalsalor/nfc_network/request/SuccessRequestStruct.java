/*
 * Reply marker with type REQUEST_TYPE_SUCCESS whose setData reads nothing, so it stores only the
 * command number kept by the base class.
 */
package com.zalsalor.nfc_network.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessRequestStruct extends DefaultRequestStruct{
	public static final String TAG = "SuccessRequestStruct";
	
	public SuccessRequestStruct() {
		type = REQUEST_TYPE_SUCCESS;
	}
	@Override
	protected boolean setData(JSONObject resultObj) throws JSONException {
		return true;
	}

}
