/*
 * Collects unrelated static helpers: EXIF mirroring for bitmaps, Kotlin-style array copy and clear
 * routines, a byte escaper, verification of a signed license token, and Java serialization of a
 * list to Base64. The static helpers keep no fields and share no state, so each can be called
 * alone. It also defines two instance methods, setLightStatusBar and setLightNavigationBar, whose
 * base versions throw or do nothing. The window controller subclasses in this package override
 * them.
 */
package app.window;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import license.LicenseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public class CompatUtils
{
	/**
	 * Returns null for null input. For the four mirrored orientations it builds a matrix that
	 * scales by -1 along one axis about the bitmap centre, then draws a new filtered bitmap. When
	 * a distinct bitmap comes back the source is recycled, so callers must use only the returned
	 * one afterwards.
	 */
	public static Bitmap rotateBitmapByExif(Bitmap srcBitmap, int orientation) {
		if (srcBitmap == null) return null;

		// 只允许合法 EXIF
		// Only mirrored orientations are applied; rotations return the bitmap unchanged.
		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_ROTATE_270:
				return srcBitmap;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			case ExifInterface.ORIENTATION_TRANSPOSE:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				break;
			default:
				// Any value outside the eight EXIF orientation constants is logged and passed
				// through untouched.
				Log.e("ImageUtils", "Unknown EXIF orientation: " + orientation);
				return srcBitmap;
		}

		int w = srcBitmap.getWidth();
		int h = srcBitmap.getHeight();
		Matrix matrix = new Matrix();

		switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				// Pivoting at the centre keeps the mirrored image inside the same w by h bounds;
				// with w = 100, x maps to 100 - x.
				matrix.setScale(-1f, 1f, w / 2f, h / 2f);
				break;

			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setScale(1f, -1f, w / 2f, h / 2f);
				break;

			// These two cases apply the same single-axis scale as vertical and horizontal flip
			// respectively, so the output keeps the source's width and height.
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setScale(1f, -1f, w / 2f, h / 2f);
				break;

			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setScale(-1f, 1f, w / 2f, h / 2f);
				break;
		}

		Bitmap rotated = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);
		// Recycling only when a different object came back avoids freeing the bitmap that is about
		// to be returned.
		if (rotated != srcBitmap) {
			srcBitmap.recycle();
		}
		return rotated;
	}
	

	/**
	 * Copies source[startIndex, endIndex) to destination starting at destinationOffset, with
	 * length endIndex - startIndex; start 2 and end 5 copy three elements. System.arraycopy throws
	 * if that length is negative or either range runs past its array.
	 */
	public static void copyByteArrayRange(int destinationOffset, int startIndex, int endIndex, byte[] source, byte[] destination) {
		Intrinsics.checkNotNullParameter(source, "<this>");
		Intrinsics.checkNotNullParameter(destination, "destination");
		System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
	}

	/**
	 * Int-array twin of copyByteArrayRange, with the same range rules.
	 */
	public static void copyIntArrayRange(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
		Intrinsics.checkNotNullParameter(source, "<this>");
		Intrinsics.checkNotNullParameter(destination, "destination");
		System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
	}

	/**
	 * Object-array version; unlike the primitive variants, the two arrays come first in the
	 * parameter list.
	 */
	public static void copyObjectArrayRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
		Intrinsics.checkNotNullParameter(source, "<this>");
		Intrinsics.checkNotNullParameter(destination, "destination");
		System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
	}
	
	/**
	 * Always writes from destination index 0, and endIndex is used as given whatever the mask;
	 * with mask 4, startIndex 7 and endIndex 3 it copies source[0, 3).
	 */
	public static void copyObjectArrayFrom(Object[] source, Object[] destination, int startIndex, int endIndex, int defaultMask) {

		// Bit 4 of the mask means the start index was left at its default of 0.
		int fromIndex = (defaultMask & 4) != 0 ? 0 : startIndex;

		copyObjectArrayRange(source, destination, 0, fromIndex, endIndex);
	}

	/**
	 * Maps a Kotlin class to its Java class and boxes primitives, so int yields Integer.class
	 * while String stays String.class. The cast throws ClassCastException for a KClass that is not
	 * a ClassBasedDeclarationContainer.
	 */
	public static final Class toBoxedClass(KClass type) {
		Intrinsics.checkNotNullParameter(type, "<this>");
		Class<?> cls = ((ClassBasedDeclarationContainer) type).getJClass();
		Class<?> boxed = cls.isPrimitive() ? getPrimitiveClassByName(cls.getName()) : null;
		return boxed != null ? boxed : cls;
	}

	/**
	 * Keyed on Class.getName() of primitive types, which is the bare keyword such as "int"; any
	 * other name gives null, and toBoxedClass then falls back to the original class.
	 */
	private static Class<?> getPrimitiveClassByName(String name) {
		switch (name) {
			case "boolean": return Boolean.class;
			case "byte": return Byte.class;
			case "char": return Character.class;
			case "short": return Short.class;
			case "int": return Integer.class;
			case "float": return Float.class;
			case "long": return Long.class;
			case "double": return Double.class;
			case "void": return Void.class;
			default: return null;
		}
	}

	
	/**
	 * Casts value only after rejecting the sentinel object tested by isSentinel; a value of any
	 * other wrong type still fails the cast with ClassCastException.
	 */
	public static final k2.s_2 requireSegment(Object value) {
		if (isSentinel(value)) {
			throw new IllegalStateException("Does not contain segment");
		}
		return (k2.s_2)value;
	}
	
	/**
	 * toIndex equal to size passes, as an exclusive end; negative indices are not checked here.
	 */
	public static final void checkToIndex(int toIndex, int size) {
		if (toIndex > size) {
			throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
		}
	}

	/**
	 * Nulls elements from fromIndex inclusive to toIndex exclusive; Arrays.fill throws when
	 * fromIndex > toIndex or the range leaves the array.
	 */
	public static void clearRange(Object[] array, int fromIndex, int toIndex) {
		Intrinsics.checkNotNullParameter(array, "<this>");
		Arrays.fill(array, fromIndex, toIndex, null);
	}
	
	/**
	 * Quotes, backslash and C control characters get letter escapes, printable ASCII 32 to 126
	 * passes through, and everything else becomes a three-digit octal escape. Bytes are signed, so
	 * values 128 to 255 arrive negative and take the b < 32 branch.
	 */
	public static String escapeBytes(ByteString input) {
		StringBuilder builder = new StringBuilder(input.size());

		for (int i = 0; i < input.size(); i++) {
			byte b = input.byteAt(i);

			switch (b) {
				case '\"': builder.append("\\\""); break;
				case '\'': builder.append("\\'"); break;
				case '\\': builder.append("\\\\"); break;
				case '\007': builder.append("\\a"); break;
				case '\b': builder.append("\\b"); break;
				case '\f': builder.append("\\f"); break;
				case '\n': builder.append("\\n"); break;
				case '\r': builder.append("\\r"); break;
				case '\t': builder.append("\\t"); break;
				// 11 is the vertical tab.
				case 11: builder.append("\\v"); break;
				default:
					if (b < 32 || b > 126) {
						builder.append('\\');
						// The octal digits come from bits 6-7, 3-5 and 0-2, and the masks drop the
						// sign-extended high bits; byte 0xC8 (200) gives \310 and byte 1 gives
						// \001.
						builder.append((char) (((b >>> 6) & 0x3) + '0'));
						builder.append((char) (((b >>> 3) & 0x7) + '0'));
						builder.append((char) ((b & 0x7) + '0'));
					} else {
						builder.append((char) b);
					}
			}
		}
		return builder.toString();
	}
	
	/**
	 * Uses identity comparison rather than equals, so only that exact instance counts.
	 */
	public static final boolean isSentinel(Object input) {
		return input == k2.a_2.a;
	}
	
	/**
	 * Does nothing when there is no input connection or the editor already has hint text.
	 * Otherwise it walks up the View ancestors and copies a() from the nearest n.N into hintText,
	 * stopping at the first match. The loop ends when a parent is not a View, such as the view
	 * root.
	 */
	public static void applyHintFromParent(InputConnection inputConnection, EditorInfo editorInfo, TextView textView) {
		if (inputConnection != null && editorInfo.hintText == null) {
			for (ViewParent parent = textView.getParent(); parent instanceof View; parent = parent.getParent()) {
				if (parent instanceof n.N) {
					editorInfo.hintText = ((n.N) parent).a();
					return;
				}
			}
		}
	}
	
	/**
	 * Checks a three-part, dot-separated token: the third part must be a SHA256withRSA signature
	 * over the first two parts joined by '.', made with the given PEM key. Blank tokens, wrong
	 * part counts and bad signatures yield a LicenseInfo whose first flag is false; only a
	 * verified token is parsed and returns true.
	 */
	public static LicenseInfo verifyLicenseToken(String token, String publicKeyPem) {
		try {
			Intrinsics.checkNotNullParameter(publicKeyPem, "publicKeyPem");
			List<String> emptyFeatures = CollectionsKt.emptyList();

			if (token == null || StringsKt.isBlank(token)) {
				return new LicenseInfo(false, false, null, null, null, emptyFeatures, null, null);
			}

			// A limit of 0 means unlimited splitting, so "a.b.c.d" gives four parts and is
			// rejected below.
			List<String> parts = StringsKt.split(token, new char[]{'.'}, false, 0);
			if (parts.size() != 3) {
				return new LicenseInfo(false, false, null, null, null, emptyFeatures, null, null);
			}

			String content = parts.get(0) + "." + parts.get(1);
			byte[] sig;
			sig = Base64.decode(parts.get(2), 11);

			// Strips the PEM armour and all whitespace, leaving the Base64 body of the X.509 key
			// that X509EncodedKeySpec expects.
			String key = publicKeyPem
				.replace("-----BEGIN PUBLIC KEY-----", "")
				.replace("-----END PUBLIC KEY-----", "")
				.replaceAll("\\s", "");
				
			byte[] keyBytes;
			keyBytes = Base64.decode(key, Base64.DEFAULT);

			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

			Signature sigVerifier = Signature.getInstance("SHA256withRSA");
			sigVerifier.initVerify(publicKey);

			byte[] contentBytes = content.getBytes(Charsets.UTF_8);
			sigVerifier.update(contentBytes);

			// The payload is decoded only after this check, so claims from an unsigned token are
			// never read.
			if (!sigVerifier.verify(sig)) {
				return new LicenseInfo(false, false, null, null, null, emptyFeatures, null, null);
			}

			String payloadJson;
			payloadJson = new String(Base64.decode(parts.get(1), 11), Charsets.UTF_8);
			JSONObject payload = new JSONObject(payloadJson);

			// exp is read as seconds and converted to milliseconds, so exp 5 becomes 5000. A
			// missing or zero exp gives 0, which counts as never expired.
			long expiry = payload.optLong("exp", 0) * 1000;
			boolean expired = (expiry > 0 && System.currentTimeMillis() > expiry);

			ArrayList<String> features = new ArrayList<>();
			JSONArray featArray = payload.optJSONArray("features");
			if (featArray != null) {
				for (int i = 0; i < featArray.length(); i++) {
					String feat = featArray.getString(i);
					Intrinsics.checkNotNullExpressionValue(feat, "getString(...)");
					features.add(feat);
				}
			}

			// An endDate that Instant.parse rejects, such as one missing its time part, leaves
			// endMs null instead of failing the whole check.
			String endDate = payload.optString("endDate", null);
			Long endMs = null;
			if (endDate != null && !StringsKt.isBlank(endDate)) {
				try {
					endMs = Instant.parse(endDate).toEpochMilli();
				} catch (Exception ignored) {
				}
			}

			return new LicenseInfo(
				true,
				expired,
				payload.optString("licenseStatus", null),
				payload.optString("licenseType", null),
				payload.optString("selectedEdition", null),
				features,
				endMs,
				payload.optString("sub", null)
			);
		} catch (Throwable thrown) {
			// Any failure, such as bad Base64, a malformed key or invalid JSON, propagates
			// unchanged; the throw keyword only tells the compiler this path ends.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


	/**
	 * Uses Java serialization, so the list and every element must be Serializable or writeObject
	 * throws NotSerializableException. Base64.DEFAULT breaks the output into lines, so the string
	 * can contain newlines.
	 */
	public String serializeToBase64(List list) throws IOException {
		Intrinsics.checkNotNullParameter(list, "list");
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(list);
		// Flushing pushes ObjectOutputStream's buffered block data into baos before its bytes are
		// read.
		oos.flush();
		
		byte[] bytes = baos.toByteArray();
		
		String result = Base64.encodeToString(bytes, Base64.DEFAULT);
		Intrinsics.checkNotNullExpressionValue(result, "encodeToString(...)");
		
		return result;
	}

	
	/**
	 * The base version throws NullPointerException, so only subclasses that override it can be
	 * called.
	 */
	public void setLightStatusBar(boolean isLight) {
		throw null;
	}
	/**
	 * Does nothing by default; InsetsWindowController and NavigationBarController override it.
	 */
	public void setLightNavigationBar(boolean isLight) {}

}
