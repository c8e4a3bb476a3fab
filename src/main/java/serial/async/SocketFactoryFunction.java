/*
 * Implements two unrelated single-argument functions, picked by kind. Kind 0 opens an RFCOMM
 * socket to a device for the UUID payload. Any other kind creates a single-thread executor whose
 * daemon threads are named after the string payload.
 */
package serial.async;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;
import java.util.concurrent.Executors;

// Kind 0 opens an RFCOMM socket to the device for the UUID;
// otherwise creates a single-thread write executor.
public final class SocketFactoryFunction implements Function1 {
  public final Object payload;
  public final int kind;

  public SocketFactoryFunction(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final Object invoke(Object p) {
    try {
      switch (kind) {
        case 0: {
          UUID uuid = (UUID) payload;
          BluetoothDevice device = (BluetoothDevice) p;
              Intrinsics.checkNotNullParameter(device, "d");
              // Unlike InsecureSocketFunction, this uses the standard RFCOMM socket call.
              BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
              Intrinsics.checkNotNullExpressionValue(socket, "createRfcommSocketToServiceRecord(...)");
              return socket;
        }
        default: {
          String threadName = (String) payload;
          String slot = (String) p;
          // The slot argument is only null-checked; the executor's thread name comes from the
          // payload, not the slot.
          Intrinsics.checkNotNullParameter(slot, "it");
          return Executors.newSingleThreadExecutor(new DaemonThreadFactory(threadName));
        }
      }
    } catch (Throwable thrown) {
      // Any throwable, including a checked IOException, propagates unchanged through the unchecked
      // rethrow.
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
