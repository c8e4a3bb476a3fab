/*
 * Base for running fragment operations against one container; a subclass decides in execute how
 * each operation is applied and uses the two shared lists to track effects still in flight.
 */
package support;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs fragment operations in a container; an effect stays pending until its posted tasks have run.
 */
public abstract class FragmentOperations {
  public final ViewGroup container;
  public final List<Operation> pendingOperations = new ArrayList<>();
  public final List<Effect> specialEffects = new ArrayList<>();

  public FragmentOperations(ViewGroup container) {
    this.container = container;
  }

  public abstract void execute(Operation operation);

  public static final class Fragment {
    /**
     * mView is not final, so a listener receives whatever view is set at the moment it is applied.
     */
    public View mView;

    public Fragment(View view) {
      this.mView = view;
    }
  }

  public static class Operation {
    public final Fragment fragment;
    public final Listener listener;

    public Operation(Fragment fragment, Listener listener) {
      this.fragment = fragment;
      this.listener = listener;
    }

    public interface Listener {
      void apply(View view, ViewGroup container);
    }
  }

  /**
   * Adds no members; its type alone is what makes DefaultFragmentOperations defer it.
   */
  public static class Effect extends Operation {
    public Effect(Fragment fragment, Listener listener) {
      super(fragment, listener);
    }
  }
}
