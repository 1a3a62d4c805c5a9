/*
 * Stand-in for the outside security library com.hc.nfc.core.security, which can't be had.
 * Only the members that the module calls are here: the SEED block cipher from BouncyCastle,
 * PKCS7-padded, with the text as UTF-8 and the cipher text as Base64.
 */
package com.hc.nfc.core.security;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

public class SeedCipher {
	private static final SeedCipher mInstance = new SeedCipher();

	public static SeedCipher getInstans() {
		return mInstance;
	}

	public String nfcEncode(String text, String key) throws Exception {
		byte[] out = run(true, text.getBytes(StandardCharsets.UTF_8), key);
		return Base64.getEncoder().encodeToString(out);
	}

	public String nfcDecode(String text, String key) throws Exception {
		byte[] out = run(false, Base64.getDecoder().decode(text), key);
		return new String(out, StandardCharsets.UTF_8);
	}

	private byte[] run(boolean encrypt, byte[] input, String key) throws Exception {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		cipher.init(encrypt, new KeyParameter(Hex.decode(key)));
		byte[] out = new byte[cipher.getOutputSize(input.length)];
		int length = cipher.processBytes(input, 0, input.length, out, 0);
		length += cipher.doFinal(out, length);
		return Arrays.copyOf(out, length);
	}
}
