package support;

import android.view.View;

/**
 * The activity whose views a controller looks up by id.
 */
public interface ActivityRef {
  <T extends View> T findViewById(int id);
}
