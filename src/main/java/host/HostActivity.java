/*
 * Sets a FrameLayout with a generated id as the content view, then wires two method channels: the
 * serial one to a ConnectionManager and the content-sensitivity one to an owner whose controller
 * is given that view's id.
 */
package host;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import channels.ContentSensitivityOwner;
import io.flutter.plugin.common.MethodChannel;
import sensitivity.ContentSensitivityController;
import serial.async.ConnectionManager;
import support.ActivityRef;

/**
 * The app's main activity: it opens the serial and content-sensitivity channels and sets their
 * handlers going.
 */
public class HostActivity extends Activity implements ActivityRef {
  /**
   * Anything posted to this handler runs on the main thread.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public MethodChannel serialChannel;
  public MethodChannel contentSensitivityChannel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stands where the Flutter view would be.
    View content = new FrameLayout(this);
    // The generated id lets the controller find this view again through findViewById.
    content.setId(View.generateViewId());
    setContentView(content);

    serialChannel = new MethodChannel("bt_spp");
    // The manager registers itself as the channel's handler in its constructor, so no reference to
    // it is kept here.
    new ConnectionManager(this, serialChannel);

    contentSensitivityChannel = new MethodChannel("content_sensitivity");
    ContentSensitivityOwner owner = new ContentSensitivityOwner();
    contentSensitivityChannel.setMethodCallHandler(owner);
    new ContentSensitivityController(content.getId(), this, owner);
  }
}
