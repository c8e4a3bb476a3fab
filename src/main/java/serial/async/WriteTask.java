/*
 * Writes a byte array to a slot's output stream on a background thread and reports the outcome to
 * the channel result on the UI thread. The stream is looked up under the manager's lock and
 * written under the stream's own monitor. Nothing is reported when the manager has no activity.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;

public final class WriteTask implements Runnable {
  public final ConnectionManager manager;
  public final String slot;
  public final MethodChannel.Result callback;
  public final byte[] bytes;

  public WriteTask(ConnectionManager manager, String slot, MethodChannel.Result callback, byte[] bytes) {
    this.manager = manager;
    this.slot = slot;
    this.callback = callback;
    this.bytes = bytes;
  }

  @Override
  public final void run() {
      try {
          OutputStream output;
          synchronized(manager.lock) {
             Connection connection = manager.connections.get(slot);
             // The lock is released before writing, so a slow write does not block lookups for
             // other slots.
             output = connection != null ? connection.output : null;
          }

          if (output == null) {
             Activity activity = manager.activity;
             if (activity != null) {
                // Kind 2 reports NOT_CONNECTED with the slot name in the message.
                activity.runOnUiThread(new ErrorReportRunnable(callback, slot, 2));
                return;
             }
          } else {
              // Locking on the stream keeps concurrent writes to the same slot from interleaving
              // their bytes.
              synchronized (output) {
                  output.write(bytes);
                  output.flush();
              }

              Activity activity = manager.activity;
              if (activity != null) {
                 // Kind 1 completes the result with true once the bytes are written and flushed.
                 activity.runOnUiThread(new ResultRunnable(1, callback));
                 return;
              }
          }
      } catch (IOException e) {
          Activity activity = manager.activity;
          if (activity != null) {
              // I/O failures are reported as WRITE_ERROR through kind 0.
              activity.runOnUiThread(new OperationRunnable(callback, 0, e));
          }
      } catch (Exception e) {
          Activity activity = manager.activity;
          if (activity != null) {
              // Any other exception is also reported as WRITE_ERROR, through a different
              // runnable's kind 0.
              activity.runOnUiThread(new CleanupRunnable(callback, 0, e));
          }
      }
  }
}
