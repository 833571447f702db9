/*
 * Empty final holder class; it declares no members and cannot be extended.
 */
package com.synotia.suishenxing.activity;

public final class ActivityConstants {
}
