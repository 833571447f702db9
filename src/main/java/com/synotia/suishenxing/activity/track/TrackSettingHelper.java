/*
 * Declares an empty public class with no fields or methods.
 */
package com.synotia.suishenxing.activity.track;

public class TrackSettingHelper {

}
