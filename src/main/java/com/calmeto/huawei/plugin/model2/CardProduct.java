package com.calmeto.huawei.plugin.model2;

import java.util.ArrayList;

public class CardProduct {
	public String cardName;
	public String cardNameShort;
	public String cardSpeciesId;
	public String cardTypeDesc;
	public String cardTypeId;
	public String cardTypeName;
	public int code;
	public String dayCap;
	public String desc;
	public ArrayList faceValues = new ArrayList();
	public String name;
	public String singleCap;

}
