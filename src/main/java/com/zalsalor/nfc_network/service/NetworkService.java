/*
 * Android service that exposes an INetworkService binder to clients. Each remote call packs its
 * arguments into a specific WorkPart, hands it to the single WorkThread, and returns at once with
 * a newline-joined echo of some arguments rather than the server's answer. Results come back
 * through the ThreadCallBack methods: onRecvData posts the string to mHandler, which broadcasts it
 * to the registered IRemoteServiceCallback. onStartCommand and onBind start the WorkThread and
 * onUnbind and onDestroy stop it, so work queued before a start or after a stop has no running
 * thread behind it.
 */
package com.zalsalor.nfc_network.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.ArrayList;

public class NetworkService extends Service implements ThreadCallBack {

	private static final String TAG = "NetworkService";
	/**
	 * Clients registered through the binder; registerCallback keeps at most one entry in it at a
	 * time.
	 */
	final RemoteCallbackList<IRemoteServiceCallback> mCallbacks = new RemoteCallbackList<IRemoteServiceCallback>();
	/**
	 * Created with this service as its ThreadCallBack, but not started until onStartCommand or
	 * onBind runs.
	 */
	private WorkThread mWorkThread = new WorkThread(this);
	
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Stop is only requested of a thread that is still running; a thread that was never
		// started or has already finished is left as it is.
		if (mWorkThread != null) {
			Log.i(TAG, "1");
			if (mWorkThread.isAlive()) {
				Log.i(TAG, "2");
				mWorkThread.Stop();
			}
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand " + startId);
		// Only a thread in the NEW state may be started, because calling start twice throws
		// IllegalThreadStateException; repeated start commands leave a running or finished thread
		// alone.
		if (mWorkThread != null && mWorkThread.getState() == Thread.State.NEW) {
			mWorkThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");

		// A thread that is not alive, whether never started or finished after an earlier unbind,
		// is dropped and replaced, since a Java thread cannot be restarted; the fresh one is then
		// started before the binder is returned.
		if (!mWorkThread.isAlive()) {
			mWorkThread = null;
		}
		if (mWorkThread == null) {
			mWorkThread = new WorkThread(this);
		}
		if (!mWorkThread.isAlive()) {
			mWorkThread.start();
		}

		// Every binding client receives this same stub instance.
		return iNetworkService;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		if (mWorkThread != null && mWorkThread.isAlive()) {
			mWorkThread.Stop();
		}
		return super.onUnbind(intent);
	}

	/**
	 * Each send method follows one pattern: fill a WorkPart keyed by parameter name, queue it with
	 * setWork, and return a string of the arguments each followed by a newline; the server's reply
	 * arrives later through MessageCallback.
	 */
	INetworkService.Stub iNetworkService = new INetworkService.Stub() {
		@Override
		public boolean registerCallback(IRemoteServiceCallback cb)
				throws RemoteException {
			boolean result = false;

			// Any previously registered callbacks are removed first, so a new registration
			// replaces the old client; a null cb returns false and leaves the list unchanged.
			if (cb != null && mCallbacks != null) {
				// The broadcast snapshot lets entries be unregistered while iterating over it;
				// beginBroadcast must always be paired with finishBroadcast, or the next
				// beginBroadcast throws.
				int N = mCallbacks.beginBroadcast();
				for (int i = 0; i < N; i++) {
					try {
						mCallbacks.unregister(mCallbacks.getBroadcastItem(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();

				result = mCallbacks.register(cb);

				if (result)
					Log.d("RemoteStub", "registerCallback successed");
				else
					Log.d("RemoteStub", "registerCallback failed");
			}

			return result;
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback cb)
				throws RemoteException {
			if (cb != null)
				mCallbacks.unregister(cb);
		}

		@Override
		public boolean getStatus() throws RemoteException {
			return false;
		}

		@Override
		public String sendRegister(	String user_id, String user_name,
									String user_pass, String user_type, String device_code,
									String hp_number, String res_number,
									String bank_name, String acc_number)
				throws RemoteException {
			
			NewUser_WorkPart work = new NewUser_WorkPart();
			work.setData("user_id", user_id);
			work.setData("user_name", user_name);
			work.setData("user_pass", user_pass);
			work.setData("user_type", user_type);
			work.setData("device_code", device_code);
			work.setData("hp_number", hp_number);
			work.setData("res_number", res_number);
			work.setData("bank_name", bank_name);
			work.setData("acc_number", acc_number);
			mWorkThread.setWork(work);
			
			// The echo leaves out user_id, and any null argument appears as the text null because
			// of string concatenation.
			StringBuffer sb = new StringBuffer();
			sb.append(user_name + "\n");
			sb.append(user_pass + "\n");
			sb.append(user_type + "\n");
			sb.append(device_code + "\n");
			sb.append(hp_number + "\n");
			sb.append(res_number + "\n");
			sb.append(bank_name + "\n");
			sb.append(acc_number + "\n");
			
			return sb.toString();
		}

		@Override
		public String sendLogin(String user_id, String user_pass, 
								String token)
				throws RemoteException {
			
			// A null or empty password selects token login and anything else selects password
			// login; the token is not sent in the password branch, nor the password in the token
			// branch.
			if(user_pass == null || user_pass.isEmpty()){ //token으로 로그인 요청시
				Login_token_WorkPart work = new Login_token_WorkPart();
				work.setData("user_id", user_id);
				work.setData("token", token);
				
				mWorkThread.setWork(work);
			}else{ //비밀번호로 로그인 요청시
				Login_pwd_WorkPart work = new Login_pwd_WorkPart();
				work.setData("user_id", user_id);
				work.setData("user_pass", user_pass);
				
				mWorkThread.setWork(work);
			}
			
			// Both branches echo user_id and token, never the password; for example, user "a" with
			// an empty password and token "tk" returns "a" and "tk", each followed by a newline.
			StringBuffer sb = new StringBuffer();
			sb.append(user_id + "\n");
			sb.append(token + "\n");
			
			return sb.toString();
		}
		
		@Override
		public String searchGoods(String user_id, String token, 
								  String user_type, String product, 
								  String start_date, String end_date)
				throws RemoteException {
			
			Search_Goods_WorkPart work = new Search_Goods_WorkPart();
			work.setData("user_id", user_id);
			work.setData("token", token);
			work.setData("user_type", user_type);
			work.setData("product", product);
			work.setData("start_date", start_date);
			work.setData("end_date", end_date);
			mWorkThread.setWork(work);
			
			StringBuffer sb = new StringBuffer();
			sb.append(user_id + "\n");
			sb.append(token + "\n");
			sb.append(user_type + "\n");
			sb.append(product + "\n");
			sb.append(start_date + "\n");
			sb.append(end_date + "\n");
			
			return sb.toString();
		}
		
		@Override
		public String sendUserAuth(String user_id, String mdc)
				throws RemoteException {
			
			User_Auth_WorkPart work = new User_Auth_WorkPart();
			work.setData("user_id", user_id);
			work.setData("mdc", mdc);
			
			mWorkThread.setWork(work);
			
			StringBuffer sb = new StringBuffer();
			sb.append(user_id + "\n");
			sb.append(mdc + "\n");
			
			return sb.toString();
		}

		@Override
		public String sendBuyerPay(String buyer_id, String buyer_token,
				String seller_token, String product, String price)
				throws RemoteException {
			Buyer_Pay_WorkPart work = new Buyer_Pay_WorkPart();
			work.setData("buyer_id", buyer_id);
			work.setData("buyer_token", buyer_token);
			work.setData("seller_token", seller_token);
			work.setData("product", product);
			work.setData("price", price);
			mWorkThread.setWork(work);
			// Unlike the other send methods, no echo is built here and null is returned.
			return null;
		}
		
		@Override
		public String sendTradeStatus(String user_id, String token,
									  String user_type, String trade_code)
				throws RemoteException {
			
			Trade_Status_WorkPart work = new Trade_Status_WorkPart();
			work.setData("user_id", user_id);
			work.setData("token", token);
			work.setData("user_type", user_type);
			work.setData("trade_code", trade_code);
			mWorkThread.setWork(work);
			
			StringBuffer sb = new StringBuffer();
			sb.append(user_id + "\n");
			sb.append(token + "\n");
			sb.append(user_type + "\n");
			sb.append(trade_code + "\n");
			
			return sb.toString();
		}
		
		@Override
		public String sendTradeRegister(String seller_id, String seller_token,
										String buyer_token, String product, String price)
				throws RemoteException {
			
			Trade_Register_WorkPart work = new Trade_Register_WorkPart();
			work.setData("seller_id", seller_id);
			work.setData("seller_token", seller_token);
			work.setData("buyer_token", buyer_token);
			work.setData("product", product);
			work.setData("price", price);
			mWorkThread.setWork(work);
			
			StringBuffer sb = new StringBuffer();
			sb.append(seller_id + "\n");
			sb.append(seller_token + "\n");
			sb.append(buyer_token + "\n");
			sb.append(product + "\n");
			sb.append(price + "\n");
			
			return sb.toString();
		}
		
		@Override
		public String sendBuyingRequest(String user_id, String token,
										String product, String price)
				throws RemoteException {
			
			Buying_Request_WorkPart work = new Buying_Request_WorkPart();
			work.setData("user_id", user_id);
			work.setData("token", token);
			work.setData("product", product);
			work.setData("price", price);
			mWorkThread.setWork(work);
			
			StringBuffer sb = new StringBuffer();
			sb.append(user_id + "\n");
			sb.append(token + "\n");
			sb.append(product + "\n");
			sb.append(price + "\n");
			
			return sb.toString();
		}
		
		@Override
		public String sendBuyerTradeEndFinalPalyment(String buyer_id,
													 String buyer_token, String seller_token, String trade_code, 
													 String product, String price)
				throws RemoteException {
			
			Buyer_Trade_End_Final_Payment_WorkPart work = new Buyer_Trade_End_Final_Payment_WorkPart();
			work.setData("buyer_id", buyer_id);
			work.setData("buyer_token", buyer_token);
			work.setData("seller_token", seller_token);
			work.setData("trade_code", trade_code);
			work.setData("product", product);
			work.setData("price", price);
			mWorkThread.setWork(work);
			
			StringBuffer sb = new StringBuffer();
			sb.append(buyer_id + "\n");
			sb.append(buyer_token + "\n");
			sb.append(seller_token + "\n");
			sb.append(trade_code + "\n");
			sb.append(product + "\n");
			sb.append(price + "\n");
			
			return sb.toString();
		}

		@Override
		public String sendTransactionalInformation(String user_id,
				String token, String user_type, String trade_code)
				throws RemoteException {
			
			Transactional_Information_WorkPart work = new Transactional_Information_WorkPart();
			work.setData("user_id", user_id);
			work.setData("token", token);
			work.setData("user_type", user_type);
			work.setData("trade_code", trade_code);
			mWorkThread.setWork(work);
			
			StringBuffer sb = new StringBuffer();
			sb.append(user_id + "\n");
			sb.append(token + "\n");
			sb.append(user_type + "\n");
			sb.append(trade_code + "\n");
			
			return sb.toString();
		}
	};

	/**
	 * Delivers one result string to every registered client; a null or empty string is dropped
	 * without starting a broadcast.
	 */
	public void sendMessageCallback(String szData) {
		if (null == szData)
			return;

		if (szData.length() <= 0)
			return;

		ArrayList<IRemoteServiceCallback> mRemoveList = new ArrayList<IRemoteServiceCallback>();

		int N = mCallbacks.beginBroadcast();

		// A RemoteException from one client is caught for that item alone, so the remaining
		// clients still receive the message.
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).MessageCallback(szData);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
				e.printStackTrace();

				try {
					mRemoveList.add(mCallbacks.getBroadcastItem(i));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		mCallbacks.finishBroadcast();
	}

	/**
	 * Built without a Looper argument while the service is constructed, so it is tied to the main
	 * thread, and strings posted from onRecvData are broadcast there rather than on the calling
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			sendMessageCallback((String) msg.obj);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRecvRequest(DefaultRequestStruct request) {
	}

	@Override
	public void onRecvData(String data) {
		// The message is sent with what set to 0 and obj set to the data string, which
		// handleMessage casts back to String.
		mHandler.obtainMessage(0, data).sendToTarget();
	}
}
