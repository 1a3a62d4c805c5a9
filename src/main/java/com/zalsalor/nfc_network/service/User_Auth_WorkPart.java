/*
 * Sends a user-authentication request and decodes the mdc and mds values of the reply. RUN takes a
 * key from the required user_id entry of mData and sends the other entries as data under
 * "userInfo". It then parses the reply into mJsonParse. Unlike the trade work parts, it decodes
 * these fields whenever they are present, without checking any success code. getResult is
 * overridden to hand back the raw response text.
 */
package com.zalsalor.nfc_network.service;

import android.util.Log;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_Auth_WorkPart   extends DefaultWorkPart {
	private static final String TAG = "User_Auth_WorkPart";

	public User_Auth_WorkPart()
	{
		request_command = DefaultRequestStruct.REQUEST_COMMAND_USER_AUTH;
	}

	@Override
	void RUN() {
		String url = URL_LIST.URL_USER_AUTH;

		try{
			String security_key;
			GenParam param = new GenParam();
			
			security_key = mData.get("user_id");
			// Without user_id nothing is sent or parsed, and only setRequestCommand below still
			// runs.
			if( security_key == null ) throw new Exception("no user_id");
			
			// The key returned by setKey decodes mdc and mds later. user_id is removed so the loop
			// does not add it to the data a second time.
			security_key = param.setKey("user_id", security_key );
			mData.remove( "user_id" );
			
			Iterator<String> iterator = mData.keySet().iterator();
			while( iterator.hasNext() ){
				String key = iterator.next();
				String v = mData.get( key );
				param.setData(key, v);
			}
			
			mData.clear();
			String data = param.getParamString("userInfo");

			mResult = processPost(url, data, 5000 );
			mJsonParse = (JSONObject)new JSONTokener( mResult ).nextValue();
			jsonView("", mJsonParse);
			
			JSONObject resultObj = (JSONObject) mJsonParse.get("Result");
			if( resultObj != null )
			{
				String	result_mdc = "";
				String	result_mds = "";

				// Each field is decoded only when present and not JSON null, so a reply with only
				// one of them still gets that one decoded.
				if( !resultObj.isNull( "mdc" ) ){
					result_mdc = resultObj.get("mdc").toString();

					result_mdc = SeedCipher.getInstans().nfcDecode(result_mdc, security_key);

					resultObj.remove( "mdc" );
					resultObj.put( "mdc", result_mdc );
				}

				if( !resultObj.isNull( "mds" ) ){
					result_mds = resultObj.get("mds").toString();

					result_mds = SeedCipher.getInstans().nfcDecode(result_mds, security_key);

					resultObj.remove( "mds" );
					resultObj.put( "mds", result_mds );
				}
			}
			else
			{
				Log.w(TAG, "####### data null ");
			}
		} catch( Exception e )
		{
			e.printStackTrace();
		}
		
		try {
			setRequestCommand();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the exact text received from processPost. The decoding above edits only mJsonParse,
	 * so mdc and mds in this string are still encoded.
	 */
	@Override
	String getResult()
	{
		return mResult;
	}
}
