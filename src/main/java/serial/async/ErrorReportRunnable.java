package serial.async;

import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;

// Reports a read, internal or missing-socket error to the result; `kind` selects which.
public final class ErrorReportRunnable implements Runnable {
  public final MethodChannel.Result callback;
  public final Serializable payload;
  public final int kind;

  public ErrorReportRunnable(MethodChannel.Result callback, Serializable payload, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.payload = payload;
  }

  @Override
  public final void run() {
    // The payload type depends on kind: an Exception for 0 and 1, the slot String otherwise; a
    // mismatch throws ClassCastException.
    switch (kind) {
      case 0: { // ReadAvailableTask failure
        String msg = ((Exception) payload).getMessage();
        callback.error("READ_ERROR", msg, null);
        break;
      }
      // Kind 1 reports INTERNAL with the exception message.
      case 1: {
        String msg = ((Exception) payload).getMessage();
        callback.error("INTERNAL", msg, null);
        break;
      }
      default: { // WriteTask: no output stream for the slot
        String msg = "No socket for slot ".concat((String) payload);
        callback.error("NOT_CONNECTED", msg, null);
        break;
      }
    }
  }
}
