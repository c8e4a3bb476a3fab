/*
 * Reads and sets the content-sensitivity flag of one view, found by id in an ActivityRef. The view
 * is looked up again on each call rather than cached, so it must be attached at call time. On
 * devices below API 35 (VANILLA_ICE_CREAM), reads report not-sensitive and writes are refused. The
 * constructor links the owner back to this controller.
 */
package sensitivity;

import support.ActivityRef;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import channels.ContentSensitivityOwner;

public final class ContentSensitivityController {
  public ActivityRef activity;
  public final int viewId;
  public final ContentSensitivityOwner owner;

  public ContentSensitivityController(int viewId, ActivityRef activity, ContentSensitivityOwner owner) {
    this.activity = activity;
    this.viewId = viewId;
    this.owner = owner;
    // Registers this instance on the owner, so the owner reaches this controller through its field
    // once the constructor has run.
    owner.controller = this;
  }

  @SuppressLint("NewApi")
  public final int getContentSensitivity() {
    // This default is returned unchanged below API 35, where the view is never looked up.
    int result = View.CONTENT_SENSITIVITY_NOT_SENSITIVE;

    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.VANILLA_ICE_CREAM){
      View flutterView = activity.findViewById(viewId);
      if (flutterView != null) {
        result = flutterView.getContentSensitivity();
      }else{
        // On API 35 and above, a missing view is an error rather than a silent not-sensitive
        // answer.
        throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
      }
    }

    return result;
  }

  @SuppressLint("NewApi")
  public final void setContentSensitivity(int sensitivity) {
    // Callers are expected to check support first, so an unsupported device throws instead of
    // ignoring the call.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      throw new IllegalStateException("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
    }

    View flutterView = activity.findViewById(viewId);
    if (flutterView != null) {
      // An unchanged value returns early, which skips the setter and the redraw.
      if (flutterView.getContentSensitivity() == sensitivity){
        return;
      }
      flutterView.setContentSensitivity(sensitivity);
      // Requests a redraw so the new sensitivity takes effect on the next frame.
      flutterView.invalidate();
    }else{
      throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
    }
  }

}
