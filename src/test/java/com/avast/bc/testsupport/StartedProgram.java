package com.avast.bc.testsupport;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.core.encryption.DefaultCipherProvider;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.StatusMessage;
import com.avast.bc.proto.SystemPayload;
import com.google.protobuf.ByteString;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The whole program started as README.md starts it, in a JVM of its own: free ports, a generated server key pair and
 * an empty schema of its own in the test database ({@code -Dtest.db.url}). It is ready at the start's last line.
 */
public final class StartedProgram {

    public static final String DB = System.getProperty("test.db.url", "127.0.0.1:55432/bc");
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    public final String schema;
    public final int agentPort;
    public final int guiPort;
    public final int clientPort;
    public final ByteString serverPublicKey;
    private final List<String> command;
    private final Path folder;
    private final String readyListener;
    private Process process;

    /**
     * @param readyListener the logger of the start's last line ({@code OnPremiseStartupListener} after the Netty servers)
     * @param settings      the profile and any further settings, as on the command line
     */
    public StartedProgram(String schemaPrefix, String mainClass, String readyListener, String... settings) throws Exception {
        schema = schemaPrefix + "_" + UUID.randomUUID().toString().replace("-", "");
        sql("CREATE SCHEMA " + schema);
        Path folder = Files.createTempDirectory(schemaPrefix);
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Path privateKey = Files.write(folder.resolve("private.der"), pair.getPrivate().getEncoded());
        Path publicKey = Files.write(folder.resolve("public.der"), pair.getPublic().getEncoded());
        serverPublicKey = ByteString.copyFrom(pair.getPublic().getEncoded());
        // each socket stays open until all three ports are chosen, so that no two of them are the same
        try (ServerSocket agent = new ServerSocket(0); ServerSocket gui = new ServerSocket(0); ServerSocket client = new ServerSocket(0)) {
            agentPort = agent.getLocalPort();
            guiPort = gui.getLocalPort();
            clientPort = client.getLocalPort();
        }
        // the program's own class path: its component scan would pick up the test classes
        String classPath = String.join(File.pathSeparator, Arrays.stream(System.getProperty("surefire.test.class.path",
                System.getProperty("java.class.path")).split(File.pathSeparator)).filter(e -> !e.contains("test-classes")).toArray(String[]::new));
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", classPath, mainClass,
                "--sharding.global.db-url=" + DB + "?currentSchema=" + schema, "--postgres.auto-migration-on-start=true",
                "--server.agent.port=" + agentPort, "--server.gui.port=" + guiPort, "--server.client.service.port=" + clientPort,
                "--sharding.global.client-port=" + clientPort, "--server.security.private-key=" + privateKey,
                "--server.security.public-key=" + publicKey));
        command.addAll(List.of(settings));
        this.command = command;
        this.folder = folder;
        this.readyListener = readyListener;
        start("server.log");
    }

    private void start(String logName) throws Exception {
        Path log = folder.resolve(logName);
        process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        for (long deadline = System.currentTimeMillis() + 180_000;
                !Files.readString(log).matches("(?s).*" + readyListener + " +: Management console started.*"); Thread.sleep(500)) {
            assertThat(process.isAlive() && System.currentTimeMillis() < deadline).as("program started, log %s", log).isTrue();
        }
    }

    /**
     * SIGTERM: the shutdown hooks close the Spring context and stop the servers.
     */
    private void end() throws Exception {
        process.destroy();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }

    /**
     * Stops the program and starts it again, with the same settings, on the same schema (log restarted.log).
     */
    public void restart() throws Exception {
        end();
        start("restarted.log");
    }

    /**
     * Stops the program, then drops the schema.
     */
    public void stop() throws Exception {
        end();
        sql("DROP SCHEMA " + schema + " CASCADE");
    }

    /**
     * The first column of the first row; the select names the program's tables with {@link #schema}.
     */
    public static Object query(String select) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + DB, "bc", "bc");
             ResultSet result = connection.createStatement().executeQuery(select)) {
            assertThat(result.next()).as(select).isTrue();
            return result.getObject(1);
        }
    }

    // payload type 2 is the registration; the device encrypts the frame key to the server's public key
    public BusinessConsole.Frame registration(DefaultCipherProvider cipher, ByteString tek, ByteString installationId,
            ByteString symmetricKey, String deviceId) throws Exception {
        SystemPayload.ClientRegistrationRequest.Builder request = SystemPayload.ClientRegistrationRequest.newBuilder()
                .setInstallationId(installationId).setSymmetricKey(symmetricKey);
        ByteString payload = (deviceId == null ? request : request.setDeviceId(deviceId)).build().toByteString();
        return BusinessConsole.Frame.newBuilder()
                .setMetadata(BusinessConsole.Metadata.newBuilder().setProtocolVersion(BusinessConsole.ProtocolVersion.V1)
                        .setTimestamp(System.currentTimeMillis()))
                .addRecipients(BusinessConsole.Recipient.newBuilder().setEncryptedKey(cipher.encryptByPublicKey(tek, serverPublicKey)))
                .setPayloadType(2).setHmac(cipher.generateHMAC(tek, ByteString.EMPTY, 2, 0, "", payload))
                .setPayload(cipher.encryptPayload(tek, payload)).build();
    }

    // a registered client's status frame (plugin "status", payload type 100) for /handle: sent by its client id to the shard
    // context that the registration's answer names as its sender, the frame key encrypted with the client's symmetric key
    public static BusinessConsole.Frame synchronization(DefaultCipherProvider cipher, HttpResponse<byte[]> registered, ByteString symmetricKey)
            throws Exception {
        BusinessConsole.Frame answer = BusinessConsole.Message.parseFrom(registered.body()).getFrames(0);
        ByteString clientId = SystemPayload.ClientRegistrationResponse.parseFrom(cipher.decryptPayload(cipher.decryptKeyByClientSymmetricKey(
                answer.getRecipients(0).getEncryptedKey(), symmetricKey, answer.getRecipients(0).getSequenceNumber()), answer.getPayload())).getClientId();
        ByteString tek = cipher.generateTek();
        ByteString payload = StatusMessage.StatusContainer.getDefaultInstance().toByteString();
        long sequenceNumber = System.currentTimeMillis();
        return BusinessConsole.Frame.newBuilder()
                .setMetadata(BusinessConsole.Metadata.newBuilder().setProtocolVersion(BusinessConsole.ProtocolVersion.V1)
                        .setTimestamp(System.currentTimeMillis()))
                .setSenderId(clientId).addRecipients(BusinessConsole.Recipient.newBuilder().setRecipientId(answer.getSenderId())
                        .setSequenceNumber(sequenceNumber).setEncryptedKey(cipher.encryptKeyByClientSymmetricKey(tek, symmetricKey, sequenceNumber)))
                .setPluginId("status").setPayloadType(100).setHmac(cipher.generateHMAC(tek, clientId, 100, 0, "status", payload))
                .setPayload(cipher.encryptPayload(tek, payload)).build();
    }

    public static HttpResponse<byte[]> register(String url, BusinessConsole.Frame frame) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers
                .ofByteArray(BusinessConsole.Message.newBuilder().addFrames(frame).build().toByteArray())).build(),
                HttpResponse.BodyHandlers.ofByteArray());
    }

    public static void sql(String statement) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + DB, "bc", "bc")) {
            connection.createStatement().execute(statement);
        }
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
