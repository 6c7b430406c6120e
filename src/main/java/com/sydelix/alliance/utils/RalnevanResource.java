/*
 * Resolves app resources by name at runtime through Resources.getIdentifier against the context's
 * own package. Once, during initialize, it also reads settings from the first market element of an
 * XML resource. One shared instance comes from getInstance, and initialize must be called on it
 * before any lookup: until then mResources is null, so each getter logs and returns null or
 * ErrorCode. Integer getters return 0 both before initialization and for an unknown name, because
 * ErrorCode is 0 and getIdentifier returns 0 when nothing matches. Object getters return null in
 * both cases.
 */
package com.sydelix.alliance.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.sydelix.utils.MLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class RalnevanResource {

	private static final String TAG = "GetActivityResource";
	
	public static final String INIT_XML="ralnevan_init";
	public static final String ALLIANCE_XML="ralnevan_alliance";
	public static final String ALLIANCE_XML_NGCORE="alliance";
	public static final String MARKET_XML="ralnevan_market";
	public static final String MARKET_XML_NGCORE="market";
	public static final String MARKET_TAG = "market";
	
	private static final String DRAWABLE_CLASS_NAME= "drawable"; 
	private static final String LAYOUT_CLASS_NAME= "layout"; 
	private static final String ID_CLASS_NAME= "id"; 
	private static final String STYLE_CLASS_NAME= "style"; 
	private static final String COLOR_CLASS_NAME= "color";
	private static final String ANIM_CLASS_NAME= "anim";
	private static final String STRING_CLASS_NAME= "string"; 
	private static final String XML_CLASS_NAME= "xml"; 

	private static final String AFFCODE="affcode"; 
	private static final String VERSION="version"; 
	private static final String CHANNELID="channelid";
	public static final String SDK_VERSION="sdk_version";
	private static final String SMARTMAD_ID="smartMadTrackingCode";
	
	private static RalnevanResource mInstance = null;	

	private ResourceClass anim;				
	private ResourceClass color;					
	private ResourceClass drawable;					
	private ResourceClass id;								
	private ResourceClass layout;						
	private ResourceClass style;
	private ResourceClass string;
	private ResourceClass xml;
	
	private Activity mActivity ;	
	private Class mRClass = null;
	private Context mContext = null;
	private Resources mResources = null;
	private LayoutInflater mInflater = null;
	/**
	 * Returned by the integer getters when initialize has not run; it stays 0, the same value
	 * getIdentifier gives for an unknown name, so a caller cannot tell the two cases apart.
	 */
	private int ErrorCode=0;
	
	private String mAffcode;
	private String mVersion;
	private String mChannelId;
	private String mSdkVersion;
	private String mSmartMadTrackingCode;
	
	/**
	 * Set by the first initialize call and never reset, so later calls only log and the stored
	 * context and parsed market values keep their first values.
	 */
	private boolean bInit = false;
	
	/**
	 * Stores the context, its Resources and an inflater, then parses the market file. bInit is set
	 * even when parsing throws XmlPullParserException or IOException, so a failed parse is not
	 * retried and the market getters keep returning null.
	 */
	public void initialize(Context context) {
		if( !bInit ) {
			mContext = context;
			mResources = mContext.getResources();
			mInflater=LayoutInflater.from(mContext);	
			try {
				parseMarketXml();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bInit = true;
		} else {
			MLog.i(TAG, "init resource again");
		}
	}
	
	// It must singleton and call initialize() base,
	// otherwise other class can not use RalnevanResource correctly.
	
	public static RalnevanResource getInstance() {
		// Created lazily on the first call; initialize is a separate step, so an instance taken
		// from here alone has every lookup fail.
		if( RalnevanResource.mInstance == null ) {
			RalnevanResource.mInstance = new RalnevanResource();
		}
		return RalnevanResource.mInstance;
	}
	
	/**
	 * Null until initialize has parsed a market element that carries an affcode attribute.
	 */
	public String getAffcode(){
		return mAffcode;
	}
	
	public String getVersion(){
		return mVersion;
	}
	
	public String getChannelId(){
		return mChannelId;
	}
	
	public String getSdkVersion() {
		return mSdkVersion;
	}
	
	public String getSmartMadId() {
		return mSmartMadTrackingCode;
	}
	
	/**
	 * Reads the attributes of the first <market> element, trying ralnevan_market first and then
	 * market. If neither resource exists, xrp stays null and getEventType() throws a
	 * NullPointerException, which initialize() does not catch.
	 */
	private void parseMarketXml() throws XmlPullParserException, IOException {
	    XmlResourceParser xrp =getXmlForParser(MARKET_XML);
	    if(xrp==null){
	    xrp =getXmlForParser(MARKET_XML_NGCORE);
	    }
	    // Walks events until the first market start tag and copies its attributes; an absent
	    // attribute reads as null, so <market affcode="a" version="2"/> leaves channel id, sdk
	    // version and tracking code null. Without a market element the loop runs to END_DOCUMENT
	    // and all five stay null.
	    while (xrp.getEventType()!=XmlResourceParser.END_DOCUMENT){
	    	if(xrp.getEventType()==XmlResourceParser.START_TAG && xrp.getName().equals(MARKET_TAG))
	    	{
	    		mAffcode=xrp.getAttributeValue(null, AFFCODE);
	    		mVersion=xrp.getAttributeValue(null, VERSION);
	    		mChannelId=xrp.getAttributeValue(null, CHANNELID);
	    		mSdkVersion=xrp.getAttributeValue(null, SDK_VERSION);
	    		mSmartMadTrackingCode=xrp.getAttributeValue(null, SMARTMAD_ID);
	    		break;
	    	}
	    	xrp.next();
	    }		
	    // Reached after the break or at END_DOCUMENT, so the parser is closed in both cases.
	    xrp.close();
	    Log.d(TAG, "mAffcode is "+mAffcode);
	    Log.d(TAG, "mVersion is "+mVersion);
	    Log.d(TAG, "mChannelId is "+mChannelId);
	}
    
    /**
     * Uses the same fallback order as the market file: ralnevan_alliance, then alliance. Returns
     * null if neither exists, and the caller must close the parser.
     */
    public XmlResourceParser getAllianceParser()
    {
        RalnevanResource mResource = this;
        XmlResourceParser xrp = mResource.getXmlForParser(RalnevanResource.ALLIANCE_XML);
        if(xrp==null){
        	xrp =getXmlForParser(RalnevanResource.ALLIANCE_XML_NGCORE);
        }
       return xrp;
    }
		
	/**
	 * Wraps a class holding public static int fields and reads one of them by name through
	 * reflection; setClass must be called before get.
	 */
	public class ResourceClass {
		private Class mResClass;
		
		void setClass( Class resClass ) {
			mResClass = resClass;
		}
		
		/**
		 * Returns the named field's int value, or -1 on any failure. A missing field is logged and
		 * other reflection errors print a stack trace. Anything else, such as a
		 * NullPointerException when setClass was never called, is swallowed by the outer Throwable
		 * catch.
		 */
		public int get( String property ) {
			int retValue = -1;
			try {
				try {
					retValue = ((Integer)this.mResClass.getField(property).get( mResClass )).intValue();
				} catch ( IllegalArgumentException iae ) {
					iae.printStackTrace();
				} catch ( SecurityException se){
					se.printStackTrace();
				} catch ( IllegalAccessException iae ) {					
					iae.printStackTrace();
				} catch ( NoSuchFieldException nfe ) {
					MLog.e(TAG,  nfe.toString());
				}
			} catch (Throwable t) {
			}
			return retValue;
		}		
	}
	
    /**
     * return the color resource id for color.xml
     * @param colorname
     * @return  int
    */
	public int getColor(String colorname) {
		int colorID = 0;
		// This yields the resource id, not the color value. An unknown name gives 0 with no log,
		// unlike getString and getDrawable, which log when the id is 0.
		if (mResources!=null) {
			colorID = mResources.getIdentifier(colorname, "color", mContext.getPackageName());
		} else {
			MLog.e(TAG, "this " + colorname + "not found " );
			colorID = ErrorCode;
		}
		return colorID;
	}
	
    /**
     * return the string for string.xml
     * @param strname
     * @return String
    */
	public String getString(String strname) {
		int stringID = 0;
		String result = null;
		if (mResources!=null) {
			stringID = mResources.getIdentifier(strname, "string", mContext.getPackageName());
			// An id of 0 means there is no string by that name, so null is returned instead of
			// passing 0 to getString.
			if( stringID==0 ) {
				MLog.e(TAG,"this " + strname + "not found" );
			} else {
				result = mResources.getString(stringID);
			}
		} else {
			MLog.e(TAG, "this " + strname + "not found" );
		}
		return result;		
	}

    /**
     * return the drawable for drawaable.xml
     * @param drawname
     * @return
    */
	public Drawable getDrawable(String drawname) {
		int drawableID = 0;
		Drawable result = null;
		if (mResources!=null) {
			drawableID = mResources.getIdentifier(drawname, "drawable", mContext.getPackageName());
			if( drawableID==0 ) {
				MLog.e(TAG, "this " + drawname + "not found");
			} else {
				result = mResources.getDrawable(drawableID);
			}
		} else {
			MLog.e(TAG, "this " + drawname + "not found");
		}
		return result;		
	}
	
    /**
     * return the drawable id for drawaable.xml
     * @param drawname
     * @return int
    */	
	public int getDrawableForId(String drawname) {
		int drawableID = 0;
		if (mResources!=null) {
			drawableID = mResources.getIdentifier(drawname, "drawable", mContext.getPackageName());
		} else {
			MLog.e(TAG, "this " + drawname + "not found");
			drawableID = ErrorCode;
		}
		return drawableID;
			
	}	
	
    /**
     * return the layout id for layout.xml
     * @param layoutname
     * @return
     * */
	public int getLayoutForId(String layoutname) {
		int resID = 0;
		if (mResources!=null) {			
			resID = mResources.getIdentifier(layoutname, "layout", mContext.getPackageName());
		}else {
			MLog.e(TAG, "LayoutInflater does not init");
			resID = ErrorCode;
		}
		return resID;
	}
	
    /** 
    * return the view for layout.xml
    * @param layoutname
    * @return View
    * */
	public View getLayoutForView(String layoutname) {
		int resID = 0;
		View resView = null;
		if (mResources!=null) {
			resID = mResources.getIdentifier(layoutname, "layout", mContext.getPackageName());
			// Inflation needs both a found layout and the inflater made in initialize. With a null
			// root, the view comes back unattached to any parent.
			if(mInflater != null && resID != 0)
				resView = mInflater.inflate(resID, null);
			else
				MLog.e(TAG, "this" + layoutname + "does not init" );
		} else {
			MLog.e(TAG, "this " + layoutname + " not found");
		}
		return  resView;
	}
	
    /**
     * return the id for id.xml
     * @param idname
     * @return int
    */
	public int getId(String idname) {
		int idID = 0;
		if (mResources!=null) {
			idID = mResources.getIdentifier(idname, "id", mContext.getPackageName());
		} else {
			MLog.e(TAG, "this " + idname + "not found");
			idID = ErrorCode;
		}
		return idID;
			
	}	
	
    /**
     * return the bitmap decoded from a drawable
     * @param imgname
     * @return Bitmap
    */
	public Bitmap getBitmap(String imgname){
		int bitmapID = 0;
		Bitmap bitmap = null;
		if (mResources!=null) {
			bitmapID = mResources.getIdentifier(imgname, "drawable", mContext.getPackageName());
			if( bitmapID==0 ) {
				MLog.e(TAG, "this "+ imgname + "not found");
			} else {
				// decodeResource returns null for a drawable that is not a decodable image, such
				// as an XML shape, so a non-zero id can still yield null.
				bitmap = BitmapFactory.decodeResource(mResources, bitmapID); 
			}
		} else {
			MLog.e(TAG, "this " + imgname + "not found");
		}
		return bitmap;		
	}
	
    /**
     * return the style id for style.xml
     * @return int
    */
	public int getStyle(String stylename) {
		int styleID = 0;
		if (mResources!=null) {
			styleID = mResources.getIdentifier(stylename, "style", mContext.getPackageName());			
		} else {
			MLog.e(TAG, "this " + stylename + "not found");
			styleID =ErrorCode;
		}
		return styleID;
	}
	
    /**
     * return the anim id for anim
     * @param animname
     * @return int
    */
	public int getAnim(String animname) {
		int animID=0;
		if (mResources!=null) {
			animID = mResources.getIdentifier(animname, "anim", mContext.getPackageName());			
		} else {
			MLog.e(TAG, "this " + animname + "not found");
			animID = ErrorCode;
		}
		return animID;
	}
	
    /** 
     * return the fooname.xml  in res/xml
     * @param xmlname
     * @return XmlResourceParser
     * */
	public XmlResourceParser getXmlForParser(String xmlname) {
		int resID = 0;
		XmlResourceParser parse=null;
		if (mResources!=null) {
			// Looks in res/xml only. The parser opened here is owned by the caller and must be
			// closed, as parseMarketXml does.
			resID = mResources.getIdentifier(xmlname, "xml", mContext.getPackageName());
			if( resID==0 ) {
				MLog.e(TAG, "this " + xmlname + "not found");
			} else {
				parse = mResources.getXml(resID);
			}
		} else {
			MLog.e(TAG, "this " + xmlname + "not found");
		}
		return  parse;
	}
	
	public int getXmlForId(String xmlname) {
		int resID = 0;
		
		if (mResources!=null) {
			// Same lookup as getXmlForParser but without opening the file; 0 means either no such
			// resource or no initialize.
			resID = mResources.getIdentifier(xmlname, "xml", mContext.getPackageName());
		} else {
			MLog.e(TAG, "this " + xmlname + "not found");
			resID = ErrorCode;
		}
		return  resID;
	}

}
