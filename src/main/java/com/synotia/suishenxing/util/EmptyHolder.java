/*
 * Declares an empty final class with no members.
 */
package com.synotia.suishenxing.util;

public final class EmptyHolder {
}
