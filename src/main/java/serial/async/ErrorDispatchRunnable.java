package serial.async;

import io.flutter.plugin.common.MethodChannel;
import host.HostActivity;
import host.Session;
import host.SessionRunnable;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import errors.ErrorInfo;

// Kind 0 reports a read-line failure, kind 1 reports an error with its HTTP code,
// otherwise a session runnable is handed to the activity.
public final class ErrorDispatchRunnable implements Runnable {
  public final int kind;   // selects the operation variant
  public final Object target; // the operation's single arg
  public final Object payload;

  public ErrorDispatchRunnable(Object target, int kind, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: { // ReadUntilDelimiterTask failure
        MethodChannel.Result result= (MethodChannel.Result) target;
        Exception ex = (Exception) payload;
        result.error("READLINE_ERROR", ex.getMessage(), null);
        break;
      }
      case 1: {
        MethodChannel.Result result = (MethodChannel.Result) target;
        ErrorInfo info = (ErrorInfo) payload;

        String code = info.code;
        String message = info.message;
        // A null message falls back to the error code.
        if (message == null){
          message = code;
        }
        Integer httpCode = info.httpCode;
        // httpCode is sent as error details in a one-entry map, and it may be null.
        result.error(code, message, MapsKt.mapOf(new Pair<>("httpCode", httpCode)));
        break;
      }
      default: {
        // These locals shadow the fields with narrower types.
        HostActivity  target = (HostActivity) this.target;
        Session payload = (Session) this.payload;
        // Posts to the activity's handler rather than running the session inline.
        target.handler.post(new SessionRunnable(payload, target));
      }
    }
  }
}
