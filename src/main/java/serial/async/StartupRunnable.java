/*
 * Bundles several unrelated small tasks, each picked by kind, with a target cast to the type that
 * kind expects. Kind 0 completes a result with null, kind 1 schedules a profile install, kind 2
 * refreshes an activity's options menu, kind 3 touches a renderer object, and any other kind
 * prefetches the engine's default font manager. A kind that does not match the target's type fails
 * with a ClassCastException.
 */
package serial.async;

import io.flutter.plugin.common.MethodChannel;
import host.HostActivity;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.Random;

import engine.EngineHolder;
import support.ProfileInstallTask;

// Small posted tasks; `kind` selects which one runs.
public final class StartupRunnable implements Runnable {
  public final int kind;
  public final Object target;

  public StartupRunnable(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: { // ReadUntilDelimiterTask: timed out without a full line
        ((MethodChannel.Result) target).success(null);
        break;
      }
      case 1: { // schedules the profile install task after a randomized delay
        Context context = (Context) target;
        Handler handler = Build.VERSION.SDK_INT >= 28
            ? ProfileInstallerInitializer.b_2.a(Looper.getMainLooper())
            : new Handler(Looper.getMainLooper());
        // The random part is 0 to 999 ms.
        int delay = new Random().nextInt(1000);
        // With the random part added, the install runs 5000 to 5999 ms after this task, for
        // example 5000 + 437 = 5437 ms.
        handler.postDelayed(new ProfileInstallTask(1, context), delay + 5000);
        break;
      }
      case 2: {
        Activity activity = (HostActivity) target;
        // A null activity throws here instead of reaching invalidateOptionsMenu.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.invalidateOptionsMenu();
        break;
      }
      case 3: {
        ((FlutterRenderer.c_2) target).getClass();
        break;
      }
      default: {
        ((EngineHolder) target).engine.renderer.prefetchDefaultFontManager(); break;
      }
    }
  }

  /**
   * The initializer argument is ignored; this constructor always builds the kind 1 task for the
   * given context.
   */
  public StartupRunnable(ProfileInstallerInitializer initializer, Context context) {
    this.kind = 1;
    this.target = context;
  }
}
