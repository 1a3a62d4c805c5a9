/*
 * Registers a new user with the server. RUN uses user_id as the GenParam key, posts the remaining
 * fields, and parses the JSON reply. It then decodes token, mdc, mds, hp_number and user_type in
 * place inside the Result object using the key returned by setKey, so mJsonParse holds the plain
 * values, and setRequestCommand runs afterwards even if the request or parsing failed.
 */
package com.zalsalor.nfc_network.service;

import android.util.Log;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewUser_WorkPart extends DefaultWorkPart {

	private static final String TAG = "NewUser_WorkPart";
	
	public NewUser_WorkPart(){
		request_command = DefaultRequestStruct.REQUEST_COMMAND_NEW_USER;
	}
	
	void RUN() {
		try {
			GenParam genParam = new GenParam();
			// user_id is required; without it, RUN skips the request and goes straight to
			// setRequestCommand.
			String security_key = mData.get("user_id");
			if(security_key == null){
				throw new Exception("no user_id");
			}
			
			// The string returned by setKey, not the raw user_id, is the key used later for
			// nfcDecode; user_id is then removed so that it is not sent a second time as ordinary
			// data.
			security_key = genParam.setKey("user_id", security_key);
			mData.remove("user_id");
			
			Iterator<String> iter = mData.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String oneData=	mData.get(key);
				genParam.setData(key, oneData);
			}	
			// mData is emptied here, so a second RUN on the same instance throws for lack of
			// user_id.
			mData.clear();

			String param = genParam.getParamString();
			mResult = processPost(URL_LIST.URL_NEW_USER, param, 5000);
			// A reply that is not a JSON object, or one that lacks Result, throws here or just
			// below and is caught by the outer handler.
			mJsonParse = (JSONObject) new JSONTokener(mResult).nextValue();
			
			jsonView("", mJsonParse);
			
			JSONObject resultObj = (JSONObject)mJsonParse.get("Result");
			if(resultObj != null){
				String token = "";
				String mdc = "";
				String mds = "";
				String hp_number = "";
				String user_type = "";
				
				if(resultObj.isNull("token") == false){
					token = resultObj.get("token").toString();
					token = SeedCipher.getInstans().nfcDecode(token, security_key);
					resultObj.remove("token");
					resultObj.put("token", token);
				}
				
				if(resultObj.isNull("mdc") == false){
					mdc = resultObj.get("mdc").toString();
					mdc = SeedCipher.getInstans().nfcDecode(mdc, security_key);
					resultObj.remove("mdc");
					resultObj.put("mdc", mdc);
				}
				
				if(resultObj.isNull("mds") == false){
					mds = resultObj.get("mds").toString();
					mds = SeedCipher.getInstans().nfcDecode(mds, security_key);
					resultObj.remove("mds");
					resultObj.put("mds", mds);
				}
				
				if(resultObj.isNull("hp_number") == false){
					hp_number = resultObj.get("hp_number").toString();
					hp_number = SeedCipher.getInstans().nfcDecode(hp_number, security_key);
					resultObj.remove("hp_number");
					resultObj.put("hp_number", hp_number);
				}
				
				if(resultObj.isNull("user_type") == false){
					user_type = resultObj.get("user_type").toString();
					user_type = SeedCipher.getInstans().nfcDecode(user_type, security_key);
					// A blank user_type becomes 1, and a longer one is cut to the first character
					// of its trimmed form; for example, " 2 " gives 2 and "12" gives 1, while a
					// single non-blank character is kept as decoded.
					if(user_type.trim().isEmpty()){
						user_type = "1";
					}else if(user_type.length() > 1){
						user_type = user_type.trim().substring(0,1);
					}
					
					resultObj.remove("user_type");
					resultObj.put("user_type", user_type);
				}
			}else{
				Log.w(TAG, "####### data null ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		try {
			setRequestCommand();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a registration built from fixed values, with the key set directly and mData bypassed;
	 * the reply is parsed into a local object and only logged, leaving mJsonParse untouched.
	 */
	public void setUserTest() throws Exception{
		GenParam genParam = new GenParam();
		genParam.setKey("user_id", "aaaa");

		genParam.setData("user_name", "test7");
		genParam.setData("user_pass", "test");
		genParam.setData("user_type", "1");
		genParam.setData("device_code", "DC0000111100001111");
		genParam.setData("hp_number", "010-0000-0000");
		genParam.setData("res_number", "720101-15000000");
		genParam.setData("bank_name", "aaaa");
		genParam.setData("acc_number", "000-0000-00000");
		String param = genParam.getParamString();
		mResult = processPost(URL_LIST.URL_NEW_USER, param, 5000);
		JSONObject jsonParse = (JSONObject) new JSONTokener(mResult).nextValue();
		
		jsonView("", jsonParse);
	}
}
