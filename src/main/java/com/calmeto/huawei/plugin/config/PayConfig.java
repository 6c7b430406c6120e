package com.calmeto.huawei.plugin.config;

/**
 * Settings and flags the pages share; -1 means unset.
 */
public final class PayConfig {
	/** delays of the card-state polling, in ms */
	public static long firstQueryDelay = 5000;
	public static long queryInterval = 3000;
	public static int appType = 0;
	public static int selectedCardIndex = -1;
	public static boolean registerStatus;
	public static boolean bindStatus;
	public static boolean resetStatus;
	public static int nonebankPay = -1;
	public static int smsverifystatus = -1;
}
