/*
 * Robolectric tests that pin the expected behaviour of the CompatUtils helpers and of the binder
 * stub and proxy: bitmap flips, array range copies, boxed classes, byte escaping, editor hints,
 * refusal of licence tokens and Base64 serialization. Each test calls its helper directly and
 * checks exact outputs.
 */
package app.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Parcel;
import android.util.Base64;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import ipc.BinderProxy;
import ipc.BinderStub;
import kotlin.jvm.JvmClassMappingKt;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
  @Test
  public void mirroredExifFlipsAndRotationsKeepTheBitmap() {
    Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
    // A 90-degree rotation is expected to return the source object itself; only the flip below
    // yields a new bitmap.
    assertSame(source, CompatUtils.rotateBitmapByExif(source, ExifInterface.ORIENTATION_ROTATE_90));

    Bitmap flipped = CompatUtils.rotateBitmapByExif(source, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
    assertNotSame(source, flipped);
    // The left edge lands on the right: the image is mirrored within its own bounds.
    float[] corner = {0, 0};
    // Robolectric records the matrix the flipped bitmap was created from, and mapping (0, 0)
    // through a mirror of a 2-pixel-wide image gives x = 2 - 0 = 2.
    shadowOf(flipped).getCreatedFromMatrix().mapPoints(corner);
    assertArrayEquals(new float[] {2, 0}, corner, 0f);
  }

  @Test
  public void arrayRangesCopyClearAndCheckToIndex() {
    byte[] destination = new byte[5];
    // Source indexes 2 to 4 (end 5 is exclusive) land from destination index 1 on, so 2, 3 and 4
    // fill slots 1 to 3 and both ends stay 0.
    CompatUtils.copyByteArrayRange(1, 2, 5, new byte[] {0, 1, 2, 3, 4}, destination);
    assertArrayEquals(new byte[] {0, 2, 3, 4, 0}, destination);

    Object[] objects = {"a", "b", "c"};
    Object[] copied = new Object[3];
    // Mask bit 4 leaves the start index at 0.
    CompatUtils.copyObjectArrayFrom(objects, copied, 2, 2, 4);
    // With the start at 0 and the end at 2, only "a" and "b" are copied.
    assertArrayEquals(new Object[] {"a", "b", null}, copied);
    // Indexes 1 and 2 are nulled, since the end index 3 is exclusive.
    CompatUtils.clearRange(objects, 1, 3);
    assertArrayEquals(new Object[] {"a", null, null}, objects);

    // A toIndex equal to the size is allowed, while one past it throws.
    CompatUtils.checkToIndex(3, 3);
    assertThrows(IndexOutOfBoundsException.class, () -> CompatUtils.checkToIndex(4, 3));
  }

  @Test
  public void primitiveKClassBoxesOthersStay() {
    // The KClass of int maps to Integer, while a reference class maps to itself.
    assertEquals(Integer.class, CompatUtils.toBoxedClass(JvmClassMappingKt.getKotlinClass(int.class)));
    assertEquals(String.class, CompatUtils.toBoxedClass(JvmClassMappingKt.getKotlinClass(String.class)));
  }

  @Test
  public void requireSegmentRefusesTheClosedMarker() {
    k2.s_2 segment = new k2.s_2();
    assertSame(segment, CompatUtils.requireSegment(segment));
    // k2.a_2.a must be refused with IllegalStateException.
    assertThrows(IllegalStateException.class, () -> CompatUtils.requireSegment(k2.a_2.a));
  }

  @Test
  public void escapeBytesUsesOctalAndNamedEscapes() {
    ByteString bytes = ByteString.copyFrom(new byte[] {27, -1, '\n', '"', 11, 'A'});
    // 27 prints as octal 033, and -1 as unsigned 255, which is octal 377. Bytes 10 and 11 become
    // \n and \v, the quote is escaped and A stays as it is.
    assertEquals("\\033\\377\\n\\\"\\vA", CompatUtils.escapeBytes(bytes));
  }

  @Test
  public void hintComesFromTheNearestLayoutAndAHintSetStays() {
    n.N layout = new n.N(RuntimeEnvironment.getApplication(), "Name");
    FrameLayout middle = new FrameLayout(RuntimeEnvironment.getApplication());
    TextView text = new TextView(RuntimeEnvironment.getApplication());
    layout.addView(middle);
    middle.addView(text);
    BaseInputConnection connection = new BaseInputConnection(text, false);

    EditorInfo info = new EditorInfo();
    // The hint is read from the n.N two levels up, past a plain FrameLayout.
    CompatUtils.applyHintFromParent(connection, info, text);
    assertEquals("Name", info.hintText);

    info.hintText = "Set";
    // A hint that is already set is kept rather than overwritten.
    CompatUtils.applyHintFromParent(connection, info, text);
    assertEquals("Set", info.hintText);
  }

  @Test
  public void licenceTokensThatCannotBeCheckedAreRefused() {
    String pem = "-----BEGIN PUBLIC KEY-----\nAAAA\n-----END PUBLIC KEY-----";
    // Null, blank and wrong-part-count tokens all return an invalid result instead of throwing.
    for (String token : new String[] {null, "", "   ", "a.b", "a.b.c.d"}) {
      assertFalse(CompatUtils.verifyLicenseToken(token, pem).valid);
    }
    // A three-part token gets as far as key parsing, and this key body cannot be parsed, so the
    // exception escapes.
    assertThrows(InvalidKeySpecException.class, () -> CompatUtils.verifyLicenseToken("a.b.AAAA", pem));
  }

  @Test
  public void listSerializesToBase64() throws Exception {
    String encoded = new CompatUtils().serializeToBase64(List.of("a", 1));
    // Decodes with plain Java serialization to confirm the round trip.
    Object decoded = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT))).readObject();
    assertEquals(List.of("a", 1), decoded);
  }

  static final class EchoStub extends BinderStub {
    EchoStub() {
      super("test.Echo");
    }

    @Override
    public boolean onRequest(int code, Parcel data, Parcel reply) {
      // Echoes the code and the string payload; for example, 7 and "hi" give "7:hi".
      reply.writeString(code + ":" + data.readString());
      return true;
    }
  }

  @Test
  public void binderStubChecksTheDescriptorAndTheProxyHandsBackItsBinder() throws Exception {
    EchoStub stub = new EchoStub();
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    data.writeInterfaceToken("test.Echo");
    data.writeString("hi");
    // The token matches the stub's descriptor, so onRequest runs.
    stub.transact(7, data, reply, 0);
    // Rewinds the reply so the string is read from its start.
    reply.setDataPosition(0);
    assertEquals("7:hi", reply.readString());

    // As over a real binder, the refusal comes back in the reply.
    Parcel wrong = Parcel.obtain();
    Parcel refused = Parcel.obtain();
    wrong.writeInterfaceToken("test.Other");
    stub.transact(7, wrong, refused, 0);
    assertThrows(SecurityException.class, refused::readException);

    assertSame(stub, new BinderProxy(stub, "test.Echo").asBinder());
  }
}
