/*
 * A zero value under a navigation-only mask clears that one flag and leaves every other appearance
 * bit unchanged.
 */
package app.window;

import android.view.WindowInsetsController;

// Clears APPEARANCE_LIGHT_NAVIGATION_BARS through the API 30 insets controller.
final class DarkNavigationBarApi30 {
	static void apply(WindowInsetsController controller) {
		controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}
}
