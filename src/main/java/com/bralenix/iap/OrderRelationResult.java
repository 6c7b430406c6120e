/*
 * Carries one order lookup outcome from OrderRelation.fetch to its caller; the defaults, code 1001
 * and type -1, stand for failure and an unset type until a service reply overwrites them.
 */
package com.bralenix.iap;

public class OrderRelationResult {
	private int    mResultCode = 1001;
	private String mTransId = null;
	private int   mType = -1;
	private String mEndTime = null;
	private String mErrorDec = null;
	public String getTransId() {
		return mTransId;
	}
	public void setTransId(String transId) {
		this.mTransId = transId;
	}
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	public int getResultCode() {
		return mResultCode;
	}
	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endtime) {
		this.mEndTime = endtime;
	}
	public String getErrorDec() {
		return mErrorDec;
	}
	public void setErrorDec(String error) {
		this.mErrorDec = error;
	}
	
}
