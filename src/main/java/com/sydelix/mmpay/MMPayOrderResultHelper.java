/*
 * Reports an order's payment result to a server in the background and turns the reply into a
 * Handler message. doMMPay starts a NetTask, whose constructor first posts code 10005. Its
 * doInBackground calls notifyServer, which posts the Base64 form of buildStrParameters together
 * with its Utility.buildMD5 signature, and ParseData then pulls the "result" field out of the
 * reply. onPostExecute posts 10004 when that field is "1" and 10006 otherwise.
 */
package com.sydelix.mmpay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MMPayOrderResultHelper {
	
	static final String TAG = "MMPayHelper";
	Handler mHandler;
	Activity mActivity;
	/**
	 * Set once by the constructor and sent as the Order_id parameter.
	 */
	String orderId;
	
	public MMPayOrderResultHelper (Activity activity, Handler handler, String order_id){
		orderId = order_id;
        mActivity = activity;
        mHandler = handler;
	}
	
	public void doMMPay(){
		// The NetTask constructor posts 10005 to mHandler on the calling thread before the request
		// starts; the empty string passed to execute is never read by doInBackground.
		NetTask nt  = new NetTask();
        nt.execute("");
	}
	
    /**
     * For order 42 this returns "Order_id=42&device_id=16"; a null orderId is appended by
     * StringBuffer as the text "null".
     */
    public  String buildStrParameters(){
		StringBuffer sb = new StringBuffer();
		sb.append("Order_id=").append(orderId);
		sb.append("&device_id=").append("16");
		String str = sb.toString();
		Log.d(TAG, "str--"+str);
		return str;
	}
	
	/**
	 * Index 0 is the Base64 text and index 1 its signature, the first 16 characters of the MD5
	 * string or "" when that is shorter; notifyServer posts them as str and sig.
	 */
	public String[] getStr(){
		String str = Utility.buildBase64(buildStrParameters());
		String sig = Utility.buildMD5(str);
		return new String[]{str, sig};
	}
	
    /**
     * Any exception, including a timeout, is printed and turned into "", which ParseData then maps
     * to null.
     */
    public String notifyServer(String requestURI){
       try {
           HttpParams params = new BasicHttpParams();
           // Redirects are not followed, so the body of a redirect reply is returned as the
           // result.
           params.setBooleanParameter("http.protocol.handle-redirects", false);//true:turn on
           // HttpConnectionParams reads both values as milliseconds, so 10000 allows ten seconds
           // to connect and ten seconds between reads.
           HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_SEC);
           HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_SEC);
           HttpClient httpClient = new DefaultHttpClient(params);
           HttpPost HttpPost = new HttpPost(requestURI);
           
           String domain = "http://payments.example";
           // The WebView cookie store supplies the session cookie for the payment domain;
           // getCookie returns null when none is stored.
           String cookie = CookieManager.getInstance().getCookie(domain);
           String ua  = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
           HttpPost.setHeader("User-Agent", ua);
           HttpPost.setHeader("Cookie", cookie);
           Log.d(TAG, "User-Agent:"+ua);
           Log.d(TAG, "Cookie:"+(cookie != null ? "<set>" : "null"));
           
           List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
           String[] str_sig= getStr();
           nameValuePairs.add(new BasicNameValuePair("str", str_sig[0]));
           nameValuePairs.add(new BasicNameValuePair("sig", str_sig[1]));
           HttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
           HttpResponse httpResponse = httpClient.execute(HttpPost);
           // EntityUtils reads the whole body, using the response's declared charset or ISO-8859-1
           // when none is given.
           String strResult = EntityUtils.toString(httpResponse.getEntity());
           Log.i(TAG,"@"+strResult);
           return strResult;
       } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
       } catch (Exception e) {
           e.printStackTrace();
       } 
       return "";
   }
    
    /**
     * An inner class, so it reads the outer instance's mHandler and orderId, and its network work
     * runs off the UI thread.
     */
    class NetTask extends AsyncTask<String, Integer, String> 
    {
	    public NetTask(){		
	        mHandler.obtainMessage(10005).sendToTarget();
	    }
    	
	    @Override
	    protected void onPreExecute() {	        
	        super.onPreExecute();  
	    }

	    @Override
	    protected  String doInBackground(String... urls) {
	    	
	    	String requestURI ="http://payments.example/_api_notify_payResult";
			String postResult = notifyServer(requestURI);
			// Null when the body is empty, is not JSON or lacks a result field.
			String status = ParseData(postResult);
			return status;
	    }
	    
	    @Override
	    protected void onPostExecute(String result) {
	    	// Only the exact string "1" counts as success; "0", any other text and null all post
	    	// 10006.
	    	if(result !=null ){
	    	
	    		if (result.equals("1")) {
	    			mHandler.obtainMessage(10004).sendToTarget();
				} else {
					mHandler.obtainMessage(10006).sendToTarget();
				}
	    	}else{	    			
	    		mHandler.obtainMessage(10006).sendToTarget();
	    	}
	    }
    }
    
    /**
     * getString converts non-string values, so {"result":1} yields "1"; blank input, bad JSON or a
     * missing key yield null.
     */
    public static String ParseData(String jsonStr){
		String result = null;
		try {
	    	if(jsonStr != null && !"".equals(jsonStr.trim())){
	    		JSONObject jo = new JSONObject(jsonStr);
	    		if(jo.has("result")){
	    			String order_id = jo.getString("result");
	    			Log.i(TAG,"result:"+order_id);
	    			result = order_id;
	    		}
	    	}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Both are passed to HttpConnectionParams, which treats them as milliseconds.
	 */
	final static int CONNECTION_TIMEOUT_SEC = 10000;
	final static int SOCKET_TIMEOUT_SEC = 10000;

}
