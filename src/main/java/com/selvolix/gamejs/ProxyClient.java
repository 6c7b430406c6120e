/*
 * Connects to a service in another app over Android Messenger IPC and mirrors that service's proxy
 * status locally. bind() starts an asynchronous bind; onServiceConnected sends a register message,
 * and each MSG_STATUS reply fills the status fields and notifies the Observer. mState moves
 * UNBOUND, BINDING, REGISTERING, READY and returns to UNBOUND on unbind, bind failure or
 * disconnect. Callbacks and state changes all share the same fields without locking.
 */
package com.selvolix.gamejs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** Runs in GPM's client process, binds to the proxy "service"
 *  thats running in a different process.
 */

public class ProxyClient  {

    /**
     * The order is the lifecycle: READY is reached only after the first status message arrives.
     */
    public enum State
    {
        UNBOUND, BINDING, REGISTERING, READY
    }

    public static interface Observer
    {
        void onProxyClientBindResult(boolean success);
        void onProxyClientUnbound();
        void onProxyClientStatusUpdate();
    }
	
    private static final String TAG = "ProxyClient";

    private static final int DEFAULT_INTERNAL_PORT = 8887;

    /**
     * These codes travel in Message.what; MSG_REGISTER and MSG_UNREGISTER are sent, and MSG_STATUS
     * is the only code IncomingHandler handles.
     */
    private static final int MSG_REGISTER = 3; // Register for status updates      
    private static final int MSG_UNREGISTER = 4;
    private static final int MSG_STATUS = 5;

    /**
     * Targets the remote component by an explicit package and class name.
     */
    private static final String REMOTE_PACKAGE_NAME = "com.selvolix.diag"; 
    private static final String REMOTE_CLASS_NAME = "com.selvolix.diag.ProxyService"; 
    
    private Observer        mObserver = null;
    private Context			mContext = null;
    private Messenger       mService = null;
    private State           mState = State.UNBOUND;
    private boolean 		mProxyRunning = false;
    private boolean 		mOnline = false;
    private int 			mIntPort = 0;
    private int 			mExtPort = 0;

    public ProxyClient( Context ctx, Observer obs ) {
    	mContext = ctx;
    	mObserver = obs;
    }

    /**
     * Returns true only if the bind request was accepted. Success is reported later through
     * onProxyClientBindResult(true), once the first status arrives. Any state other than UNBOUND
     * logs an error and returns false.
     */
    public boolean bind() {
		
    	boolean retVal = false;
 	
		android.util.Log.d(TAG, "bind()");
		
		if( mState != State.UNBOUND ) {
			android.util.Log.e(TAG, "bind() called in unexpected state");
		}
		else {
		    mState = State.BINDING;
		    
	        // start and bind java service
	        //
	        // BIND_AUTO_CREATE flag so the service is started, if it is not
	        // running, after the binding is completed.

	        Intent intent = new Intent();
			intent.setClassName( REMOTE_PACKAGE_NAME, REMOTE_CLASS_NAME );

			if( !mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE) )
			{
				android.util.Log.w(TAG, "Proxy ("+REMOTE_CLASS_NAME+") not found.");				
				// Resetting to UNBOUND lets a later bind() try again.
				mState = State.UNBOUND;
				mContext.unbindService( mConnection );			
			}
			else {
				retVal = true;
			}
			
		}
		
		return retVal;
    }

    /**
     * The state is set to UNBOUND before the remote call, so the state check stops a repeated call
     * from unbinding twice. The Observer is not notified here.
     */
    public void unbind() {

    	android.util.Log.d(TAG, "unbind()");
    	
        if( mState != State.UNBOUND )
		{
        	mState = State.UNBOUND;
        	
            // unregister with remote service
			android.util.Log.d(TAG, "unregistering with proxy service");

            Message msg = Message.obtain(null, MSG_UNREGISTER);
            // replyTo identifies this client's messenger to the remote service, the same one used
            // at registration.
            msg.replyTo = mMessenger;
            // mService is null if the connection was never made or was lost, and then only the
            // local unbind runs.
            if( mService != null ) {
                try {
                    mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // unbind java service
			android.util.Log.d(TAG, "unbinding with proxy service");
            mContext.unbindService( mConnection );
		}
    }

    public State getState() {
    	return mState;
    }
    
    public boolean isProxyRunning() {
    	return mProxyRunning;
    }
    
    public boolean isOnline() {
    	return mOnline;
    }
    
    /**
     * Returns -1 unless the state is READY and the proxy is active. For example, while REGISTERING
     * it returns -1 even if mIntPort holds an earlier value.
     */
    public int getProxyPort() {
    	
    	int retVal = -1;

    	if( mState == State.READY && mProxyRunning )
    		retVal = mIntPort;
    	
    	return retVal;
    }
    
    /**
     * Built with the no-argument Handler, so messages are handled on the looper of the thread that
     * created this ProxyClient.
     */
    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

        	State prevState = mState;

            switch (msg.what) {
                 case MSG_STATUS:
                	Bundle bundle = msg.getData();
                	// Any status message forces READY. A message arriving in state REGISTERING
                	// completes the bind (REGISTERING → READY, bind result true); later messages
                	// in READY produce status-update callbacks.
                	mState = State.READY;
                    mProxyRunning = bundle.getBoolean( "IsActive" );            
                    mOnline = bundle.getBoolean( "IsOnline" );
                    mIntPort = bundle.getInt( "IntPort" );
                    mExtPort = bundle.getInt( "ExtPort" );
                    
                    if( prevState == State.REGISTERING )
                    	mObserver.onProxyClientBindResult( true );
                    else
                    	mObserver.onProxyClientStatusUpdate();
                    
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    // messaging mechanism, for ipc between activities and java service
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    private ServiceConnection mConnection = new ServiceConnection() {
        // The Messenger wraps the binder, and the register message carries mMessenger so status
        // replies can reach IncomingHandler.
        public void onServiceConnected(ComponentName className, IBinder service) {

        	android.util.Log.d(TAG, "connected to remote proxy service");

            mState = State.REGISTERING;

            // send a register message with our messaging mechanism
            // to the service
            mService = new Messenger(service);

            Message msg = Message.obtain(null, MSG_REGISTER);
            msg.replyTo = mMessenger;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
            	// A failed register send undoes the bind and reports failure to the Observer.
            	android.util.Log.e(TAG, "failed to register with proxy server: " + e.toString());
            	mState = State.UNBOUND;
            	mContext.unbindService( mConnection );
            	mObserver.onProxyClientBindResult(false);
            }
        }

        // Clearing mService means a later unbind() sends nothing to the lost service.
        public void onServiceDisconnected(ComponentName className) {

        	mService = null;
            mState = State.UNBOUND;
            android.util.Log.d(TAG, "disconnected from remote proxy service");

            mObserver.onProxyClientUnbound();
        }
    };
}
