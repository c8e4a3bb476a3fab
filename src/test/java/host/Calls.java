/*
 * Test helper that calls a channel's handler directly with a Reply, then pumps the main looper
 * until that Reply is completed or five seconds have passed.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Sends a call on a channel as the engine would, and waits on the main looper for its reply. */
public final class Calls {
  public static final class Reply implements MethodChannel.Result {
    /**
     * volatile, so the polling loop sees a completion written by another thread.
     */
    public volatile boolean done;
    public Object value;
    public String error;
    public String message;
    public Object details;

    @Override public void success(Object result) { value = result; done = true; }
    @Override public void error(String code, String message, Object details) {
      error = code;
      this.message = message;
      this.details = details;
      done = true;
    }
    @Override public void notImplemented() { error = "notImplemented"; done = true; }

    @Override public String toString() { return error != null ? "error " + error : String.valueOf(value); }
  }

  public static Reply send(MethodChannel channel, String method, Object arguments) {
    Reply reply = new Reply();
    // The handler runs synchronously on the calling thread; a reply produced in the background
    // completes later.
    channel.handler.onMethodCall(new MethodCall(method, arguments), reply);
    return reply;
  }

  public static Reply await(Reply reply) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!reply.done && System.currentTimeMillis() < end) {
      // Idling runs the results posted to the main thread, and the short sleep lets background
      // threads progress.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    // Returned even on timeout, with done still false.
    return reply;
  }

  public static Object call(MethodChannel channel, String method, Object arguments) throws InterruptedException {
    Reply reply = await(send(channel, method, arguments));
    // An error code, including notImplemented, comes back in place of the value.
    return reply.error != null ? reply.error : reply.value;
  }
}
