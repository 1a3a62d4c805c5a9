/*
 * Base for every parsed server reply: type says which subclass and payload it is, and
 * runRequestCommand says which request it answers. Each subclass constructor sets its
 * REQUEST_TYPE_* code after this constructor has put REQUEST_TYPE_ERROR. The REQUEST_COMMAND_*
 * codes are the numbers a reply carries in its REQUEST_COMMAND field.
 */
package com.zalsalor.nfc_network.request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultRequestStruct {
	
	public static final int REQUEST_TYPE_ERROR = 0;
	public static final int REQUEST_TYPE_AUTH_TOKEN = 1;
	public static final int REQUEST_TYPE_SEARCH_FOR_GOODS = 2;
	public static final int REQUEST_TYPE_USER_AUTH = 3;
	public static final int REQUEST_TYPE_TRADE_STATUS = 4;
	public static final int REQUEST_TYPE_TRANSACTIONAL_INFORMATION = 6;
	public static final int REQUEST_TYPE_SUCCESS = 255;
	
	public static final int REQUEST_COMMAND_NEW_USER = 1;
	public static final int REQUEST_COMMAND_LOGIN_TOKEN = 2;
	public static final int REQUEST_COMMAND_LOGIN_PWD = 3;
	public static final int REQUEST_COMMAND_SEARCH_FOR_GOODS = 4;
	public static final int REQUEST_COMMAND_USER_AUTH = 5;
	public static final int REQUEST_COMMAND_BUYER_PAY = 6;
	public static final int REQUEST_COMMAND_TRADE_STATUS = 7;
	public static final int REQUEST_COMMAND_TRADE_REGISTER = 8;
	public static final int REQUEST_COMMAND_BUYING_REQUEST = 9;
	public static final int REQUEST_COMMAND_BUYER_TRADE_END_COMPLETE_FINAL_PAYMENT = 10;
	public static final int REQUEST_COMMAND_TRANSACTIONAL_INFORMATION = 11;
	
	/**
	 * Key of the top-level reply field that ProcessingRequestStruct.process reads and parses as an
	 * int to pick the subclass.
	 */
	public static final String REQUEST_COMMAND_FIELD_NAME = "REQUEST_COMMAND";
	
	public int type;
	public int runRequestCommand;
	
	public DefaultRequestStruct() {
		type = REQUEST_TYPE_ERROR;
		runRequestCommand = 0;
	}	
	
	protected abstract boolean setData(JSONObject resultObj) throws JSONException;
	/**
	 * Entry point for callers. It stores the command first, so the command is set even when the
	 * subclass hook throws, then returns the hook's result.
	 */
	public boolean setData(int runRequestCommand, JSONObject resultObj) throws JSONException{
		this.runRequestCommand = runRequestCommand;
		return setData(resultObj);
	}
	
	
};
