/*
 * Completes a channel result with null when run, and is meant to be posted to the UI thread.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;

// "success(null)" — the empty-read outcome on main thread.
public final class NullResultRunnable implements Runnable {
  public final MethodChannel.Result callback;

  public NullResultRunnable(MethodChannel.Result callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    this.callback.success(null);
  }
}
