/*
 * Declares the low-level exchange with a printer as write and read steps that take the output
 * stream, the input stream and a CommandCallback. A file transfer pair reports through an
 * UpdateCallback instead. Every stream-taking method passes output before input, while reset and
 * close take no arguments.
 */
package app.print.api;

import app.print.callback.CommandCallback;
import app.print.callback.UpdateCallback;

import java.io.InputStream;
import java.io.OutputStream;

public abstract interface PrinterCommandSender
{
  public abstract void reset();
  
  public abstract void close();
  
  public abstract int writeCommand(int command, OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int writeNamedCommand(String name, int command, OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int writeHeader(int command, OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int writeText(int command, String text, OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int writeAck(int command, OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int readResponse(int command, OutputStream output, InputStream input, CommandCallback callback);
  
  /**
   * This is the only int-returning method that takes nothing besides the streams and the callback,
   * so it carries no command code.
   */
  public abstract int readResult(OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int readStatus(int command, OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int readData(int command, OutputStream output, InputStream input, CommandCallback callback);
  
  public abstract int writeFileHeader(String name, String version, OutputStream output, InputStream input, CommandCallback callback);
  
  /**
   * writeFile and readFile take the same name, version, type, data and checksum arguments and
   * return nothing, so outcomes come back through the UpdateCallback rather than a return value.
   */
  public abstract void writeFile(String name, String version, String type, byte[] data, String checksum, OutputStream output, InputStream input, UpdateCallback callback);
  
  public abstract void readFile(String name, String version, String type, byte[] data, String checksum, OutputStream output, InputStream input, UpdateCallback callback);
}
