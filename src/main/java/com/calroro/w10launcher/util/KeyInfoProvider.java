/*
 * Turns stored public key bytes into a PublicKey, lays out an RSA key the way SSH sends it, and
 * prints a digest of such bytes as colon-joined hex. The methods can be chained: the key
 * readPublicKey returns, when RSA, can go to encodeAsSsh, and those bytes to fingerprint with a
 * digest name.
 */
package com.calroro.w10launcher.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/** Reads the stored public key and describes it as SSH clients do. */
public class KeyInfoProvider {

    public PublicKey readPublicKey(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads to end of stream without closing it, so the caller still owns and closes the
        // stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        // If the bytes are not an X.509 RSA key, for example from an empty stream, generatePublic
        // throws InvalidKeySpecException.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes.toByteArray()));
    }

    /** The key in SSH's wire format: the strings "ssh-rsa", e and n, each length-prefixed. */
    public byte[] encodeAsSsh(RSAPublicKey key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] type = "ssh-rsa".getBytes(StandardCharsets.US_ASCII);
        // BigInteger.toByteArray is big-endian two's complement and adds a leading zero byte when
        // the top bit is set, as SSH's mpint needs; a 2048-bit modulus therefore takes 257 bytes.
        for (byte[] part : new byte[][]{type, key.getPublicExponent().toByteArray(), key.getModulus().toByteArray()}) {
            // Each part gets a 4-byte big-endian length first; "ssh-rsa" is written as length 7,
            // then its 7 bytes.
            out.writeInt(part.length);
            out.write(part);
        }
        return bytes.toByteArray();
    }

    /** The digest's bytes in hex, joined by ':'; null for an unknown algorithm. */
    public String fingerprint(byte[] encodedKey, String algorithm) {
        try {
            StringBuilder text = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(encodedKey)) {
                if (text.length() > 0) {
                    text.append(':');
                }
                // %02x keeps leading zeros and prints a negative byte as its unsigned value, so
                // every byte is two digits; a 16-byte digest yields 32 digits and 15 colons, 47
                // characters.
                text.append(String.format("%02x", b));
            }
            return text.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
