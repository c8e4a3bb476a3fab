// Stand-in for androidx.profileinstaller's initializer: the served AAR keeps its handler helper
// package-private.
package androidx.profileinstaller;

import android.os.Handler;
import android.os.Looper;

public class ProfileInstallerInitializer {
  public static final class b_2 {
    public static Handler a(Looper looper) {
      return Handler.createAsync(looper);
    }
  }
}
