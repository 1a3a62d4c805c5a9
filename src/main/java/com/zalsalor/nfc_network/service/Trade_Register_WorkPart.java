/*
 * Registers a trade. seller_id becomes the GenParam key and the other fields are posted as a
 * tradeInfo parameter string. On success, trade_code and trade_check in the Result object are
 * decoded in place with the key returned by setKey, and setRequestCommand always runs afterwards,
 * even if posting or parsing failed.
 */
package com.zalsalor.nfc_network.service;

import com.hc.nfc.core.security.SeedCipher;
import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Trade_Register_WorkPart extends DefaultWorkPart {

	private static final String TAG = "Trade_Register_WorkPart";
	
	public Trade_Register_WorkPart(){
		request_command = DefaultRequestStruct.REQUEST_COMMAND_TRADE_REGISTER;
	}
	
	void RUN() {
		try {
			GenParam genParam = new GenParam();
			// Unlike the other WorkParts here, the key comes from seller_id, so the caller must
			// supply it under that name or no request is made.
			String security_key = mData.get("seller_id");
			if(security_key == null){
				throw new Exception("no seller_id");
			}
			
			security_key = genParam.setKey("seller_id", security_key);
			mData.remove("seller_id");
			
			Iterator<String> iter = mData.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String oneData=	mData.get(key);
				genParam.setData(key, oneData);
			}	
			mData.clear();

			String param = genParam.getParamString("tradeInfo");
			mResult = processPost(URL_LIST.URL_TRADE_REGISTER, param, 5000);
			mJsonParse = (JSONObject) new JSONTokener(mResult).nextValue();
			
			jsonView("", mJsonParse);
			
			JSONObject resultObj = (JSONObject)mJsonParse.get("Result");
			if(resultObj != null){
				String isSuccess = "";
				String trade_code = "";
				String trade_check = "";

				
				if(resultObj.isNull("isSuccess") == false){
					isSuccess = resultObj.get("isSuccess").toString();
				}
				
				// Decoding happens only when isSuccess is exactly 01; a missing isSuccess stays
				// empty, so any other reply keeps trade_code and trade_check as received.
				if(isSuccess.equals("01")){
					if(resultObj.isNull("trade_code") == false){
						trade_code = resultObj.get("trade_code").toString();
						trade_code = SeedCipher.getInstans().nfcDecode(trade_code, security_key);
						resultObj.remove("trade_code");
						resultObj.put("trade_code", trade_code);
					}
					
					if(resultObj.isNull("trade_check") == false){
						trade_check = resultObj.get("trade_check").toString();
						trade_check = SeedCipher.getInstans().nfcDecode(trade_check, security_key);
						resultObj.remove("trade_check");
						resultObj.put("trade_check", trade_check);
					}
				}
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
	
}
