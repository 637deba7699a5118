package com.avast.bc.endpoint;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.core.encryption.DefaultCipherProvider;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.SystemPayload;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The AV-management start (README): partner consoles sign up accounts through POST /accounts of its REST API.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AvManagementAccountJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final String DB = System.getProperty("test.db.url", "127.0.0.1:55432/bc");
    private static final String SCHEMA = "avm_job_" + UUID.randomUUID().toString().replace("-", "");

    private static Process program;
    private static int restPort;
    private static int clientPort;
    private static ByteString serverPublicKey;

    @BeforeAll
    static void start() throws Exception {
        sql("CREATE SCHEMA " + SCHEMA);
        Path folder = Files.createTempDirectory("avm-job");
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Path privateKey = Files.write(folder.resolve("private.der"), pair.getPrivate().getEncoded());
        Path publicKey = Files.write(folder.resolve("public.der"), pair.getPublic().getEncoded());
        restPort = freePort();
        clientPort = freePort();
        serverPublicKey = ByteString.copyFrom(pair.getPublic().getEncoded());
        String classPath = String.join(File.pathSeparator, Arrays.stream(System.getProperty("surefire.test.class.path",
                System.getProperty("java.class.path")).split(File.pathSeparator)).filter(e -> !e.contains("test-classes")).toArray(String[]::new));
        Path log = folder.resolve("server.log");
        program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", classPath,
                "com.avast.bc.BusinessConsoleApplication", "--spring.profiles.active=av-management,sharding-global",
                "--sharding.global.db-url=" + DB + "?currentSchema=" + SCHEMA, "--postgres.auto-migration-on-start=true",
                "--server.rest.port=" + restPort, "--server.agent.port=" + freePort(), "--server.gui.port=" + freePort(),
                "--server.client.service.port=" + clientPort, "--sharding.global.client-port=" + clientPort,
                "--server.security.private-key=" + privateKey, "--server.security.public-key=" + publicKey)
                .directory(folder.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        for (long deadline = System.currentTimeMillis() + 180_000;
                !Files.readString(log).matches("(?s).*StartupListener +: Management console started.*"); Thread.sleep(500)) {
            assertThat(program.isAlive() && System.currentTimeMillis() < deadline).as("program started, log %s", log).isTrue();
        }
    }

    @AfterAll
    static void stop() throws Exception {
        program.destroy();
        if (!program.waitFor(60, TimeUnit.SECONDS)) {
            program.destroyForcibly().waitFor();
        }
        sql("DROP SCHEMA " + SCHEMA + " CASCADE");
    }

    @Test
    @Order(1)
    void twoAccountsGetACompanyEachAndRefusedRequestsNone() throws Exception {
        HttpResponse<String> first = post("/accounts", "{\"name\":\"Partner A\",\"region\":\"en-US\",\"origin\":\"CloudCare\"}");
        HttpResponse<String> second = post("/accounts", "{\"name\":\"Partner B\",\"region\":\"de-DE\",\"origin\":\"ManagedWorkplace\"}");
        assertThat(List.of(first.statusCode(), second.statusCode())).containsExactly(201, 201);
        assertThat(post("/accounts", "{\"name\":\"No origin\",\"region\":\"en-US\"}").statusCode()).isEqualTo(400);
        assertThat(post("/accounts", "{\"name\":\"Bad region\",\"region\":\"english\",\"origin\":\"CloudCare\"}").statusCode()).isEqualTo(400);

        // each account's company is linked to the account's key, by which the account's requests find it
        String account = JSON.readTree(first.body()).path("id").asText();
        assertThat(companies()).containsExactlyInAnyOrder("Partner A " + account, "Partner B " + JSON.readTree(second.body()).path("id").asText());
        HttpResponse<String> templates = HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + restPort + "/accounts/" + account
                + "/task-templates")).header("Accept", "application/json").build(), HttpResponse.BodyHandlers.ofString());
        assertThat(templates.statusCode()).as(templates.body()).isEqualTo(200);
    }

    @Test
    @Order(2)
    void deviceRegistersWithAnInstallationIdWhoseSettingsTheAccountSaved() throws Exception {
        JsonNode account = JSON.readTree(post("/accounts", "{\"name\":\"Devices\",\"region\":\"en-US\",\"origin\":\"CloudCare\"}").body());
        String installationId = query("SELECT replace(t.token::text, '-', '') || replace(c.company_group_id::text, '-', '') FROM "
                + SCHEMA + ".installation_token t JOIN " + SCHEMA + ".company c ON c.id = t.company_id WHERE c.name = 'Devices'");
        assertThat(post("/accounts/" + account.path("id").asText() + "/installationSettings", "{\"token\":\"" + installationId
                + "\",\"configuration\":{\"settingId\":\"" + account.path("defaultSettingId").asText() + "\"}}").statusCode()).isEqualTo(200);

        // the registration's handlers apply the saved settings in the account's company group
        DefaultCipherProvider cipher = new DefaultCipherProvider();
        ByteString tek = cipher.generateTek();
        ByteString payload = SystemPayload.ClientRegistrationRequest.newBuilder().setInstallationId(ByteString.copyFrom(HexFormat.of()
                .parseHex(installationId))).setSymmetricKey(cipher.generateTek()).build().toByteString();
        BusinessConsole.Frame frame = BusinessConsole.Frame.newBuilder().setMetadata(BusinessConsole.Metadata.newBuilder()
                .setProtocolVersion(BusinessConsole.ProtocolVersion.V1).setTimestamp(System.currentTimeMillis()))
                .addRecipients(BusinessConsole.Recipient.newBuilder().setEncryptedKey(cipher.encryptByPublicKey(tek, serverPublicKey)))
                .setPayloadType(2).setHmac(cipher.generateHMAC(tek, ByteString.EMPTY, 2, 0, "", payload))
                .setPayload(cipher.encryptPayload(tek, payload)).build();
        HttpResponse<byte[]> registered = HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + clientPort + "/register"))
                .POST(HttpRequest.BodyPublishers.ofByteArray(BusinessConsole.Message.newBuilder().addFrames(frame).build().toByteArray()))
                .build(), HttpResponse.BodyHandlers.ofByteArray());
        assertThat(registered.statusCode()).as(new String(registered.body())).isEqualTo(200);
        assertThat(query("SELECT count(*)::text FROM " + SCHEMA + ".station")).isEqualTo("1");
    }

    private static String query(String select) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + DB, "bc", "bc");
             ResultSet row = connection.createStatement().executeQuery(select)) {
            assertThat(row.next()).as(select).isTrue();
            return row.getString(1);
        }
    }

    private static List<String> companies() throws Exception {
        List<String> companies = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + DB, "bc", "bc");
             ResultSet rows = connection.createStatement().executeQuery("SELECT name, avm_account_id FROM " + SCHEMA + ".company")) {
            while (rows.next()) {
                companies.add(rows.getString(1) + " " + rows.getString(2));
            }
        }
        return companies;
    }

    private static HttpResponse<String> post(String path, String body) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + restPort + path)).header("Content-Type", "application/json")
                .header("Accept", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static void sql(String statement) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + DB, "bc", "bc")) {
            connection.createStatement().execute(statement);
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
