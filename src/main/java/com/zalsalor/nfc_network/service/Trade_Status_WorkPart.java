/*
 * Sends a trade-status request and decodes the protected fields of the reply. RUN builds the
 * request from the base class's mData map, takes a decoding key from the required user_id entry,
 * posts the request and parses the reply into mJsonParse. When the reply reports success, it
 * replaces the encoded trade_code and trade_check values in mJsonParse with decoded text.
 * setRequestCommand is called last, whether or not the request succeeded.
 */
package com.zalsalor.nfc_network.service;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Trade_Status_WorkPart   extends DefaultWorkPart {
	private static final String TAG = "Trade_Status_WorkPart";

	public Trade_Status_WorkPart()
	{
		request_command = DefaultRequestStruct.REQUEST_COMMAND_TRADE_STATUS;
	}

	@Override
	void RUN() {
		String url = URL_LIST.URL_TRADE_STATUS;

		try{
			String security_key;
			GenParam param = new GenParam();
			
			// user_id is mandatory: without it the thrown exception skips the request and parsing,
			// and only the setRequestCommand call below still runs.
			security_key = mData.get("user_id");
			if( security_key == null ) throw new Exception("no user_id");
			
			// setKey registers the id with param and returns the key later used to decode reply
			// fields. The id is then dropped from mData so the loop below does not add it again as
			// ordinary data.
			security_key = param.setKey("user_id", security_key );
			mData.remove( "user_id" );
			
			Iterator<String> iterator = mData.keySet().iterator();
			while( iterator.hasNext() ){
				String key = iterator.next();
				String v = mData.get( key );
				param.setData(key, v);
			}
			
			// Clearing mData keeps this run's inputs out of any later run of the same part.
			mData.clear();
			String data = param.getParamString("tradeInfo");
						
			mResult = processPost(url, data, 5000 );
			// A reply that is not a JSON object fails this cast and ends up in the catch below,
			// along with a missing Result key.
			mJsonParse = (JSONObject)new JSONTokener( mResult ).nextValue();
			jsonView("", mJsonParse);
			
			JSONObject resultObj = (JSONObject) mJsonParse.get("Result");
			if( resultObj != null )
			{
				String result_isSuccess = "";
				String  result_trade_code=""; 
				String  result_trade_check=""; 
				if( !(resultObj.isNull( "isSuccess" ))){ result_isSuccess = resultObj.get("isSuccess").toString(); }
				// Only an isSuccess of "01" triggers decoding. A missing value leaves
				// result_isSuccess empty, so in that case, or with any other code, the fields stay
				// as the server sent them.
				if( result_isSuccess.equals("01") )
				{
					//trade_code
					if( !resultObj.isNull( "trade_code" ) ){
						result_trade_code = resultObj.get("trade_code").toString();
						result_trade_code = SeedCipher.getInstans().nfcDecode(result_trade_code, security_key);
						resultObj.remove( "trade_code" );
						resultObj.put( "trade_code", result_trade_code );
					}
					//trade_check
					if( !resultObj.isNull( "trade_check" ) ){
						result_trade_check = resultObj.get("trade_check").toString();
						result_trade_check = SeedCipher.getInstans().nfcDecode(result_trade_check, security_key);
						resultObj.remove( "trade_check" );
						resultObj.put( "trade_check", result_trade_check );
					}
				}
					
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

}
