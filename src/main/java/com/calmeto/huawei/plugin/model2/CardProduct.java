package com.calmeto.huawei.plugin.model2;

import java.util.ArrayList;

/**
 * A prepaid-card product the order accepts (8006 supportCardSpecies), with its face values.
 */
public class CardProduct {
	public String cardName;
	public String cardNameShort;
	public String cardSpeciesId;
	public String cardTypeDesc;
	public String cardTypeId;
	public String cardTypeName;
	public String dayCap;
	public String desc;
	public ArrayList faceValues = new ArrayList();
	public String singleCap;
}
