/*
 * Declares a final class that has no declared members.
 */
package com.welbefen.lib.ui.dialog;

public final class DialogStyles {

}
