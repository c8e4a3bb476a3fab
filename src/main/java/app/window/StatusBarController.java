/*
 * Switches the status bar between light and dark by editing window and decor-view flags. For light
 * it clears FLAG_TRANSLUCENT_STATUS and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR requires. For dark it only clears that bit and keeps the other
 * visibility bits.
 */
package app.window;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarController extends WindowHolder {

	@Override
	public final void setLightStatusBar(boolean isLight) {
		if (isLight) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			View decorView = window.getDecorView();
			int flags = decorView.getSystemUiVisibility();
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);
		} else {
			View decorView = window.getDecorView();
			int flags = decorView.getSystemUiVisibility();
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);
		}
	}
	
	public StatusBarController(Window window) {
		super(window);
	}

}
