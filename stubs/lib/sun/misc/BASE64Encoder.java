/* Stand-in for the JDK-internal sun.misc.BASE64Encoder (absent from Android and from JDK 9+): hands the work on to
 * java.util.Base64's MIME encoder (lines of 76 characters). Only the member DesHandler calls. */
package sun.misc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(data);
	}
}
