/*
 * Answers the content-sensitivity channel's three calls on the calling thread and passes get and
 * set to whichever controller the field holds.
 */
package channels;

import android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import sensitivity.ContentSensitivityController;

/**
 * Handles the content-sensitivity channel through the controller registered on it.
 */
public final class ContentSensitivityOwner implements MethodChannel.MethodCallHandler {
  /**
   * Stays null until assigned, and a get or set before then throws NullPointerException.
   */
  public ContentSensitivityController controller;

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "isSupported":
        // True only from API 35 (VANILLA_ICE_CREAM) on.
        result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM);
        break;
      case "getContentSensitivity":
        result.success(controller.getContentSensitivity());
        break;
      case "setContentSensitivity":
        // A non-Integer argument fails the cast, and success is sent only after the controller
        // returns.
        controller.setContentSensitivity((Integer) call.arguments);
        result.success(null);
        break;
      default:
        result.notImplemented();
        break;
    }
  }
}
