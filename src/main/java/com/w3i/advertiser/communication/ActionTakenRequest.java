package com.w3i.advertiser.communication;

import com.w3i.advertiser.AdvertiserJsonRequestManager;
import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.common.JsonRequestConstants;
import com.w3i.common.Request;
import com.w3i.common.Response;

/**
 * 
 * Make a request to the actionTaken API to report certain types of actions.
 * 
 */
public class ActionTakenRequest extends Request {
    
    /**********************************************\
     *                  DATA                       *
    \**********************************************/
    
    // The appID of the app for which to report the action.
    private int appId;
    
    // Set flag to determine if the request should be executed.
    private boolean shouldExecute = false;
    
    
    
    /**********************************************\
     *                  METHODS                    *
    \**********************************************/
    
    /**
     * 
     * Create a new ActionTakenRequest.
     * 
     */
    public ActionTakenRequest() {
        
        // Set the URL
        setUrl(JsonRequestConstants.URLS.ACTION_TAKEN);
        
        // Set HttpPost as the HTTP Action
        setHttpAction(HTTP_ACTION.POST);
        
        // Set the request type
        setRequestType("ActionTaken");
        
    }

    

    /**
     * 
     * Generate a response object for this type of request.
     * 
     */
    @Override
    public Response generateResponse() {        
        // The executer builds this response type for actionTaken results.
        return new ActionTakenResponse();
    }



    /**
     * 
     * Generate the request body.
     * 
     */
    @Override
    public void generateRequest() {
        
        // Get the device object from the DeviceManager
        Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());
        
        // Get the JSON body for the request from the AdvertiserJSONRequestManager
        String jsonRequest = new AdvertiserJsonRequestManager(device).getActionTakenRequestBody(this.appId);
        
        // Set the request body
        setRequest(jsonRequest);
        
    }



    /**
     * 
     * Tell if this request should be executed in order to prevent bad requests
     * from being made.
     * 
     */
    @Override
    public boolean shouldExecute() {
        // False until setAppId is called, which makes the executer report failure without sending.
        return this.shouldExecute;
    }
    
    
    /**
     * 
     * Set the appID for which this action shoudl be reported.
     * 
     * @param appID The appID of the app.
     */
    public void setAppId(int appID) {
        this.appId = appID;
        
        // Any value, zero included, marks the request as ready to send.
        this.shouldExecute = true;
    }


    

}
