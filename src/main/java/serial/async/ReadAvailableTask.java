/*
 * Waits on a background thread for data on a slot's input stream and returns the first chunk as a
 * UTF-8 string, or null on timeout. The slot's connection is read under the manager's lock, but
 * the stream is read outside it. Results are posted to the UI thread, and nothing is reported when
 * the manager has no activity.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

import android.app.Activity;

import java.io.InputStream;

// Waits up to the connection's timeout and returns whatever data is available.
public final class ReadAvailableTask implements Function0 {
  public final ConnectionManager manager;
  public final String slot;
  public final MethodChannel.Result callback;

  public ReadAvailableTask(ConnectionManager manager, String slot, MethodChannel.Result callback) {
    this.manager = manager;
    this.slot = slot;
    this.callback = callback;
  }

  @Override
  public final Object invoke() {
    try {
      InputStream input;
      int timeout;
      synchronized (manager.lock) {
        Connection connection = manager.connections.get(slot);
        if (connection != null) {
          // The default below only applies when the connection is missing, and then the input is
          // also null, so the early return is taken.
          timeout = connection.timeout;
        } else {
          timeout = 200;
        }
        input = connection != null ? connection.input : null;
      }
      if (input == null) {
        Activity activity = manager.activity;
        if (activity != null) {
          // Kind 2 completes the result with null when the slot has no connection.
          activity.runOnUiThread(new ResultRunnable(2, callback));
          return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
      } else {
        byte[] buffer = new byte[1024];
        long startTime = System.currentTimeMillis();

        // Polls every 10 ms until the timeout has passed. For example, with a 500 ms timeout and
        // data arriving after about 120 ms, the loop sleeps about 12 times and then reads.
        while (System.currentTimeMillis() - startTime < timeout) {
          int available = input.available();
          if (available > 0) {
            // At most 1024 bytes are read per call; if 3000 are available, 1024 are returned and
            // the rest stay in the stream for a later call.
            int read = input.read(buffer, 0, Math.min(available, 1024));
            String data = new String(buffer, 0, read, Charsets.UTF_8);

            Activity activity = manager.activity;
            if (activity != null) {
              activity.runOnUiThread(new EventRunnable(callback, 1, data));
              return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
          }

          Thread.sleep(10L);
        }

        Activity activity = manager.activity;
        if (activity != null) {
          // The timeout passed with no data, so the result is completed with null.
          activity.runOnUiThread(new NullResultRunnable(callback));
        }
      }
    } catch (Exception e) {
      Activity activity = manager.activity;
      if (activity != null) {
        // Any exception, including an interrupted sleep, is reported as READ_ERROR.
        activity.runOnUiThread(new ErrorReportRunnable(callback, e, 0));
      }
    }

    return Unit.INSTANCE;
  }
}
