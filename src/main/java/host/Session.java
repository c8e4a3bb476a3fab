/*
 * A single callback that receives the HostActivity it acts on.
 */
package host;

/**
 * Work that runs on HostActivity.
 */
public interface Session {
  void run(HostActivity activity);
}
