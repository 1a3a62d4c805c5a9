/*
 * Runs queued work parts one at a time on a background thread and passes each result to a
 * callback. Other threads add jobs through setWork into a synchronized list. run takes jobs in
 * arrival order, calls RUN, and then hands getResult to ThreadCallBack.onRecvData. When the queue
 * is empty it sleeps 500 ms between checks. Stop ends the loop through both a flag and an
 * interrupt.
 */
package com.zalsalor.nfc_network.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkThread extends Thread {
	private static final String TAG = "WorkThread";
	
	/**
	 * The flag is needed as well as the interrupt. An interrupt that arrives during sleep is
	 * absorbed by the caught InterruptedException, which clears the interrupted status the while
	 * test relies on.
	 */
	private boolean bIsStop = false;
	
	private ThreadCallBack mCallback;
	
	List<DefaultWorkPart> mCommand;
	
	public WorkThread()
	{
		mCommand = Collections.synchronizedList(new ArrayList<DefaultWorkPart>());
	}
	
	public WorkThread(ThreadCallBack callBack)
	{
		mCommand = Collections.synchronizedList(new ArrayList<DefaultWorkPart>());
		mCallback = callBack;
	}
	
	public void setWork( DefaultWorkPart newWork )
	{
		Log.i( TAG, "setWork" );
		mCommand.add( newWork );
	}
	
	public void Stop()
	{
		bIsStop = true;
		this.interrupt();
	}
	
	@Override
	public void run() {
		while( this.isInterrupted() == false )
		{	
			if( bIsStop )
			{
				break;
			}
			else
			{
				if( mCommand.size() > 0 )
				{
					// Always taking index 0 gives first-in, first-out order. Only this thread
					// removes items, so the get and remove pair take the same job.
					DefaultWorkPart oneWork = mCommand.get(0);
					mCommand.remove(0);
					try{
						oneWork.RUN();
					}catch(Exception e ) {
						e.printStackTrace();
						// A job that failed hands on the "null data" error reply, not its partial result.
						try
						{
							oneWork.mJsonParse = null;
							oneWork.setRequestCommand();
						}catch( Exception e2 )
						{
							e2.printStackTrace();
						}
					}
					
					try
					{
						// The callback runs on this worker thread, so a slow handler delays the
						// next job. Any exception it throws is printed, and the loop moves on.
						mCallback.onRecvData( oneWork.getResult() );
					}catch( Exception e )
					{
						e.printStackTrace();
					}
				}
				else
				{
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.yield();
				}
			}
		}
		// Clears the stop request once the loop has exited.
		bIsStop = false;
		Log.i( TAG, "++++++++ end thread ++++++++++++++++++++" );
		super.run();
	}
}
