/*
 * A Parcelable that holds only a type code, which defaults to error. Its package-private constants
 * 0 to 2 are separate from DefaultRequestStruct's codes.
 */
package com.zalsalor.nfc_network.request;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestDataParcel implements Parcelable {
	static final int  REQUEST_TYPE_ERROR = 0;
	static final int REQUEST_TYPE_NEW_USER  = 1;
	static final int REQUEST_TYPE_LOGIN = 2;
	
	
	public int type;
	public RequestDataParcel() {
		type = REQUEST_TYPE_ERROR;
	}
	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
	}
		
	

}
