/*
 * Robolectric tests for HostActivity: the content-sensitivity round trip over its channel,
 * replacement of the channel's controller, and two posted tasks, a menu refresh and a session run.
 */
package host;

import static host.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;

import channels.ContentSensitivityOwner;
import sensitivity.ContentSensitivityController;
import serial.async.ErrorDispatchRunnable;
import serial.async.StartupRunnable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
  public static class MenuCountingActivity extends HostActivity {
    int menusCreated;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      // Counts menu builds so that a refresh can be detected.
      menusCreated++;
      return true;
    }
  }

  final MenuCountingActivity activity = Robolectric.buildActivity(MenuCountingActivity.class).setup().get();

  @Test
  public void contentSensitivityIsSetAndReadBackOverItsChannel() throws Exception {
    // Expects true, so the test needs Robolectric at API 35 or higher.
    assertEquals(true, call(activity.contentSensitivityChannel, "isSupported", null));
    call(activity.contentSensitivityChannel, "setContentSensitivity", View.CONTENT_SENSITIVITY_SENSITIVE);
    assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, call(activity.contentSensitivityChannel, "getContentSensitivity", null));

    // A new controller built on the same owner with View.NO_ID takes over, after which a get
    // throws IllegalArgumentException.
    new ContentSensitivityController(View.NO_ID, activity, (ContentSensitivityOwner) activity.contentSensitivityChannel.handler);
    assertThrows(IllegalArgumentException.class, () -> call(activity.contentSensitivityChannel, "getContentSensitivity", null));
  }

  @Test
  public void menuIsRefreshedAndASessionRunsOnTheHandler() {
    // Idling first means the menu built during setup is already counted in before.
    shadowOf(Looper.getMainLooper()).idle();
    int before = activity.menusCreated;
    new StartupRunnable(2, activity).run();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.menusCreated > before);

    List<HostActivity> ran = new ArrayList<>();
    // The session is posted rather than run, so the list stays empty until the looper idles.
    new ErrorDispatchRunnable(activity, 2, (Session) ran::add).run();
    assertTrue(ran.isEmpty());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(activity), ran);
  }
}
