/*
 * Robolectric tests for the light-bar controllers on a HostActivity window. Each test turns the
 * light status and navigation bars on and then off, and checks the decor view's system UI flags;
 * for the insets variant it also checks the controller's appearance bits.
 */
package app.window;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
import static org.junit.Assert.assertEquals;

import android.view.Window;

import host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowControllersTest {
  static final int LIGHT_FLAGS = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
  static final int LIGHT_APPEARANCE = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;

  /**
   * setup drives the activity to resumed, so its window and decor view exist.
   */
  final Window window = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow();

  int lightFlags() {
    // Masks out every flag except the two light-bar ones, so 0 means both are off.
    return window.getDecorView().getSystemUiVisibility() & LIGHT_FLAGS;
  }

  @Test
  public void insetsControllerTurnsBothBarsLightAndBack() {
    InsetsWindowController controller = new InsetsWindowController(window);
    controller.setLightStatusBar(true);
    controller.setLightNavigationBar(true);
    assertEquals(LIGHT_FLAGS, lightFlags());
    // The insets variant must also carry the state in the API 30 appearance bits, which are
    // checked through the same mask.
    assertEquals(LIGHT_APPEARANCE, controller.insetsController.getSystemBarsAppearance() & LIGHT_APPEARANCE);

    controller.setLightStatusBar(false);
    controller.setLightNavigationBar(false);
    assertEquals(0, lightFlags());
    assertEquals(0, controller.insetsController.getSystemBarsAppearance() & LIGHT_APPEARANCE);
  }

  @Test
  public void flagControllersClearTranslucencyForLightBars() {
    // The translucent flags are set first to show that turning the bars light removes them.
    window.addFlags(FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION);
    // NavigationBarController is a StatusBarController too, so it drives both bars.
    NavigationBarController controller = new NavigationBarController(window);
    controller.setLightStatusBar(true);
    controller.setLightNavigationBar(true);
    int flags = window.getAttributes().flags;
    // Of the three flags only the draw-backgrounds one may remain: both translucent flags are
    // cleared and background drawing is on.
    assertEquals(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, flags & (FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION | FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS));
    assertEquals(LIGHT_FLAGS, lightFlags());

    controller.setLightStatusBar(false);
    controller.setLightNavigationBar(false);
    assertEquals(0, lightFlags());
  }
}
