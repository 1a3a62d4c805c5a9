/*
 * Callback pair for handing back either a DefaultRequestStruct or a plain data string.
 */
package com.zalsalor.nfc_network.service;

import com.zalsalor.nfc_network.request.DefaultRequestStruct;

interface ThreadCallBack {
	public void onRecvRequest(DefaultRequestStruct req);
	public void onRecvData(String data);
}
