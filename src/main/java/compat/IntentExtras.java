/*
 * Reads the Bluetooth device out of an intent, choosing the typed or the untyped getter by the
 * running API level.
 */
package compat;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;

public final class IntentExtras {
  /**
   * The intent's BluetoothDevice.EXTRA_DEVICE; from API 33 through the typed getter.
   */
  @SuppressWarnings("deprecation")
  public static BluetoothDevice getDevice(Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
    }
    // Below API 33 the untyped overload is the only one available.
    return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
  }
}
