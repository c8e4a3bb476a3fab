/*
 * Keeps Runnables in FIFO order; flush removes each task before running it on the calling thread,
 * so no task runs twice.
 */
package host;

import java.util.ArrayDeque;

/**
 * A queue of pending tasks, run in order when flushed.
 */
public final class Dispatcher {
  public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

  public static void flush(Dispatcher dispatcher) {
    Runnable task;
    while ((task = dispatcher.pending.poll()) != null) {
      task.run();
    }
  }
}
