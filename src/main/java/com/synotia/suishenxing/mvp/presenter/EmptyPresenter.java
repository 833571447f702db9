/*
 * Declares a final class that has no declared members.
 */
package com.synotia.suishenxing.mvp.presenter;

public final class EmptyPresenter {
}
