/*
 * Reads a slot's input on a background thread until a delimiter-terminated line can be cut from
 * the slot's shared text buffer. Chunks are appended under the manager's lock, and any text after
 * the delimiter stays buffered for the next call. The result is posted to the UI thread: the line
 * on success, null on timeout, a missing slot or a socket timeout, or READLINE_ERROR on failure.
 * Nothing is reported when the manager has no activity.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Ref;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

// Collects data in the slot's buffer until the delimiter appears or the connection's timeout passes.
public final class ReadUntilDelimiterTask implements Function0 {
  public final ConnectionManager manager;
  public final String slot;

  public final MethodChannel.Result callback;
  public final String delimiter;

  public ReadUntilDelimiterTask(ConnectionManager manager, String slot, MethodChannel.Result callback, String delimiter) {
    this.manager = manager;
    this.slot = slot;
    this.callback = callback;
    this.delimiter = delimiter;
  }

  @Override
  public final Object invoke() {
    try {
      InputStream input;
      int timeout;
      synchronized (manager.lock) {
        Connection connection = manager.connections.get(slot);
        if (connection != null) {
          timeout = connection.timeout;
        } else {
          // This default never takes effect, because a missing connection also leaves the input
          // null and returns early.
          timeout = 200;
        }
        input = connection != null ? connection.input : null;
      }
      if (input == null) {
        Activity activity = manager.activity;
        if (activity != null) {
          // Kind 0 completes the result with null when the slot has no connection.
          activity.runOnUiThread(new ResultRunnable(0, callback));
          return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
      } else {
        byte[] buffer = new byte[256];
        long startTime = System.currentTimeMillis();

        while (System.currentTimeMillis() - startTime < timeout) {
          int available = input.available();
          if (available > 0) {
            // Reads at most 256 bytes per pass, so a long burst is consumed over several passes of
            // the loop.
            int read = input.read(buffer, 0, Math.min(available, 256));
            String data = new String(buffer, 0, read, Charsets.UTF_8);
            Ref.ObjectRef line = new Ref.ObjectRef<>();
            // The buffer is changed only under the lock, because other tasks on the same slot
            // share it.
            synchronized (manager.lock) {
              Connection connection = manager.connections.get(slot);
              // If the connection was removed since the first lookup, this chunk is dropped and
              // the loop carries on.
              if (connection != null) {
                StringBuilder text = connection.buffer;
                text.append(data);
                // For example, with the buffer "OK\r\nNE" and the delimiter "\r\n", the index is
                // 2, the line is "OK", and the delete removes four characters, leaving "NE". An
                // empty delimiter matches at 0, which gives an empty line and leaves the text in
                // place.
                int index = text.indexOf(delimiter);
                if (index != -1) {
                  line.element = text.substring(0, index);
                  text.delete(0, index + delimiter.length());
                }
              }
            }
            if (line.element != null) {
              Activity activity = manager.activity;
              if (activity != null) {
                // The reference itself is passed, and kind 0 unwraps its element when the task
                // runs.
                activity.runOnUiThread(new EventRunnable(callback, 0, line));
                return Unit.INSTANCE;
              }
              return Unit.INSTANCE;
            }
          }
          Thread.sleep(10L);
        }

        Activity activity = manager.activity;
        if (activity != null) {
          // On a timeout without a full line, kind 0 completes with null, and any partial text
          // stays in the buffer.
          activity.runOnUiThread(new StartupRunnable(0, callback));
        }
      }
    } catch (SocketTimeoutException e) {
      Activity activity = manager.activity;
      if (activity != null) {
        activity.runOnUiThread(new ResultOrCancelRunnable(callback, 0));
      }
    } catch (IOException e) {
      Activity activity = manager.activity;
      if (activity != null) {
        activity.runOnUiThread(new IoErrorRunnable(callback, e, 0));
      }
    } catch (Exception e) {
      Activity activity = manager.activity;
      if (activity != null) {
        // Any non-I/O exception, including an interrupted sleep, is also reported as
        // READLINE_ERROR.
        activity.runOnUiThread(new ErrorDispatchRunnable(callback, 0, e));
      }
    }

    return Unit.INSTANCE;
  }
}
