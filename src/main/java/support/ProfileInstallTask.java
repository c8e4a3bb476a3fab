/*
 * A Runnable whose kind picks the action; each run of kind 1 starts a new thread, and any other
 * kind does nothing.
 */
package support;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

// Kind 1 writes the install profile on a background thread.
public final class ProfileInstallTask implements Runnable {
  public final int kind;
  public final Context context;

  public ProfileInstallTask(int kind, Context context) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public void run() {
    if (kind == 1) {
      new Thread(() -> ProfileInstaller.writeProfile(context)).start();
    }
  }
}
