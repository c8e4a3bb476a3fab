// Stand-in for androidx.profileinstaller's ProfileInstaller: installing an ART profile needs a
// device, so writing it does nothing here.
package androidx.profileinstaller;

import android.content.Context;

public final class ProfileInstaller {
  private ProfileInstaller() {
  }

  public static void writeProfile(Context context) {
  }
}
