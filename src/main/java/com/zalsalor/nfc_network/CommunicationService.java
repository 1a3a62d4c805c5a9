/*
 * Wraps a bound service behind a process-wide singleton. getInstance(Context) stores the
 * application context and creates the instance, whose constructor immediately binds to the service
 * through an intent restricted to this app's package. When onServiceConnected delivers the binder,
 * mService is set and mCallback is registered with it. Each send method then forwards its
 * arguments to mService and does nothing while mService is null. Messages pushed back through
 * mCallback are parsed by ProcessingRequestStruct.process and handed to the single static listener
 * set with registerNFCCallback, and stopBindService unregisters the callback before unbinding.
 */
package com.zalsalor.nfc_network;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalsalor.nfc_network.request.DefaultRequestStruct;
import com.zalsalor.nfc_network.request.ProcessingRequestStruct;
import com.zalsalor.nfc_network.service.INetworkService;
import com.zalsalor.nfc_network.service.IRemoteServiceCallback;

public class CommunicationService {
    private final String TAG = "CommunicationActivity";
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or stopBindService.
     * Every send method checks it, so a call made before the asynchronous bind completes is
     * dropped without notice.
     */
    private INetworkService mService = null;
    /**
     * Holds the application context rather than an activity, so the singleton can outlive any
     * screen. It is set only on the first getInstance(Context) call, and later contexts are
     * ignored.
     */
    private static Context mContext = null;
    private static CommunicationService mThis = null;
    /**
     * Static, so one listener serves every instance; registering again replaces the previous one.
     */
    private static OnNFCServiceCallBack mNFCCallBack = null;
    /**
     * Lazily creates the singleton. The context must be stored before the constructor runs,
     * because startBindService reads it.
     */
    public static CommunicationService getInstance(Context c){
        if(mThis == null){
            mContext = c.getApplicationContext();
            mThis = new CommunicationService();
        }
        return mThis;
    }
    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static CommunicationService getInstance(){
        return mThis;
    }
    public interface OnNFCServiceCallBack{
        void OnNFCServiceMessage(DefaultRequestStruct request);
    }
    /**
     * Binding starts here, so mContext must already be set, which getInstance(Context) ensures.
     * Creating an instance directly before that fails on the null context.
     */
    public CommunicationService(){
        startBindService();
    }

    public void registerNFCCallback(OnNFCServiceCallBack c){
        mNFCCallBack = c;
    }
    public void unregisterNFCCallback(){
        mNFCCallBack = null;
    }
    public void startBindService() {
        Log.i(TAG, "startBindService");
        // setPackage limits the intent to this app's own package, which makes it explicit; Android
        // rejects implicit intents passed to bindService.
        Intent i = new Intent("com.zalsalor.nfc_network.heh");
        i.setPackage(mContext.getPackageName());
        // BIND_AUTO_CREATE creates the service if it is not running. A true result only means the
        // bind was accepted; the binder itself arrives later in onServiceConnected.
        if (mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE))
            Log.i(TAG, "bind success");
        else
            Log.i(TAG, "bind fail");
    }

    public void stopBindService() {
        // The callback is unregistered while the binder is still usable, before unbinding, so the
        // service stops pushing messages to this object.
        if (mService != null) {
            try {
                mService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service
                // has crashed.
            }
        }

        // Call this only while bound, since Android throws IllegalArgumentException when asked to
        // unbind a connection that is not bound.
        mContext.unbindService(mServiceConnection);
        mService = null;
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the local object when the service runs in this process and a
            // proxy otherwise.
            mService = INetworkService.Stub.asInterface(service);
            Log.i(TAG, "onServiceConnected");
            try {
                // Registration is repeated on every connection, so messages resume after the
                // service restarts and reconnects.
                mService.registerCallback(mCallback);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears mService, so later send calls become no-ops until the system connects the
            // restarted service again; the bind itself stays until stopBindService.
            mService = null;
        }
    };

    /**
     * Runs on whatever thread the service calls it from, typically a binder thread when the
     * service lives in another process. The listener must therefore switch threads itself before
     * touching UI.
     */
    private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
        public void MessageCallback(String message) throws RemoteException {
            try{
                if(mNFCCallBack != null) {
                    mNFCCallBack.OnNFCServiceMessage(ProcessingRequestStruct.process(message));
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };
    /**
     * Hands the registration fields to the service and returns once the call is passed on; code
     * stays empty on every path.
     */
    public String sendRegister(String user_id,
                               String user_pass,
                               String user_name,
                               String user_type,
                               String device_code,
                               String hp_number,
                               String res_number,
                               String bank_name,
                               String acc_number){
        String code = "";
        if(mService != null){
            try {
                mService.sendRegister(user_id,user_name,user_pass,user_type,device_code,hp_number,res_number,bank_name,acc_number);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Follows the same pattern as every send method below: no effect without a connection,
     * RemoteException only printed, and an empty string returned.
     */
    public String sendLogin(String user_id,String user_pass, String token){
        String code = "";
        if(mService != null){
            try {
                mService.sendLogin(user_id,user_pass,token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }
    public String searchGoods(String user_id,String user_key, String user_type, String product, String start_date, String end_date){
        String code = "";
        if(mService != null){
            try {
                mService.searchGoods(user_id,user_key,user_type, product, start_date,end_date);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }



    public String  sendUserAuth(String user_id, String mdc){
        String code = "";
        if(mService != null){
            try {
                mService.sendUserAuth(user_id, mdc);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }
    public String  sendBuyerPay(String buyer_id, String buyer_key, String seller_key, String product, String price){
        String code = "";
        if(mService != null){
            try {
                mService.sendBuyerPay(buyer_id, buyer_key,seller_key, product, price);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public String sendTradeStatus(String user_id, String user_key, String user_type, String trade_code){
        String code = "";
        if(mService != null){
            try {
                mService.sendTradeStatus(user_id,user_key,user_type,trade_code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }


    public String  sendTradeRegister(String seller_id, String seller_key, String buyer_key, String product, String price){
        String code = "";
        if(mService != null){
            try {
                mService.sendTradeRegister(seller_id, seller_key, buyer_key, product, price);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public String sendBuyingRequest(String user_id,String user_key, String product, String price){
        String code="";
        if(mService != null){
            try {
                mService.sendBuyingRequest(user_id,user_key,product, price);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public String sendBuyerTradeEndFinalPalyment(String buyer_id, String buyer_key, String seller_key, String trade_code, String product, String price){
        String code = "";
        if(mService != null){
            try {
                mService.sendBuyerTradeEndFinalPalyment(buyer_id, buyer_key, seller_key, trade_code, product, price);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public String sendTransactionalInformation(String user_id, String user_key, String user_type, String trade_code){
        String code = "";
        if(mService != null){
            try {
                mService.sendTransactionalInformation(user_id,user_key,user_type,trade_code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

}
