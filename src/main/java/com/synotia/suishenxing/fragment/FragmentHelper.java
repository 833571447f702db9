/*
 * Declares an empty final class with no fields or methods.
 */
package com.synotia.suishenxing.fragment;

public final class FragmentHelper {
}
