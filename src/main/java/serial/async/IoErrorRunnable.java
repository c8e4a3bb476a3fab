/*
 * Reports an I/O exception to a channel result under one of two error codes, picked by kind.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

// Kind 0 reports a read-line I/O failure; otherwise a connection failure.
public final class IoErrorRunnable implements Runnable {
  public final MethodChannel.Result callback;
  public final IOException exception;
  public final int kind;

  public IoErrorRunnable(MethodChannel.Result callback, IOException exception, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.exception = exception;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: { // ReadUntilDelimiterTask I/O failure
        // The message can be null and is forwarded unchanged as the error message.
        String msg = exception.getMessage();
        callback.error("READLINE_ERROR", msg, null);
        break;
      }
      default: { // ConnectTask I/O failure
        String msg = exception.getMessage();
        callback.error("CONNECTION_FAILED", msg, null);
        break;
      }
    }
  }
}
