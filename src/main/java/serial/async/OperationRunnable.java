package serial.async;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import support.FragmentOperations;

import android.view.View;

import java.io.IOException;

// Kind 0 reports a write I/O failure; otherwise applies a pending operation's state to its view.
public final class OperationRunnable implements Runnable {
  public final Object target;
  public final Object payload;
  public final int kind;

  public OperationRunnable(Object target, int kind, Object payload) {
    this.target = target;
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: { // WriteTask I/O failure
        MethodChannel.Result result = (MethodChannel.Result) target;
        IOException exception = (IOException) payload;
        result.error("WRITE_ERROR", exception.getMessage(), null);
        break;
      }
      default: // applies the state only while the operation is still pending
        FragmentOperations owner = (FragmentOperations) target;
        // The payload must be an Effect; any other operation throws ClassCastException.
        FragmentOperations.Operation operation = (FragmentOperations.Effect) payload;
            // Skips the listener once the operation has left the pending list, e.g. after
            // CleanupRunnable kind 1 removed it.
            if (owner.pendingOperations.contains(operation)) {
              FragmentOperations.Operation.Listener listener = operation.listener;
              View view = operation.fragment.mView;
              // Fails fast if the fragment has no view.
              Intrinsics.checkNotNullExpressionValue(view, "operation.fragment.mView");
              listener.apply(view, owner.container);
            }
            break;
    }
  }
}
