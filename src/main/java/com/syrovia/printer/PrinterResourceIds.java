package com.syrovia.printer;

/**
 * 资源id
 */
public final class PrinterResourceIds {
	/**
	 * slot1资源id
	 */
	public static int resIdSlot1 = 2132082706;

	/**
	 * slot2资源id
	 */
	public static int resIdSlot2 = 2132082707;

	/**
	 * slot3资源id
	 */
	public static int resIdSlot3 = 2132082708;

	/**
	 * slot4资源id
	 */
	public static int resIdSlot4 = 2132082709;

	/**
	 * slot5资源id
	 */
	public static int resIdSlot5 = 2132082710;

	/**
	 * slot6资源id
	 */
	public static int resIdSlot6 = 2132082711;

	/**
	 * slot7资源id
	 */
	public static int resIdSlot7 = 2132082753;

	/**
	 * slot8资源id
	 */
	public static int resIdSlot8 = 2132082754;
}
