/*
 * Groups fixed strings for the billing code: a log tag, two product IDs, an ad-removal plugin ID,
 * a billing scene ID, and three string codes in a nested holder.
 */
package com.jalnoren.plugin.googleplaypurchases.billing;

public final class BillingConstants {
	/**
	 * The private constructor stops outside instantiation, so the only instance is the static
	 * field below.
	 */
	private BillingConstants() {

	}

	public final static BillingConstants instance = new BillingConstants();

	/**
	 * 日志TAG
	 */
	public static final String logTag = "BillingManager";

	/**
	 * 商品ID
	 */
	public  final static String unlockAllProductId = "plugin_google_purchases_unlock_all";

	/**
	 * 商品ID
	 */
	public  final static String removeAds7DaysProductId = "remove_ads_7days";


	/**
	 * 去广告插件ID
	 */
	public final static String noAdPluginId = "PLUGIN_GOOGLEPLAYNB0_NOAD";

	/**
	 * 计费场景ID
	 */
	public  final static String billingSceneId = "V362A5366_C127_70C8_2CAF_89FC1C890C31";

	/**
	 * Holds the string codes "0", "1" and "2" as named constants.
	 */
	public final static class BillingCodes {
		private BillingCodes() {

		}

		public final static BillingCodes instance = new BillingCodes();

		public final static String valueZero = "0";

		public final static String valueOne = "1";

		public final static String valueTwo = "2";
	}

}
