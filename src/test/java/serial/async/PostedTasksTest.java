/*
 * Robolectric tests for the numbered runnable kinds used by the host: effect scheduling, typeface
 * delivery, the delayed profile install, error replies, renderer prefetch and dispatcher flushing.
 * Each test builds a runnable with a kind number and checks the effect it can observe, idling the
 * main looper where work is posted.
 */
package serial.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import engine.EngineHolder;
import errors.ErrorInfo;
import font.FontCallbacks;
import host.Calls;
import host.Dispatcher;
import host.HostActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import support.DefaultFragmentOperations;
import support.FragmentOperations;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostedTasksTest {
  final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

  @Test
  public void effectIsAppliedThenDroppedAndAPlainOperationAppliesAtOnce() {
    ViewGroup container = activity.findViewById(android.R.id.content);
    DefaultFragmentOperations operations = new DefaultFragmentOperations(container);
    View view = new View(activity);
    List<Object> applied = new ArrayList<>();
    FragmentOperations.Fragment fragment = new FragmentOperations.Fragment(view);

    FragmentOperations.Effect effect = new FragmentOperations.Effect(fragment, (v, c) -> applied.add(List.of(v, c)));
    // Kind 2 hands the effect to execute, which records it at once and posts its apply and drop
    // steps.
    new EventRunnable(operations, 2, effect).run();
    assertTrue(operations.specialEffects.contains(effect));
    // After idling, the listener has run once with the view and the container, and both lists are
    // empty.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(List.of(view, container)), applied);
    assertTrue(operations.pendingOperations.isEmpty());
    assertTrue(operations.specialEffects.isEmpty());

    // A plain operation needs no idle, because its listener runs inside execute.
    new EventRunnable(operations, 2, new FragmentOperations.Operation(fragment, (v, c) -> applied.add("plain"))).run();
    assertEquals("plain", applied.get(1));
  }

  @Test
  public void loadedTypefaceReachesItsCallback() {
    Typeface[] loaded = new Typeface[1];
    // Kind 2 delivers the typeface synchronously.
    new CleanupRunnable((FontCallbacks.TypefaceCallback) typeface -> loaded[0] = typeface, 2, Typeface.MONOSPACE).run();
    assertSame(Typeface.MONOSPACE, loaded[0]);
  }

  @Test
  public void profileInstallIsPostedFiveToSixSecondsLaterAndRuns() {
    // Draining first leaves the install post as the next scheduled task.
    shadowOf(Looper.getMainLooper()).idle();
    new StartupRunnable(1, activity).run();
    long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    // The post must fall between 5000 and 5999 ms from now.
    assertTrue(delay >= 5000 && delay < 6000);

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    // Duration.ZERO means nothing is left scheduled.
    assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
  }

  @Test
  public void errorInfoAnswersItsCodeMessageAndHttpCode() {
    Calls.Reply reply = new Calls.Reply();
    new ErrorDispatchRunnable(reply, 1, new ErrorInfo("NOT_FOUND", null, 404)).run();
    assertEquals("NOT_FOUND", reply.error);
    // With a null message the code stands in as the message, and the HTTP code arrives in details.
    assertEquals("NOT_FOUND", reply.message);
    assertEquals(Map.of("httpCode", 404), reply.details);
  }

  @Test
  public void rendererPrefetchIsReachedThroughTheEngineHolder() {
    boolean[] prefetched = new boolean[1];
    // The override records whether prefetch was reached.
    FlutterRenderer renderer = new FlutterRenderer() {
      @Override
      public void prefetchDefaultFontManager() {
        prefetched[0] = true;
      }
    };
    new StartupRunnable(4, new EngineHolder(new FlutterEngine(renderer))).run();
    assertTrue(prefetched[0]);
  }

  @Test
  public void dispatcherRunsItsPendingTasksOnceInOrder() {
    List<Integer> ran = new ArrayList<>();
    Dispatcher dispatcher = new Dispatcher();
    dispatcher.pending.add(() -> ran.add(1));
    dispatcher.pending.add(() -> ran.add(2));
    new ResultRunnable(3, dispatcher).run();
    // The second flush finds the queue empty, so each task runs once.
    new ResultRunnable(3, dispatcher).run();
    assertEquals(List.of(1, 2), ran);
  }
}
