/*
 * Declares an RfidQueryTask subclass that adds and overrides nothing.
 */
package app.printer;

public class DefaultDetongPrinter extends RfidQueryTask {
}
