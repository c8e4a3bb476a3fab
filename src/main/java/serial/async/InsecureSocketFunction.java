/*
 * Creates an insecure RFCOMM socket to the device for the service UUID fixed at construction,
 * using the single-argument Kotlin function shape.
 */
package serial.async;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

// Opens an insecure RFCOMM socket to the device for the given service UUID.
public final class InsecureSocketFunction implements Function1 {
  public final UUID uuid;

  public InsecureSocketFunction(UUID uuid) {
    this.uuid = uuid;
  }

  @Override
  public final Object invoke(Object p) {
    try {
      BluetoothDevice device = (BluetoothDevice) p;
        // A null argument throws here, before any socket is requested.
        Intrinsics.checkNotNullParameter(device, "d");
        BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
        Intrinsics.checkNotNullExpressionValue(socket, "createInsecureRfcommSocketToServiceRecord(...)");
        return socket;
    } catch (Throwable thrown) {
      // Any throwable, including a checked IOException from socket creation, leaves invoke
      // unchanged and unwrapped.
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T compiles away, so the original throwable is thrown as is. The
    // declared return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
