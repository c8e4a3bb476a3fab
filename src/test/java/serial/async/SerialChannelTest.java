/*
 * Drives the serial MethodChannel of a Robolectric-built HostActivity the way Dart would and
 * checks its answers against a Bluetooth device played by Robolectric's shadows. start must run
 * first so that channel is set. Most tests connect slot "a" to ADDRESS, then push bytes into the
 * device socket's input feeder or read its output sink. channel.peer stands in for Dart, so the
 * events the handler sends back can be caught.
 */
package serial.async;

import static host.Calls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import host.Calls;
import host.HostActivity;
import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class SerialChannelTest {
  static final String ADDRESS = "00:11:22:33:44:55";
  /**
   * The well-known Serial Port Profile UUID, so connect asks for an RFCOMM serial link.
   */
  static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";

  HostActivity activity;
  MethodChannel channel;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    channel = activity.serialChannel;
  }

  // The socket that the device shadow hands out: its streams play the device.
  BluetoothSocket deviceSocket() throws Exception {
    return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(UUID.fromString(SPP));
  }

  Object connect(String uuid) throws InterruptedException {
    // Every later call names slot "a" to reach this connection; 200 is passed on as the connect
    // timeout.
    return call(channel, "connect", Map.of("address", ADDRESS, "uuid", uuid, "slot", "a", "timeout", 200));
  }

  void deviceSends(String text) throws Exception {
    shadowOf(deviceSocket()).getInputStreamFeeder().write(text.getBytes());
  }

  @Test
  public void discoveryReportsEachNewDeviceAndAnswersTheList() throws Exception {
    List<Object> found = new ArrayList<>();
    // Each event the handler invokes toward Dart lands here, so found keeps the arguments of every
    // report in order.
    channel.peer = (c, r) -> found.add(c.arguments);
    Calls.Reply reply = Calls.send(channel, "startDiscovery", null);
    BluetoothDevice named = ShadowBluetoothDevice.newInstance("AA:00:00:00:00:01");
    shadowOf(named).setName("HC-05");
    // named is broadcast twice but expected lists it once, so a repeated address must not be
    // reported again.
    for (BluetoothDevice device : new BluetoothDevice[] {named, ShadowBluetoothDevice.newInstance("AA:00:00:00:00:02"), named}) {
      activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }
    // The finished broadcast is what lets the startDiscovery reply complete; without it
    // Calls.await(reply) would not return.
    activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    Calls.await(reply);

    List<Map<String, String>> expected = List.of(
        Map.of("name", "HC-05", "address", "AA:00:00:00:00:01"),
        Map.of("name", "Desconhecido", "address", "AA:00:00:00:00:02"));
    assertEquals(expected, found);
    assertEquals(expected, reply.value);
  }

  @Test
  public void connectThenWriteReachesTheDevice() throws Exception {
    assertEquals(true, connect(SPP));
    assertEquals(true, call(channel, "write", Map.of("slot", "a", "data", "hi".getBytes())));
    InputStream sink = shadowOf(deviceSocket()).getOutputStreamSink();
    byte[] got = new byte[2];
    // Both written bytes must come out of the shadow socket's output sink, proving write reached
    // the device stream.
    assertEquals(2, sink.read(got));
    assertEquals("hi", new String(got));
  }

  @Test
  public void readAnswersAChunkThenNullOnTimeout() throws Exception {
    connect(SPP);
    deviceSends("abc");
    // All three bytes come back as one chunk; the next read finds nothing and gives null, and an
    // unknown slot also gives null rather than an error.
    assertEquals("abc", call(channel, "read", Map.of("slot", "a")));
    assertNull(call(channel, "read", Map.of("slot", "a")));
    assertNull(call(channel, "read", Map.of("slot", "none")));
  }

  @Test
  public void readUntilAnswersTheLineAndKeepsTheRest() throws Exception {
    connect(SPP);
    deviceSends("ab\ncd");
    // The line comes back without its delimiter, and "cd" stays behind because no newline follows
    // it.
    assertEquals("ab", call(channel, "readUntil", Map.of("slot", "a", "delimiter", "\n")));
    // A pipe refuses writes once the thread that read it has ended, so the kept text is read off
    // the slot.
    assertEquals("cd", ((ConnectionManager) channel.handler).connections.get("a").buffer.toString());
    // The kept "cd" still has no newline, so this readUntil gives null.
    assertNull(call(channel, "readUntil", Map.of("slot", "a", "delimiter", "\n")));
  }

  @Test
  public void disconnectDropsTheSlotAndUnknownMethodsAreNotImplemented() throws Exception {
    connect(SPP);
    assertEquals(true, call(channel, "disconnect", Map.of("slot", "a")));
    // After disconnect the slot is gone, so a write to it answers NOT_CONNECTED.
    assertEquals("NOT_CONNECTED", call(channel, "write", Map.of("slot", "a", "data", new byte[] {1})));
    assertEquals("notImplemented", call(channel, "flush", Map.of()));
  }

  @Test
  public void refusedConnectFailsAndBadUuidIsInternal() throws Exception {
    // Closing the device socket first makes the connect that follows answer CONNECTION_FAILED.
    deviceSocket().close();
    assertEquals("CONNECTION_FAILED", connect(SPP));
    // UUID.fromString cannot parse this text, and the answer is INTERNAL rather than
    // CONNECTION_FAILED.
    assertEquals("INTERNAL", connect("not-a-uuid"));
  }
}
