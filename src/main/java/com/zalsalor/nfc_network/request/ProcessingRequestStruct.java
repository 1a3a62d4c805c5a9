/*
 * Turns a raw JSON reply string into one DefaultRequestStruct subclass. process first checks that
 * the top level holds a Result object with isSuccess, plus a numeric REQUEST_COMMAND. When
 * isSuccess is "01", it picks the subclass from the command and fills it from Result; any other
 * isSuccess value yields an ErrorRequestStruct. Any failure on the way leaves the result null, and
 * a fallback ErrorRequestStruct is returned instead, so the method never returns null.
 */
package com.zalsalor.nfc_network.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProcessingRequestStruct {
	static private final String TAG = "ProcessingRequestStruct";
		
	/**
	 * Ignores its argument and sets nothing; all the work is in the static process.
	 */
	public ProcessingRequestStruct(String resultData){
		
	}
	
	//call static
	public static DefaultRequestStruct process(String resultData){
		DefaultRequestStruct restruct = null;
		String stRequestCommand = "";
		int nRequestCommand = -1;
		try{
			JSONTokener tokener = new JSONTokener(resultData );
			// If the text is a JSON array rather than an object, this cast throws
			// ClassCastException, which the generic catch handles.
			JSONObject jsonParse = (JSONObject)tokener.nextValue();
			
			if(jsonParse.isNull("Result")){
				// The messages "1", "2" and "3" only tag which check failed. The catch below logs
				// "3" on its own and prints the stack trace for the others.
				throw new Exception("1");
			}
			
			JSONObject resultObj = (JSONObject)jsonParse.get("Result");
			if(resultObj == null){
				throw new Exception("1");
			}
			
			String isSuccess = "";
			if(resultObj.isNull("isSuccess")){
				throw new Exception("2");
			} else {
				isSuccess = resultObj.get("isSuccess").toString();	
			}
						
			
			if(jsonParse.isNull(DefaultRequestStruct.REQUEST_COMMAND_FIELD_NAME)){
				throw new Exception("3");
			}
			stRequestCommand = jsonParse.get(DefaultRequestStruct.REQUEST_COMMAND_FIELD_NAME).toString();
			// A non-numeric command throws NumberFormatException, and nRequestCommand stays -1
			// because the assignment never completes.
			nRequestCommand = Integer.valueOf(stRequestCommand);
			
			//success
			if(isSuccess.equals("01")){
				
				//---------------------------회원 가입--------------------------
				if(nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_NEW_USER ||
						nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_LOGIN_PWD ||
						nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_LOGIN_TOKEN){

					// Sign-up and both login commands (1, 3 and 2) share AuthTokenRequestStruct.
					AuthTokenRequestStruct authTokenRequestStruct = new AuthTokenRequestStruct();
					authTokenRequestStruct.setData(nRequestCommand, resultObj);
					restruct = authTokenRequestStruct;
					
				} else if(nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_LOGIN_TOKEN){
					SuccessRequestStruct successRequestStruct = new SuccessRequestStruct();
					successRequestStruct.setData(nRequestCommand, resultObj);
					restruct = successRequestStruct;
					
				//----------------------------아이템 정보------------------------	
				} else if(nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_SEARCH_FOR_GOODS){
					SearchGoodsRequestStruct searchGoodsRequestStruct = new SearchGoodsRequestStruct();
					searchGoodsRequestStruct.setData(nRequestCommand, resultObj);
					restruct = searchGoodsRequestStruct;
					
				} else if(nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_USER_AUTH){
					UserAuthRequestStruct userAuthRequestStruct = new UserAuthRequestStruct();
					userAuthRequestStruct.setData(nRequestCommand, resultObj);
					restruct = userAuthRequestStruct;
					
				//---------------------------거래내역---------------------------
				} else if(nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_TRANSACTIONAL_INFORMATION){
					TransactionalInformationRequestStruct infoStruct = new TransactionalInformationRequestStruct();
					infoStruct.setData(nRequestCommand, resultObj);
					
					// Keeps one character after trimming, e.g. " Y1" becomes "Y"; values of length
					// 0 or 1, and blank values, stay as they are.
					if(infoStruct.trade_check.length() > 1 && !infoStruct.trade_check.trim().isEmpty())
						infoStruct.trade_check = (infoStruct.trade_check.trim()).substring(0, 1);
					
					restruct = infoStruct;
					
				//---------------------------거래결과---------------------------
				}else if(nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_TRADE_STATUS ||
						 nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_BUYER_PAY ||
						 nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_BUYING_REQUEST ||
						 nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_TRADE_REGISTER ||
						 nRequestCommand == DefaultRequestStruct.REQUEST_COMMAND_BUYER_TRADE_END_COMPLETE_FINAL_PAYMENT){
					// Commands 6, 7, 8, 9 and 10 all share TradeStatusRequestStruct.
					TradeStatusRequestStruct tradeStatusRequestStruct = new TradeStatusRequestStruct();
					tradeStatusRequestStruct.setData(nRequestCommand, resultObj);
					
					// Same one-character cut of trade_check as for the transaction-history reply
					// above.
					if(tradeStatusRequestStruct.trade_check.length() > 1 && !tradeStatusRequestStruct.trade_check.trim().isEmpty())
						tradeStatusRequestStruct.trade_check = (tradeStatusRequestStruct.trade_check.trim()).substring(0, 1);
					
					restruct = tradeStatusRequestStruct;
				}
			} else {
				// Reached for any isSuccess other than the exact text "01", e.g. "1" or "00". The
				// error fields come from the same Result object.
				ErrorRequestStruct errorRequestStruct = new ErrorRequestStruct();
				errorRequestStruct.setData(nRequestCommand, resultObj);
				restruct = errorRequestStruct;
			}
		}catch(JSONException je){
			// A JSONException thrown by a setData, e.g. for a missing key inside a search result
			// item, also lands here before restruct is assigned.
			je.printStackTrace();
		}catch(Exception e){
			if(e.getMessage() == "3"){
				Log.i(TAG, "ERROR : 3");
			}else{
				e.printStackTrace();
			}
		}
		
		// Also reached when isSuccess is "01" but the command matches no branch. For example,
		// command 99 gives runRequestCommand 99 with code "-1"; if parsing failed before the
		// command was read, runRequestCommand is -1.
		if(restruct == null){
			ErrorRequestStruct errorRequestStruct = new ErrorRequestStruct();
			errorRequestStruct.setData(nRequestCommand, "-1", "json file error");
			restruct = errorRequestStruct;
		}
		
		return restruct;
		
	}

}
