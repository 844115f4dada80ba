package com.allania.qautils.remoteconnect;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.Collections;

import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

/**
 * Runs against an in-process SSH server on 127.0.0.1:22, the port SSHConnector dials. The
 * server's host key goes into the known_hosts of a home folder made for the test.
 */
public class SSHConnectorTest {

    private SshServer server;
    private Path home;
    private PublicKey clientKey;

    @BeforeClass
    public void startServer() throws Exception {
        home = Files.createTempDirectory("ssh-home");
        // JSch generates the client key pair, and the public key file carries the comment qa.
        KeyPair keyPair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        keyPair.writePrivateKey(home.resolve("id_rsa").toString());
        keyPair.writePublicKey(home.resolve("id_rsa.pub").toString(), "qa");
        // Reads the public key back as a java.security PublicKey, so the server's authenticator
        // can compare it with the key a client offers.
        clientKey = AuthorizedKeyEntry.readAuthorizedKeys(home.resolve("id_rsa.pub")).get(0)
                .resolvePublicKey(null, Collections.emptyMap(), null);

        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // On Unix systems, binding port 22 usually needs elevated rights.
        server.setPort(22);
        // The host key is generated on first use and saved as host-key in the temporary home.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(home.resolve("host-key")));
        // Only the pair qa / secret passes the password check.
        server.setPasswordAuthenticator((user, password, session) -> user.equals("qa") && password.equals("secret"));
        server.setPublickeyAuthenticator((user, key, session) -> user.equals("qa") && KeyUtils.compareKeys(key, clientKey));
        // Each command runs in the local OS shell, so redirects such as > work and their files
        // land on this machine.
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.start();

        // The public half of the server's host key is written in known_hosts format, so the
        // client's host-key check succeeds.
        PublicKey hostKey = server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
        Files.createDirectories(home.resolve(".ssh"));
        Files.write(home.resolve(".ssh/known_hosts"), ("127.0.0.1 " + PublicKeyEntry.toString(hostKey) + "\n").getBytes(StandardCharsets.UTF_8));
        // From here on, everything in this JVM that reads user.home sees the temporary folder.
        System.setProperty("user.home", home.toString());
    }

    @AfterClass(alwaysRun = true)
    public void stopServer() throws Exception {
        // true stops the server at once instead of waiting for open sessions to close.
        server.stop(true);
    }

    @Test
    public void commandBeforeConnectThrows() {
        // Must run before any connect on the singleton, so that it sees the never-connected state.
        expectThrows(IllegalAccessError.class, () -> SSHConnector.getInstance().executeRemoteCommand("true"));
    }

    /**
     * Connects twice as the same user, the first time again while connected, and the second time
     * runs its command after a disconnect.
     */
    @Test(dependsOnMethods = "commandBeforeConnectThrows")
    public void passwordLoginRunsCommands() throws Exception {
        File first = home.resolve("first.txt").toFile();
        File second = home.resolve("second.txt").toFile();
        SSHConnector ssh = SSHConnector.getInstance();
        ssh.connect("127.0.0.1", "qa", "secret", null);
        // A second connect while already connected must not fail.
        ssh.connect("127.0.0.1", "qa", "secret", null);
        ssh.executeRemoteCommand("echo one > " + first);
        // A non-zero exit must neither throw nor break the session for later commands.
        ssh.executeRemoteCommand("exit 3");
        ssh.disconnect();
        ssh.connect("127.0.0.1", "qa", "secret", null);
        ssh.disconnect();
        // This command after a disconnect must still run and write second.txt, and the disconnect
        // after it must do no harm.
        ssh.executeRemoteCommand("echo two > " + second);
        ssh.disconnect();
        // echo ends its output with a newline.
        assertEquals(Files.readString(first.toPath()), "one\n");
        assertEquals(Files.readString(second.toPath()), "two\n");
    }

    @Test(dependsOnMethods = "passwordLoginRunsCommands")
    public void privateKeyLoginRunsCommands() throws Exception {
        File out = home.resolve("key.txt").toFile();
        SSHConnector ssh = SSHConnector.getInstance();
        // A null password together with a key path selects key login.
        ssh.connect("127.0.0.1", "qa", null, home.resolve("id_rsa").toString());
        ssh.executeRemoteCommand("pwd > " + out);
        ssh.disconnect();
        // The shell runs as a child of this JVM, so pwd prints the same folder as user.dir.
        assertEquals(Files.readString(out.toPath()), System.getProperty("user.dir") + "\n");
    }
}
