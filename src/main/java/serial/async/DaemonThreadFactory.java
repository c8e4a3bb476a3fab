/*
 * Creates daemon threads for the serial write executors, so a pending writer never keeps the
 * process alive on exit.
 */
package serial.async;

import app.window.ThreadNames;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
  public final String threadName;

  public DaemonThreadFactory(String threadName) {
    this.threadName = threadName;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    // The thread name is built from the fixed write prefix and the name given at construction.
    Thread thread = new Thread(runnable, ThreadNames.format("bt-spp-write-", this.threadName));
    thread.setDaemon(true);
    return thread;
  }
}
