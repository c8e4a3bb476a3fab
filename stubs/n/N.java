// Stand-in for the Material text-input layout, whose library needs Android's Gradle resource tools:
// a FrameLayout that holds the hint given to its constructor.
package n;

import android.content.Context;
import android.widget.FrameLayout;

public class N extends FrameLayout {
  private final CharSequence hint;

  public N(Context context, CharSequence hint) {
    super(context);
    this.hint = hint;
  }

  public CharSequence a() {
    return hint;
  }
}
