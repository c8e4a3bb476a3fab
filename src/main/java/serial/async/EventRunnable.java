/*
 * Runs one of three deferred actions, chosen by kind. Kind 0 completes a result with the element
 * held by a Kotlin ObjectRef, kind 1 with a string, and any other kind executes a fragment
 * operation on its owner.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import support.DefaultFragmentOperations;
import support.FragmentOperations;

// Delivers a read value to a result, or executes a fragment operation; `kind` selects which.
public final class EventRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final Object payload;

  public EventRunnable(Object target, int kind, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        ((MethodChannel.Result) target).success(((Ref.ObjectRef) payload).element); break;
      case 1:
        ((MethodChannel.Result) target).success(((String) payload)); break;
      default: {
        // The target must be a DefaultFragmentOperations; the cast fails for any other
        // FragmentOperations.
        FragmentOperations owner = (DefaultFragmentOperations) target;
        FragmentOperations.Operation operation = (FragmentOperations.Operation) payload;
        // Both null checks throw before execute is reached if either value is null.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(operation, "$operation");
        owner.execute(operation);
        break;
      }
    }
  }
}
