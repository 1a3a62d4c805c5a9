/*
 * Builds the JSON request body. A key is derived first, then each value is encrypted with it into
 * userObj, and finally userObj is wrapped under a top-level name.
 */
package com.zalsalor.nfc_network.service;

import com.hc.nfc.core.security.KeyGenerator;
import com.hc.nfc.core.security.SeedCipher;

import org.json.JSONObject;

public class GenParam {
	private final String TAG = "GenParam";

	
	String key = "";
	JSONObject userObj = new JSONObject();
	JSONObject parmObj = new JSONObject();

	// The cipher key is derived from the given value, which itself is sent unencrypted.
	String setKey(String keyName, String inputKey) throws Exception
	{
		key = KeyGenerator.getInstans().getKey(inputKey);
		userObj.put(keyName, inputKey);
		return key;
	}

	String getParamString(String keyName) throws Exception
	{
		// For example, getParamString("tradeInfo") produces {"tradeInfo":{...}}. The no-argument
		// form uses "userInfo".
		parmObj.put(keyName, userObj);
		return parmObj.toString();
	}

	String getParamString() throws Exception
	{
		parmObj.put("userInfo", userObj);
		return parmObj.toString();
	}

	boolean setData(String keyName, String input) throws Exception
	{
		// This check forces setKey to be called before any setData.
		if(key.isEmpty()) throw new Exception("empty key");
		userObj.put(keyName, SeedCipher.getInstans().nfcEncode(input, key));
		return true;
	}


	public String decode()
	{
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}

}
