/*
 * Sends advertiser tracking calls so that the network work stays off the calling thread. appWasRun
 * builds a JSON body from the shared Device, stores it in AdvertiserSharedData and starts an
 * AdvertiserBaseAsyncTask kept in mTask. actionTaken and appWasRunV2 build Request objects and
 * hand them to AsyncRequestExecuter, which runs them on a new thread when called from the main
 * looper. Their callbacks set "FirstRun" to false in the "com.w3i.advertiser" preferences, which
 * SharedPreferenceManager.isFirstRun reads, and then notify the shared listener.
 */
package com.w3i.advertiser;

import android.content.Context;

import com.w3i.advertiser.communication.ActionTakenRequest;
import com.w3i.advertiser.communication.AppWasRunV2Request;
import com.w3i.advertiser.communication.AppWasRunV2Response;
import com.w3i.advertiser.communication.AsyncRequestExecuter;
import com.w3i.common.JsonRequestConstants;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Response;

/**
 * Responsible for managing the requests for advertiser asynchronously on a background
 * thread.
 * 
 */
class AdvertiserRequestManager {

    // Private instance variable
    private AdvertiserBaseAsyncTask mTask;

	/**
     * Standard constructor
     */
    protected AdvertiserRequestManager() {

    }

    /**
     * Sends the appWasRun request on a background task.
     * 
     * @param appId
     *            appId of the Application
     */
    protected void appWasRun(int appId) {
		AdvertiserJsonRequestManager jrm = new AdvertiserJsonRequestManager(DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext()));
        String jsonRequest = jrm.getAppWasRunRequestBody(appId);
        AdvertiserSharedData.setRequest(jsonRequest);
        // Each call replaces mTask with a new task, so the field only refers to the most recent
        // appWasRun.
        mTask = new AdvertiserBaseAsyncTask(AdvertiserSharedData.getContext(), AdvertiserSharedData.getListener(), JsonRequestConstants.URLS.APP_WAS_RUN, jsonRequest);
        mTask.execute((Void[]) null);
    }

    /**
     * Reports an action taken for the application.
     * 
     * @param appId
     *            appId of the Application
     */
    protected void actionTaken(final int appId) {
        try {
            ActionTakenRequest request = new ActionTakenRequest();
            // setAppId also sets shouldExecute to true; without it, AsyncRequestExecuter.run sends
            // nothing and reports failure.
            request.setAppId(appId);
            request.setHttpClient(new HttpConnectionManager().getHttpClient());
            request.setListener(new OnRequestCompletedListener() {
                @Override
                public void requestCompleted(boolean succeded, Response response) {
                    try {
                        // On failure the executor passes a null response, and the succeded check
                        // short-circuits before response is dereferenced.
                        if(succeded && response.getResponse() != null && response.getResponse().contains("SUCCESS")) {
                            // isFirstRun defaults to true when the key is absent, so writing false
                            // makes later launches report a repeat run.
                            AdvertiserSharedData.getContext().getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE).edit().putBoolean("FirstRun", false).commit();
                        }
                        
                        // Ping the success callback
                        if (AdvertiserSharedData.getListener() != null) {
                            // The listener gets succeded as is, so a 2xx or 3xx reply whose body
                            // lacks "SUCCESS" still reports true.
                            AdvertiserSharedData.getListener().onActionComplete(succeded);              
                        }
                    } catch (Exception e) {
                        Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken() requestCompleted");
                        e.printStackTrace();
                    }
                    
                }
            });
            
            // The constructor executes at once: from the main thread it starts a new thread,
            // otherwise it runs synchronously, so the callback may finish before this method
            // returns.
            new AsyncRequestExecuter(request);
            
        } catch (Exception e) {
            Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken()");
            e.printStackTrace();
        }
    }
    


    /**
     * 
     * Run tracking the data using V2 servers.
     * 
     */
    protected void appWasRunV2(int appId) {
    
        try {
            
            AppWasRunV2Request request = new AppWasRunV2Request();
            request.setAppId(appId);
            // The body is built here only so it can be logged; AsyncRequestExecuter.run calls
            // generateRequest again before sending.
            request.generateRequest();
            request.setHttpClient(new HttpConnectionManager().getHttpClient());
            
            Log.d("AppWasRunV2 request created: " + request.getRequest());

            request.setListener(new OnRequestCompletedListener() {

                @Override
                public void requestCompleted(boolean succeded, Response response) {
                    try {
                        // Unlike actionTaken, a failed call never notifies the shared listener.
                        if(succeded) {
                            
                            try {
                                // The cast relies on generateResponse returning an
                                // AppWasRunV2Response, and a ClassCastException is caught so the
                                // listener below is still called.
                                if(((AppWasRunV2Response) response).getResponseObject() != null) {
                                    
                                    // Make sure to clean up the saved referral params.
                                    ReferralReceiver.removeReferralParams(AdvertiserSharedData.getContext());
                                    
                                    AdvertiserSharedData.getContext().getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE).edit().putBoolean("FirstRun", false).commit();
                                }
                            }catch(ClassCastException e){
                                e.printStackTrace();
                                Log.d("The response returned from AppWasRunV2 is not of AppWasRunV2Response type or null");
                            }
                            
                            // Ping the success callback
                            if (AdvertiserSharedData.getListener() != null) {
                                AdvertiserSharedData.getListener().onActionComplete(succeded);              
                            }
                        }

                    } catch (Exception e) {
                        Log.d("AdvertiserRequestManager: Unexpected exception caught in actionTaken() requestCompleted");
                        e.printStackTrace();
                    }
                }
            });
            
            new AsyncRequestExecuter(request);
        } catch (Exception e) {
            Log.d("AdvertiserRequestManager: Unexpected exception caught in appWasRunV2()");
            e.printStackTrace();
        }
    }


}
