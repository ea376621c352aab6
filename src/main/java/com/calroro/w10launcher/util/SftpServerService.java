/*
 * Runs an Apache SSHD server with the SFTP subsystem on the given port, shown to clients as a file
 * system rooted at the given folder. Its host key pair is read from two files in the app's files
 * folder, the public half X.509-encoded and the private half PKCS#8-encoded, the same encodings
 * KeyGenerator writes. The server sits in a static field that isRunning and stop share.
 */
package com.calroro.w10launcher.util;

import com.calroro.w10launcher.activity.MainActivity;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.AcceptAllPasswordAuthenticator;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;

/**
 * Serves the storage folder over SFTP with the generated key pair as its host key, taking any
 * user name and password.
 */
public class SftpServerService extends FileServerService {

    private static SshServer server;

    static boolean isRunning() {
        return server != null && server.isStarted();
    }

    @Override
    boolean running() {
        return isRunning();
    }

    private byte[] readKeyFile(String name) throws IOException {
        // A missing file throws NoSuchFileException; onStartCommand then logs it and stops the
        // service, and startServers asks for a key first when none is present.
        return Files.readAllBytes(new File(getFilesDir(), name).toPath());
    }

    @Override
    void start(int port, String root) throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        KeyPair hostKey = new KeyPair(
                rsa.generatePublic(new X509EncodedKeySpec(readKeyFile(MainActivity.PUBLICKEY_FILENAME))),
                rsa.generatePrivate(new PKCS8EncodedKeySpec(readKeyFile(MainActivity.PRIVATEKEY_FILENAME))));
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setPort(port);
        sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        sshd.setPasswordAuthenticator(AcceptAllPasswordAuthenticator.INSTANCE);
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Each session's root maps to this folder, so the paths clients see begin there.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(Paths.get(root)));
        sshd.start();
        // The field is set only after start returns, so a failed start leaves isRunning false.
        server = sshd;
    }

    @Override
    void stop() {
        if (server != null) {
            try {
                // Passing true stops at once instead of waiting for open sessions to close.
                server.stop(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when stop throws, so isRunning reads false and the next start builds a
            // new server.
            server = null;
        }
    }
}
