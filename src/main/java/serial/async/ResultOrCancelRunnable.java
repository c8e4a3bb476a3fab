package serial.async;

import io.flutter.plugin.common.MethodChannel;

// Completes a result with null or true, or reports it as not implemented.
public final class ResultOrCancelRunnable implements Runnable {
  public final MethodChannel.Result callback;
  public final int kind;

  public ResultOrCancelRunnable(MethodChannel.Result callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Kind 0 yields null, just like a read timeout inside the polling loop.
    switch (kind) {
      case 0: { // ReadUntilDelimiterTask: socket timeout
        callback.success(null);
        break;
      }
      case 1: { // ConnectTask: connected
        callback.success(true);
        break;
      }
      // Any kind other than 0 or 1 answers notImplemented.
      default: {
        callback.notImplemented();
        break;
      }
    }
  }
}
