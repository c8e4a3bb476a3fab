/*
 * Bundles one Bluetooth socket with its streams, its read timeout and a carry-over text buffer,
 * all fixed at construction.
 */
package serial.async;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

// One open socket of a slot, with its streams, its read timeout and the text read but not yet
// returned by readUntil.
public final class Connection {
  public final BluetoothSocket socket;
  public final InputStream input;
  public final OutputStream output;
  public final int timeout;
  public final StringBuilder buffer;

  /**
   * Bit 8 of the mask means the buffer was left at its default, an empty StringBuilder.
   */
  public Connection(BluetoothSocket socket, InputStream input, OutputStream output, int timeout, int defaultMask) {
    this.socket = socket;
    this.input = input;
    this.output = output;
    this.timeout = timeout;
    // Only the value 8 in the mask counts: a mask of 8 or 9 gives an empty buffer, while 0 or 1
    // leaves the buffer null.
    this.buffer = (defaultMask & 8) != 0 ? new StringBuilder() : null;
  }
}
