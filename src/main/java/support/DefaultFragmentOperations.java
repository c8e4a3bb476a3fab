/*
 * Applies a plain operation at once but defers an effect: the effect is recorded in both lists,
 * then two tasks posted to the container apply it and drop it, in that order.
 */
package support;

import android.view.ViewGroup;

import serial.async.CleanupRunnable;
import serial.async.OperationRunnable;

public final class DefaultFragmentOperations extends FragmentOperations {
  public DefaultFragmentOperations(ViewGroup container) {
    super(container);
  }

  /**
   * An effect is applied and then dropped by tasks posted on the container; a plain operation is
   * applied at once.
   */
  @Override
  public void execute(Operation operation) {
    if (operation instanceof Effect) {
      Effect effect = (Effect) operation;
      // The effect is recorded before the posts, so it counts as pending until both posted tasks
      // have run.
      pendingOperations.add(effect);
      specialEffects.add(effect);
      container.post(new OperationRunnable(this, 1, effect));
      container.post(new CleanupRunnable(this, 1, effect));
    } else {
      operation.listener.apply(operation.fragment.mView, container);
    }
  }
}
