/*
 * Checks a user's login over the network and returns the reply with its fields decrypted. RUN
 * derives the key from user_id, encrypts the other mData entries, and posts them under "userInfo".
 * It then decrypts token, mdc, mds, hp_number and user_type with the same key and reduces
 * user_type to a single character. Failures are printed, and setRequestCommand always produces
 * mResult.
 */
package com.zalsalor.nfc_network.service;

import android.util.Log;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Login_pwd_WorkPart extends DefaultWorkPart {
	private final static String TAG = "Login_pwd_WorkPart";
	
	public Login_pwd_WorkPart() {
		request_command = DefaultRequestStruct.REQUEST_COMMAND_LOGIN_PWD;
	}
	 
	@Override
	void RUN() {
		try {
			GenParam gen = new GenParam();
            String key = mData.get("user_id");
            if(key==null) throw new Exception("no user_id");
            
            key = gen.setKey("user_id", key);
            mData.remove("user_id");

            Iterator<String> data = mData.keySet().iterator();
            while (data.hasNext()) {
				String keyName = data.next();
				String oneData = mData.get(keyName);

				gen.setData(keyName, oneData);
            }
            mData.clear();
            
            // The login body is wrapped under "userInfo", unlike the trade requests, which use
            // "tradeInfo".
            String param = gen.getParamString("userInfo");
            

    		mResult = processPost("http://203.0.113.10:9999/rest/userinfo/userCheck", param, 5000);
    		mJsonParse = (JSONObject) new JSONTokener(mResult).nextValue();
    		jsonView("", mJsonParse);

			JSONObject allObject = (JSONObject) mJsonParse.get("Result");
    		if(allObject != null)
    		{
    			String token = "";
    			String mdc = "";
    			String mds = "";
    			String hp_number = "";
    			String user_type = "";
    			
            	// There is no isSuccess check here, so each present field is decrypted whatever
            	// the outcome of the login.
            	if(!allObject.isNull("token"))
            	{
            		token = allObject.get("token").toString();
            		token = SeedCipher.getInstans().nfcDecode(token, key);
                	allObject.remove("token");
                	allObject.put("token", token);
            	}
            	if(!allObject.isNull("mdc"))
            	{
            		mdc = allObject.get("mdc").toString();
            		mdc = SeedCipher.getInstans().nfcDecode(mdc, key);
                	allObject.remove("mdc");
                	allObject.put("mdc", mdc);
            	}
            	if(!allObject.isNull("mds"))
            	{
            		mds = allObject.get("mds").toString();
            		mds = SeedCipher.getInstans().nfcDecode(mds, key);
                	allObject.remove("mds");
                	allObject.put("mds", mds);
            	}
            	if(!allObject.isNull("hp_number"))
            	{
            		hp_number = allObject.get("hp_number").toString();
            		hp_number = SeedCipher.getInstans().nfcDecode(hp_number, key);
                	allObject.remove("hp_number");
                	allObject.put("hp_number", hp_number);
            	}
            	if(!allObject.isNull("user_type"))
            	{
            		user_type = allObject.get("user_type").toString();
            		user_type = SeedCipher.getInstans().nfcDecode(user_type, key);
            		// A user_type that is empty after trimming becomes "1". A longer one is
            		// trimmed and cut to its first character, so "12" gives "1" and " 2 " gives
            		// "2". A single character, even a space, is kept as it is.
            		if(user_type.trim().isEmpty())
            			user_type = "1";
            		else if(user_type.length() > 1)
            			user_type = user_type.trim().substring(0, 1);
                	allObject.remove("user_type");
                	allObject.put("user_type", user_type);
            	}
    			
    		}else{
    			Log.w(TAG, "####### data null ");
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// This always runs, so getResult returns either the decrypted reply or the "-1"
			// fallback, tagged with REQUEST_COMMAND.
			setRequestCommand();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	String getResult() {
		return mResult;
	}

}
