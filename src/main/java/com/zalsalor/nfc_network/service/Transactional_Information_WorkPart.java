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
			
			security_key = mData.get("user_id");
			if( security_key == null ) throw new Exception("no user_id");
			
			security_key = param.setKey("user_id", security_key );
			mData.remove( "user_id" );
			
			Iterator<String> iterator = mData.keySet().iterator();
			while( iterator.hasNext() ){
				String key = iterator.next();
				String v = mData.get( key );
				param.setData(key, v);
			}
			
			mData.clear();
			String data = param.getParamString("tradeInfo");
			
			mResult = processPost(url, data, 5000 );
			mJsonParse = (JSONObject)new JSONTokener( mResult ).nextValue();
			jsonView("", mJsonParse);
			
			JSONObject work1 = (JSONObject) mJsonParse.get("Result");
			if( work1 != null ){
				String result_isSuccess = "";
				String  result_user_name=""; 
				String  result_bank_name=""; 
				String  result_price=""; 
				String  result_acc_number=""; 
				String  result_user_type=""; 
				String  result_trade_check="";
				
				if( !(work1.isNull( "isSuccess" ))){ result_isSuccess = work1.get("isSuccess").toString(); }
				if( result_isSuccess.equals("01") )
				{	
					//user_name
					if( !work1.isNull( "user_name" ) ){
						result_user_name = work1.get("user_name").toString();
						result_user_name = SeedCipher.getInstans().nfcDecode(result_user_name, security_key);
						work1.remove( "user_name" );
						work1.put( "user_name", result_user_name );
					}
					//bank_name
					if( !work1.isNull( "bank_name" ) ){
						result_bank_name = work1.get("bank_name").toString();
						result_bank_name = SeedCipher.getInstans().nfcDecode(result_bank_name, security_key);
						work1.remove( "bank_name" );
						work1.put( "bank_name", result_bank_name );
					}
					//price
					if( !work1.isNull( "price" ) ){
						result_price = work1.get("price").toString();
						result_price = SeedCipher.getInstans().nfcDecode(result_price, security_key);
						work1.remove( "price" );
						work1.put( "price", result_price );
					}
					//acc_number
					if( !work1.isNull( "acc_number" ) ){
						result_acc_number = work1.get("acc_number").toString();
						result_acc_number = SeedCipher.getInstans().nfcDecode(result_acc_number, security_key);
						work1.remove( "acc_number" );
						work1.put( "acc_number", result_acc_number );
					}
					//user_type
					if( !work1.isNull( "user_type" ) ){
						result_user_type = work1.get("user_type").toString();
						result_user_type = SeedCipher.getInstans().nfcDecode(result_user_type, security_key);
						work1.remove( "user_type" );
						work1.put( "user_type", result_user_type );
					}
					//trade_check
					if( !work1.isNull( "trade_check" ) ){
						result_trade_check = work1.get("trade_check").toString();
						result_trade_check = SeedCipher.getInstans().nfcDecode(result_trade_check, security_key);
						work1.remove( "trade_check" );
						work1.put( "trade_check", result_trade_check );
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
