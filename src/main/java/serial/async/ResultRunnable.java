package serial.async;

import io.flutter.plugin.common.MethodChannel;
import host.Dispatcher;

// Completes a result with null or true, or flushes a dispatcher; `kind` selects which.
public final class ResultRunnable implements Runnable {
  public final int kind;   // selects the operation variant
  public final Object target; // the operation's single arg

  public ResultRunnable(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    // Kinds 0 and 2 behave the same; each caller uses its own kind.
    switch (kind) {
      case 0: ((MethodChannel.Result) target).success(null); break; // ReadUntilDelimiterTask: no input stream
      case 1: ((MethodChannel.Result) target).success(true); break;   // WriteTask: written
      case 2: ((MethodChannel.Result) target).success(null); break;   // ReadAvailableTask: no input stream
      // Any other kind treats target as a Dispatcher, not a Result.
      default: Dispatcher.flush((Dispatcher) target); break;
    }
  }
}
