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
 * Make a request to the appWasRunV2 API to connect a user-device to a publisher app.
 * 
 */
public class AppWasRunV2Request extends Request {
    
    /**********************************************\
     *                  DATA                       *
    \**********************************************/
    
    // The appID of the app associated with this request.
    private int appId;
    
    // Set flag to determine if the request should be executed.
    private boolean shouldExecute = false;
    
    
    
    /**********************************************\
     *                  METHODS                    *
    \**********************************************/
    
    /**
     * 
     * Create a new AppWasRunV2Request.
     * 
     */
    public AppWasRunV2Request() {
        
        // Set the URL
        setUrl(JsonRequestConstants.URLS.APP_WAS_RUN_V2);
        
        // Set HttpPost as the HTTP Action
        setHttpAction(HTTP_ACTION.POST);
        
        // Set the request type
        setRequestType("AppWasRunV2");
        
    }

    
    /**
     * 
     * Generate a response object for this type of request.
     * 
     */
    @Override
    public Response generateResponse() {
        // The AppWasRunV2 listener casts the response to this type.
        return new AppWasRunV2Response();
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
        String jsonRequest = new AdvertiserJsonRequestManager(device).getAppWasRunV2RequestBody(this.appId);
        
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
        // False until setAppId is called, so an unset appId is never sent.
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
        
        // Any value, including zero or a negative number, enables sending.
        this.shouldExecute = true;
    }


}
