/*
 * Value and mask are the same navigation flag, so only that bit is set and the controller's other
 * appearance bits stay as they were.
 */
package app.window;

import android.view.WindowInsetsController;

// Sets APPEARANCE_LIGHT_NAVIGATION_BARS through the API 30 insets controller.
final class LightNavigationBarApi30 {
	static void apply(WindowInsetsController controller) {
		controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}
}
