/*
 * Runs one of three deferred actions, chosen by kind, with an untyped target and payload that are
 * cast to fit that kind. Kind 0 completes a channel result with a write error. Kind 1 removes an
 * effect from an owner's two operation lists. Any other kind passes a loaded typeface to a
 * callback.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;
import support.FragmentOperations;
import font.FontCallbacks;

import android.graphics.Typeface;

// Kind 0 reports a write failure, kind 1 drops a finished operation, otherwise delivers a typeface.
public final class CleanupRunnable implements Runnable {
  public final Object target;
  public final Object payload;
  public final int kind;

  public CleanupRunnable(Object target, int kind, Object payload) {
    this.target = target;
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final void run() {
    // A mismatch between kind and the runtime types of target and payload fails here with a
    // ClassCastException.
    switch (kind) {
      case 0: { // WriteTask failure
        MethodChannel.Result callback = (MethodChannel.Result) target;
        Exception e = (Exception) payload;
        // The exception message can be null, and it is passed on as is.
        String msg = e.getMessage();
        callback.error("WRITE_ERROR", msg, null);
        break;
      }
      case 1: { // removes the finished operation from both lists
        FragmentOperations owner = (FragmentOperations) target;
        FragmentOperations.Effect effect = (FragmentOperations.Effect) payload;
            // Both removes run even when the effect sits in only one list; List.remove on a
            // missing element just returns false.
            owner.pendingOperations.remove(effect);
            owner.specialEffects.remove(effect);
            break;
      }
      default:
        ((FontCallbacks.TypefaceCallback) target).onTypefaceLoaded(((Typeface) payload));
        break;
    }
  }
}
