/*
 * Adds navigation-bar handling on top of StatusBarController, working directly on window flags.
 * Switching to light clears translucent navigation and enables system-bar background drawing
 * before it sets the light flag, because the light navigation bar flag requires those window
 * settings. Switching to dark only clears the light flag and leaves the window flags as they are.
 */
package app.window;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class NavigationBarController extends StatusBarController {


	@Override
	public final void setLightNavigationBar(boolean isLight) {
		if (isLight) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			View decorView = window.getDecorView();
			int flags = decorView.getSystemUiVisibility();
			flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			decorView.setSystemUiVisibility(flags);
		} else {
			View decorView = window.getDecorView();
			int flags = decorView.getSystemUiVisibility();
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			decorView.setSystemUiVisibility(flags);
		}
	}

	public NavigationBarController(Window window) {
		super(window);
	}
}
