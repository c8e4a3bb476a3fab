/*
 * Pairs a session with its activity so the call can be handed on as a plain Runnable and run
 * later.
 */
package host;

// Runs a session on the activity.
public final class SessionRunnable implements Runnable {
  public final Session session;
  public final HostActivity activity;

  public SessionRunnable(Session session, HostActivity activity) {
    this.session = session;
    this.activity = activity;
  }

  @Override
  public void run() {
    session.run(activity);
  }
}
