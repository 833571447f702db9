/*
 * A final class that declares no fields, constructors or methods.
 */
package com.welbefen.lib.ui.dialog;

public final class DialogConstants {
}
