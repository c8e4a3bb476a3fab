/*
 * Drives HostActivity end to end as the Dart side would. It runs connect, write and readUntil on
 * the serial channel with a shadowed device on the other end, then a discovery run fed by
 * broadcasts, then the content-sensitivity calls, printing each reply.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;

import host.Calls;
import host.HostActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The start: builds HostActivity and, as the Dart side would, sends calls on its channels and
 * prints each reply. Robolectric's Bluetooth shadows play the device. Not part of the test run; the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
  static void send(MethodChannel channel, String method, Object arguments) throws InterruptedException {
    // Waits on the main looper up to the time limit in Calls.await, then prints the reply, or null
    // if none came.
    System.out.println(channel.name + " " + method + " " + arguments + " -> " + Calls.await(Calls.send(channel, method, arguments)));
  }

  @Test
  public void run() throws Exception {
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    MethodChannel serial = activity.serialChannel;
    // Calls that the host itself makes on the serial channel are printed rather than handled.
    serial.peer = (call, result) -> System.out.println("HostActivity sent " + call.method + " " + call.arguments);
    String address = "00:11:22:33:44:55";
    String spp = "00001101-0000-1000-8000-00805F9B34FB";

    send(serial, "connect", Map.of("address", address, "uuid", spp, "slot", "a", "timeout", 500));
    send(serial, "write", Map.of("slot", "a", "data", "AT\r\n".getBytes()));
    BluetoothSocket device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(UUID.fromString(spp));
    byte[] got = new byte[4];
    // read returns the byte count, which is 4 for AT plus CR LF; trim drops the line ending so AT
    // is printed.
    System.out.println("device got " + new String(got, 0, shadowOf(device).getOutputStreamSink().read(got)).trim());
    // Feeding a full line ending in CR LF gives readUntil its delimiter to stop at.
    shadowOf(device).getInputStreamFeeder().write("OK\r\n".getBytes());
    send(serial, "readUntil", Map.of("slot", "a", "delimiter", "\r\n"));

    // Sent without waiting, since the reply only comes once discovery finishes below.
    Calls.Reply discovery = Calls.send(serial, "startDiscovery", null);
    BluetoothDevice named = ShadowBluetoothDevice.newInstance("AA:00:00:00:00:01");
    shadowOf(named).setName("HC-05");
    // One device has a name and one has none, so the receiver sees both cases.
    for (BluetoothDevice found : new BluetoothDevice[] {named, ShadowBluetoothDevice.newInstance("AA:00:00:00:00:02")}) {
      activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
    }
    // This broadcast is what lets the pending discovery reply complete.
    activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    System.out.println("bt_spp startDiscovery null -> " + Calls.await(discovery));

    send(activity.contentSensitivityChannel, "isSupported", null);
    send(activity.contentSensitivityChannel, "setContentSensitivity", View.CONTENT_SENSITIVITY_SENSITIVE);
    send(activity.contentSensitivityChannel, "getContentSensitivity", null);
  }
}
