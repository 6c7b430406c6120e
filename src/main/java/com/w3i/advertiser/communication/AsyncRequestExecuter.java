package com.w3i.advertiser.communication;

import android.os.Looper;

import com.w3i.common.HTTPServiceManager;
import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Request;
import com.w3i.common.Response;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

/**
 * 
 * This class is responsible for taking a Request and executing it on a background thread.
 * 
 * Make sure that the Request includes all of the data it will need to execute.
 * 
 */
public class AsyncRequestExecuter implements Runnable{
    
    /**********************************************\
     *                  DATA                       *
    \**********************************************/
    
    // Reference to a request object that will be used to make the HTTP request.
    private Request request;
    
    // Generic listener that will notify of when the request is completed.
    private OnTaskCompletedListener listener;
    
    
    
    /**********************************************\
     *                  METHODS                    *
    \**********************************************/
    
    /**
     * 
     * Constructor
     * 
     */
    public AsyncRequestExecuter() {
        
    }
    
    
    /**
     * 
     * Convenience constructor that will immediately execute the request.
     * 
     * @param request The request that should be executed.
     */
    public AsyncRequestExecuter(Request request) {
        // Runs the request inside the constructor, so the object is already executing when it is
        // returned.
        execute(request);
    }
    
    
    /**
     * 
     * Convenience constructor that will immediately execute the request.
     * 
     * @param request The request that should be executed.
     * @param listener The listener that should be dispatched to on completion.
     */
    public AsyncRequestExecuter(Request request, OnTaskCompletedListener listener) {
        // The listener is stored before the request runs.
        execute(request, listener);
    }
    
    
    /**
     * 
     * Execute the request, with an OnTaskCompletedListener to be notified when the
     * request is completed.  The request will be made on a background thread if necessary.
     * This should be used when the object calling the request would like to be notified 
     * when the request is completed.
     * 
     * @param request The request that should be executed.
     * @param listener The listener that should be dispatched to on completion.
     */
    public void execute(Request request, OnTaskCompletedListener listener) {
        
        // Bind the request to an instance variable
        this.request = request;
        
        // Bind the listener to an instance variable
        this.listener = listener;
        
        // Only the main looper's thread gets a new thread; other threads, even those with loopers,
        // block while the request runs.
        if(isOnMainThread()) {
            Log.d("AsyncRequestExecutor: Currently on main thread. Creating new thread to execute the request.");
            
            // The executor is on the Main Thread. The request needs to be executed on a background
            // thread.
            Thread thread = new Thread(this);
            // The thread is not kept, so it cannot be joined or cancelled.
            thread.start();
        }else {
            Log.d("AsyncRequestExecutor: Currently on child thread. Executing the request in the current thread.");
            
            // This is already on a child (background) thread. The request can be executed on this
            // thread.
            this.run();
        }
    }
    
    /**
     * 
     * Execute the request. This class will handle whether it needs to start a new background
     * thread or not.
     * 
     * @param request The request that should be executed at some point in the near future.
     */
    public void execute(Request request) {
        // Without a task listener, only the request's own listener hears the result.
        execute(request, null);
    }


    
    /**
     * 
     * This method will be invoked when the executor is executed.  It will perform the following
     * actions:
     * 
     * 1 - Check request for valid criteria to see if parameters are valid to make a request with 
     * 2 - Use the body args to generate the request string (JSON or XML)
     * 3 - Execute the request 
     * 4 - Determine if a success or failure occurred with the request 
     * 5 - If failure, call on listener with failure 
     * 6 - If success, call on listener with success and with the response 
     */
    public void run() {
        
        
            // A null request is ignored silently, with no callback.
            if(request != null) {
                
                try {
                    
                    // Check that the request can be executed, and notify listener that there was an error if the request should not be executed
                    if(!request.shouldExecute()) {
                        // A request without an appId fails before any network call, with a null
                        // response.
                        request.executeListener(false, null);
                        return;
                    }
                    
                
                    // ---- PREPARE REQUEST ----
                    // Generate the HTTP Body for the request
                    request.generateRequest();
                    
                    // Prepare the request for execution
                    request.preExecute();                    
                    // ---- END PREPARE REQUEST ----
                    
                    
                    
                    // ---- EXECUTE THE REQUEST ----
                    Log.d(request.getRequestType() + " request URL -> " + request.getUrl());
                    // The body is logged in full, including the device identifiers.
                    Log.d(request.getRequestType() + " request body -> " + request.getRequest());
                    
                    // Use the request to make the HTTP Request
                    HTTPServiceManager httpServiceManager = new HTTPServiceManager();
                    Response response = null;
                    // The result is assumed non-null; a null response reaches the general catch
                    // and is reported as a failure.
                    response = httpServiceManager.execute(request);
                    
                    Log.d(request.getRequestType() + " response body -> " + response.getResponse());
                    // ---- END EXECUTE REQUEST ----
                    
                    
                    
                    // ---- CHECK REQUEST STATUS AND RUN LISTENER ----
                    int status = response.getStatusCode();
                    
                    Log.d(request.getRequestType() + " request status -> " + response.getStatus());
                    
                    // -- DETERMINE IF REQUEST WAS A SUCCESS OR FAILURE --
                    if (status >= HttpStatus.SC_OK && status < HttpStatus.SC_BAD_REQUEST) {
                        
                        // Everything looks ok. Notify the listener.
                        request.executeListener(true, response);
                        
                    } else {
                        // Dispatch the listener for a failed call
                        request.executeListener(false, null);
                    }
                    // -- END DETERMINE IF REQUEST WAS A SUCCESS OR FAILURE --
                    
                    
                    // -- OPTIONALLY RUN AN ON TASK COMPLETED LISTENER ---
                    if(listener != null) {
                        // Runs after success and after HTTP failure alike, and gets the raw body
                        // even when the request's listener got null.
                        listener.onTaskCompleted(response.getResponse());
                    }
    
                } catch (ClientProtocolException e) {
                    // On any exception the task listener is not called, only the request listener,
                    // with false.
                    Log.e("AsyncRequestExecutor.run() " + request.getRequestType() + " request failed. ClientProtocolException.", e);
                    // Dispatch the listener for a failed call
                    request.executeListener(false, null);
                } catch (IOException e) {
                    Log.e("AsyncRequestExecutor.run() " + request.getRequestType() + " request failed. IOException.", e);
                    // Dispatch the listener for a failed call
                    request.executeListener(false, null);
                } catch (Exception e) {
                    Log.e("AsyncRequestExecutor.run() " + request.getRequestType() + " request failed. Unexpected exception.", e);
                    // Dispatch the listener for a failed call
                    request.executeListener(false, null);
                }
                
            }
        
    }
    
    /**
     * 
     * Determine if the request is being executed on the main thread
     * using some fancy Java Looper magic.
     * 
     * @return <code>true</code> if being executed on the main thread and <code>false</code> if otherwise.
     */
    private boolean isOnMainThread() {
        // myLooper is null on threads without a looper, so those threads count as background
        // threads.
        return (Looper.getMainLooper() == Looper.myLooper());
    }


    
}
