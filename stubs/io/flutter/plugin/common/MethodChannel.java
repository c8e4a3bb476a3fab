// Stand-in for Flutter's MethodChannel: the engine that carries calls between Dart and this side is
// not served here. Calls from Dart reach `handler`; invokeMethod hands a call to `peer`, the Dart
// side, when one is attached.
package io.flutter.plugin.common;

public class MethodChannel {
  public final String name;
  public MethodCallHandler handler;
  public MethodCallHandler peer;

  public MethodChannel(String name) {
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    this.handler = handler;
  }

  public void invokeMethod(String method, Object arguments, Result callback) {
    // With no peer, callback is never answered; Flutter answers notImplemented.
    if (peer != null) {
      peer.onMethodCall(new MethodCall(method, arguments), callback);
    }
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }
}
