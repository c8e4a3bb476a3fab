/*
 * Switches the status and navigation bars between light and dark appearance. Each setter updates
 * the decor view's legacy system-UI visibility flags and also passes the window's
 * WindowInsetsController to one of the Api30 helper classes. The constructor fetches that
 * controller once, and both setters reuse it.
 */
package app.window;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.collection.SimpleArrayMap;

public class InsetsWindowController extends CompatUtils {
	public final Window window;
	public final WindowInsetsController insetsController;
	
	@Override
	public final void setLightNavigationBar(boolean isLight) {
		// Each branch reads the full flag set, changes one bit and writes it back, so other
		// system-UI bits are kept; light sets the bit and dark clears it.
		if (isLight) {
			if (window != null) {
				View decorView = window.getDecorView();
				int flags = decorView.getSystemUiVisibility();
				flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				decorView.setSystemUiVisibility(flags);
			}
			LightNavigationBarApi30.apply(insetsController);
		} else {
			if (window != null) {
				View decorView = window.getDecorView();
				int flags = decorView.getSystemUiVisibility();
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				decorView.setSystemUiVisibility(flags);
			}
			DarkNavigationBarApi30.apply(insetsController);
		}
	}

	@Override
	public final void setLightStatusBar(boolean isLight) {
		if (isLight) {
			if (window != null) {
				View decorView = window.getDecorView();
				int flags = decorView.getSystemUiVisibility();
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				decorView.setSystemUiVisibility(flags);
			}
			LightStatusBarApi30.apply(insetsController);
		} else {
			if (window != null) {
				View decorView = window.getDecorView();
				int flags = decorView.getSystemUiVisibility();
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				decorView.setSystemUiVisibility(flags);
			}
			DarkStatusBarApi30.apply(insetsController);
		}
	}
	
	public InsetsWindowController(Window window) {
		// Window.getInsetsController is an API 30 method.
		this.insetsController = window.getInsetsController();
		new SimpleArrayMap<>();
		this.window = window;
	}
}
