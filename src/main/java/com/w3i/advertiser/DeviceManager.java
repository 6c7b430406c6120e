package com.w3i.advertiser;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.w3i.common.Log;
import com.w3i.offerwall.manager.PublisherSharedDataManager;

import java.lang.reflect.Field;

import org.OpenUDID.OpenUDID_manager;

/**
 * This class is responsible for gathering and dispensing the information about the device.
 * The information is persisted for the lifetime of the application.  This should be called
 * frequently and the correct data will be verified, updated and returned.
 * 
 */
public class DeviceManager {

    // Private class variables
    private static String w3iDeviceId = null;
    /**
     * Cached for the life of the process, and shared by every caller of getDeviceInstance.
     */
    private static Device device;
    private static DeviceManager deviceManager;
    
    // Private instance variables
    private Context context;
    /**
     * Not read anywhere here; isHacked returns false regardless.
     */
    private final boolean IS_CHECKING_ROOTED = false;    // root checking is currently disabled

    static{
        // The id starts null and stays null unless the test class below is found with a DEVICE_ID
        // field.
        w3iDeviceId = null;
        try {
            // If this class is missing, the exception is swallowed and the id falls back to shared
            // preferences later.
            Class<?> c = Class.forName("com.test.TestMode");
            c.newInstance();
            Field[] fields = c.getDeclaredFields();
            for (Field f : fields) {
            	if(f.getName().equals("DEVICE_ID")){
	                f.setAccessible(true);
	                // Passing null works only because DEVICE_ID is read as a static field.
	                w3iDeviceId = (String)f.get(null); // for static field, Class or Object can pass null to get value
	                break;
               }
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Constructor
     * 
     * @param context Activity/service context.
     */
    private DeviceManager(Context context) {
        this.context = context;
    }

    /**
     * Retrieves the single instance of Device which can be used for util functions, in which 
     * must have it at its disposal.
     * 
     * @param context The activity or service context.
     * @return The instance of the Device object.
     */
    public synchronized static Device getDeviceInstance(Context context) {
        
        if (context == null) {
            // A null context is replaced by the publisher's context, which may also be null.
            context = PublisherSharedDataManager.getContext();
        }     
        
        if (deviceManager == null) {
            deviceManager = new DeviceManager(context);
        } else if (deviceManager.context == null) {
            // A manager created with a null context takes the first non-null context it is given
            // later.
            deviceManager.context = context;
        }
        if (device == null) {
            device = new Device();
            // Every field is captured only on first use; later calls reuse them except for the two
            // refreshed below.
            device.setAndroidDeviceID(deviceManager.getDeviceId());
            device.setAndroidID(deviceManager.getAndroidId());
            device.setAndroidSerialNumber(deviceManager.getAndroidSerialNumber());
            device.setHacked(deviceManager.isHacked());
            device.setWlanMacAddress(deviceManager.getMacAddress());
            device.setW3iDeviceId(deviceManager.getW3iDeviceId());
            device.setDeviceName(Build.MODEL);
            device.setOsVersion(Build.VERSION.SDK);
            device.setUsingSdk(true);

        } else {

        	// The OpenUDID may be null on first use, so it is retried on each call until it is
        	// set.
        	if (device.getAndroidDeviceID() == null) {
        		device.setAndroidDeviceID(deviceManager.getDeviceId());
        	}
        	// The MAC address is read again on every call, since it can change while the process
        	// runs.
        	device.setWlanMacAddress(deviceManager.getMacAddress());
        }
        
        return device;
    }
    
    /**
     * Sets a mock Device object. FOR TEST USE ONLY.
     * 
     * @param mockDevice The mock Device object that will be used.
     * @return The mock Device object.
     */
    protected Device getDeviceInstance(Device mockDevice) {
        // This replaces the shared static device, so every later getDeviceInstance call returns
        // the mock.
        device = mockDevice;
        return device;
    }
    
    /**
     * Verifies if the device is hacked or not.
     * 
     * @return true if device is hacked otherwise false.
     */
    private boolean isHacked() {
        boolean returnValue = false;

        // Always false here; device.setHacked therefore never records true.
        return returnValue;
    }

    /**
     * This method gets the device MAC address.
     * 
     * @return The MAC address of the device.
     */
    private String getMacAddress() {
        return NetworkConnectionManager.getInstance(context).getMacAddress();
    }
    
    /**
     * This method is used to get the Device ID using OpenUDID manager.
     * 
     * @return Device ID of the terminal.
     */
    private String getDeviceId() {
        String openUDID = null;

        try {
            // Failures give null, which getDeviceInstance retries on its next call.
            openUDID  = OpenUDID_manager.getOpenUDID();
        } catch (Exception e) {
            Log.d("DeviceManager: Unexpected exception caught in getDeviceId()");
            e.printStackTrace();
        }
        
        return openUDID;
    }
    
    /**
     * This method is used to get the Android ID of the terminal.
     * 
     * @return Android ID of the terminal.
     */
    private String getAndroidId() {
        String androidId = null;
        
        try {
            // Throws if the context is null; the catch turns that into a null id.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.d("DeviceManager: Unexpected exception caught in getAndroidId()");
            e.printStackTrace();
        }
        
        return androidId;
    }

    /**
     * This method is used to get the Aandroid serial number of the terminal.
     * 
     * @return Android Serial number of the terminal.
     */
    private String getAndroidSerialNumber() {
        String deviceSerialNumber = null;
        
        try {
            deviceSerialNumber = SerialNumberFactory.getSerialNumber();
        } catch (Exception e) {
            Log.d("DeviceManager: Unexpected exception caught in getAndroidSerialNumber()");
            e.printStackTrace();
        }
        
        return deviceSerialNumber;
    }
    
    /**
     * This method is used to get the W3i Device ID of the terminal.
     * 
     * @return W3i Device ID of the terminal.
     */
    private String getW3iDeviceId() {
        try {
            // A non-null id from the test class takes priority, and a preference id is cached for
            // later calls.
            if (w3iDeviceId == null) {
                // Fall back to the id saved in shared preferences.
                SharedPreferenceManager spm = new SharedPreferenceManager(context);
                w3iDeviceId = spm.getW3iDeviceId();
            }
            
            return w3iDeviceId;    
        } catch (Exception e) {
            Log.d("DeviceManager: Unexpected exception caught in getW3iDeviceId()");
            e.printStackTrace();
        }
        
        // Reached only after an exception, for example when the context is null.
        return null;
    }
}
