package com.calroro.w10launcher.util;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/** Makes the SFTP server's RSA host key pair. */
public class KeyGenerator {

    /** Writes a new pair: the public key X.509-encoded, the private key PKCS#8-encoded. */
    public void generate(OutputStream publicKeyOut, OutputStream privateKeyOut) throws NoSuchAlgorithmException, IOException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        publicKeyOut.write(pair.getPublic().getEncoded());
        privateKeyOut.write(pair.getPrivate().getEncoded());
    }
}
