/*
 * Requests the transaction details for a trade and decodes the protected fields of the reply. RUN
 * takes a key from the required user_id entry of mData and sends every other entry as data under
 * "tradeInfo". It posts the request to the transactional-information address and parses the reply
 * into mJsonParse. On an isSuccess of "01" it decodes user_name, bank_name, price, acc_number,
 * user_type and trade_check in place. Failures are only printed, and setRequestCommand always runs
 * afterwards.
 */
package com.zalsalor.nfc_network.service;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Transactional_Information_WorkPart   extends DefaultWorkPart {
	private static final String TAG = "Transactional_Information_WorkPart";

	public Transactional_Information_WorkPart()
	{
		request_command = DefaultRequestStruct.REQUEST_COMMAND_TRANSACTIONAL_INFORMATION;
	}

	@Override
	void RUN() {
		String url = URL_LIST.URL_TRANSACTIONAL_INFORMATION;

		try{
			String security_key;
			GenParam param = new GenParam();
			
			// With no user_id, the exception skips the whole request, so mJsonParse is neither
			// refreshed nor decoded on this run.
			security_key = mData.get("user_id");
			if( security_key == null ) throw new Exception("no user_id");
			
			// The key returned here is the one every nfcDecode call below uses. Removing user_id
			// afterwards stops the loop from sending it a second time as a data field.
			security_key = param.setKey("user_id", security_key );
			mData.remove( "user_id" );
			
			Iterator<String> iterator = mData.keySet().iterator();
			while( iterator.hasNext() ){
				String key = iterator.next();
				String v = mData.get( key );
				param.setData(key, v);
			}
			
			// mData is emptied once its values are in param, so a rerun of this part starts with
			// no inputs.
			mData.clear();
			String data = param.getParamString("tradeInfo");
			
			mResult = processPost(url, data, 5000 );
			// If the reply is not a JSON object, or has no Result key, an exception jumps to the
			// catch and none of the fields are decoded.
			mJsonParse = (JSONObject)new JSONTokener( mResult ).nextValue();
			jsonView("", mJsonParse);
			
			JSONObject resultObj = (JSONObject) mJsonParse.get("Result");
			if( resultObj != null ){
				String result_isSuccess = "";
				String  result_user_name=""; 
				String  result_bank_name=""; 
				String  result_price=""; 
				String  result_acc_number=""; 
				String  result_user_type=""; 
				String  result_trade_check="";
				
				if( !(resultObj.isNull( "isSuccess" ))){ result_isSuccess = resultObj.get("isSuccess").toString(); }
				// Decoding only happens on "01". Any other code, or a missing isSuccess (which
				// leaves the empty string), keeps every field exactly as received.
				if( result_isSuccess.equals("01") )
				{	
					//user_name
					if( !resultObj.isNull( "user_name" ) ){
						result_user_name = resultObj.get("user_name").toString();
						result_user_name = SeedCipher.getInstans().nfcDecode(result_user_name, security_key);
						resultObj.remove( "user_name" );
						resultObj.put( "user_name", result_user_name );
					}
					//bank_name
					if( !resultObj.isNull( "bank_name" ) ){
						result_bank_name = resultObj.get("bank_name").toString();
						result_bank_name = SeedCipher.getInstans().nfcDecode(result_bank_name, security_key);
						resultObj.remove( "bank_name" );
						resultObj.put( "bank_name", result_bank_name );
					}
					//price
					if( !resultObj.isNull( "price" ) ){
						// price is put back as the decoded string, not as a number, so readers of
						// mJsonParse must parse it themselves.
						result_price = resultObj.get("price").toString();
						result_price = SeedCipher.getInstans().nfcDecode(result_price, security_key);
						resultObj.remove( "price" );
						resultObj.put( "price", result_price );
					}
					//acc_number
					if( !resultObj.isNull( "acc_number" ) ){
						result_acc_number = resultObj.get("acc_number").toString();
						result_acc_number = SeedCipher.getInstans().nfcDecode(result_acc_number, security_key);
						resultObj.remove( "acc_number" );
						resultObj.put( "acc_number", result_acc_number );
					}
					//user_type
					if( !resultObj.isNull( "user_type" ) ){
						result_user_type = resultObj.get("user_type").toString();
						result_user_type = SeedCipher.getInstans().nfcDecode(result_user_type, security_key);
						resultObj.remove( "user_type" );
						resultObj.put( "user_type", result_user_type );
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
		
		// This sits outside the first try, so it runs even when the request or parsing failed.
		try {
			setRequestCommand();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
