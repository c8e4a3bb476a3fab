/*
 * Groups the callback type through which a loaded Typeface is delivered.
 */
package font;

import android.graphics.Typeface;

public final class FontCallbacks {
  /**
   * Receives a typeface once it has loaded.
   */
  public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);
  }
}
