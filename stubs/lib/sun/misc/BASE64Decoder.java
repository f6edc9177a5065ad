/* Stand-in for the JDK-internal sun.misc.BASE64Decoder (absent from Android and from JDK 9+): hands the work on to
 * java.util.Base64's MIME decoder (line breaks and other characters outside the alphabet are skipped). Only the member
 * DesHandler calls. */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
