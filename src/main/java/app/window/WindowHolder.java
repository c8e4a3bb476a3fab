/*
 * Stores the window that StatusBarController and its subclass modify.
 */
package app.window;

import android.view.Window;

public class WindowHolder extends CompatUtils {
    public final Window window;

    public WindowHolder(Window window) {
        this.window = window;
    }
}
