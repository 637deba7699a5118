/*
 * End-to-end tests that start the whole application as a separate process through StartedProgram,
 * with the av-management and global sharding profiles and a free REST port. They drive the
 * application over HTTP and check results with SQL on its schema. The four tests share that one
 * process and run in @Order sequence. The first assumes an empty company table, and the later ones
 * use distinct company names so that their name-based SQL finds only their own rows. Accounts are
 * created through the REST API, and devices then register and synchronise through the client
 * endpoint.
 */
package com.avast.bc.endpoint;

import static com.avast.bc.testsupport.StartedProgram.query;
import static com.avast.bc.testsupport.StartedProgram.register;
import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.core.encryption.DefaultCipherProvider;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.OperatingSystem;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.testsupport.StartedProgram;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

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

    /**
     * One mapper and one HTTP client are reused for every request in the class.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static StartedProgram program;
    /**
     * Set at startup and used by post and by the direct requests to build every REST URL.
     */
    private static int restPort;

    @BeforeAll
    static void start() throws Exception {
        // The port is picked before launch and passed as --server.rest.port, so the test knows
        // where to connect.
        restPort = StartedProgram.freePort();
        // The last two arguments activate the profiles and set the REST port.
        program = new StartedProgram("avm_job", "com.avast.bc.BusinessConsoleApplication", "StartupListener",
                "--spring.profiles.active=av-management,sharding-global", "--server.rest.port=" + restPort);
    }

    @AfterAll
    static void stop() throws Exception {
        program.stop();
    }

    @Test
    @Order(1)
    void twoAccountsGetACompanyEachAndRefusedRequestsNone() throws Exception {
        HttpResponse<String> first = post("/accounts", "{\"name\":\"Partner A\",\"region\":\"en-US\",\"origin\":\"CloudCare\"}");
        HttpResponse<String> second = post("/accounts", "{\"name\":\"Partner B\",\"region\":\"de-DE\",\"origin\":\"ManagedWorkplace\"}");
        // Each valid sign-up is answered 201 Created.
        assertThat(List.of(first.statusCode(), second.statusCode())).containsExactly(201, 201);
        // A missing origin and a region not in language-country form are each refused with 400.
        assertThat(post("/accounts", "{\"name\":\"No origin\",\"region\":\"en-US\"}").statusCode()).isEqualTo(400);
        assertThat(post("/accounts", "{\"name\":\"Bad region\",\"region\":\"english\",\"origin\":\"CloudCare\"}").statusCode()).isEqualTo(400);
        // An unknown path with an empty body is also expected to get 400.
        assertThat(post("/accounts-list", "").statusCode()).isEqualTo(400);

        // each account's company is linked to the account's key, by which the account's requests find it
        String account = JSON.readTree(first.body()).path("id").asText();
        // Rows are "name account-id", so each account has exactly one company named after it
        // carrying its id. This holds only while the table has just these two rows, as in the
        // first ordered test.
        assertThat(companies()).containsExactlyInAnyOrder("Partner A " + account, "Partner B " + JSON.readTree(second.body()).path("id").asText());
        // A GET for the first account's task templates must succeed with JSON.
        HttpResponse<String> templates = HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + restPort + "/accounts/" + account
                + "/task-templates")).header("Accept", "application/json").build(), HttpResponse.BodyHandlers.ofString());
        assertThat(templates.statusCode()).as(templates.body()).isEqualTo(200);
    }

    @Test
    @Order(2)
    void deviceRegistersWithAnInstallationIdWhoseSettingsTheAccountSaved() throws Exception {
        // The account's default setting is saved under this id before the device registers.
        String installationId = installationIdWithSavedSettings("Devices");

        // the registration's handlers apply the saved settings in the account's company group
        DefaultCipherProvider cipher = new DefaultCipherProvider();
        ByteString tek = cipher.generateTek();
        // The hex installation id is turned back into bytes for the registration message.
        HttpResponse<byte[]> registered = register("http://localhost:" + program.clientPort + "/register", program.registration(cipher, tek,
                ByteString.copyFrom(HexFormat.of().parseHex(installationId)), cipher.generateTek(), null));
        assertThat(registered.statusCode()).as(new String(registered.body())).isEqualTo(200);
        // Test 1 registered no devices, so the schema must now hold exactly one station.
        assertThat(query("SELECT count(*)::text FROM " + program.schema + ".station")).isEqualTo("1");

        // the account reads the device's mirror exclusion with a GET, as the endpoint documents
        HttpResponse<String> exclusion = HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + restPort + "/accounts/"
                + query("SELECT avm_account_id FROM " + program.schema + ".company WHERE name = 'Devices'") + "/devices/"
                + query("SELECT id::text FROM " + program.schema + ".station") + "/get-mirror-exclusion?deviceIdType=DEVICE_UUID")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertThat(exclusion.statusCode()).as(exclusion.body()).isEqualTo(200);
    }

    @Test
    @Order(3)
    void settingChangedThroughPutIsStoredAsTheSettingsNextRevision() throws Exception {
        // A separate Settings account, so the policy lookup below matches only its rows.
        JsonNode account = JSON.readTree(post("/accounts", "{\"name\":\"Settings\",\"region\":\"en-US\",\"origin\":\"CloudCare\"}").body());
        // PUT replaces settings under the account's default setting id with a single boolean
        // setting for Windows workstations.
        HttpResponse<String> put = HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + restPort + "/settings/"
                + account.path("defaultSettingId").asText())).header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString(
                "[{\"type\":\"bool\",\"name\":\"avast.general.mirror.use_fallback\",\"value\":false,\"os\":\"WIN_WKS\"}]")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertThat(put.statusCode()).as(put.body()).isEqualTo(200);
        // The PUT is expected to leave this company's policy at revision 2.
        assertThat(query("SELECT p.revision::text FROM " + program.schema + ".policy p JOIN " + program.schema
                + ".company c ON c.id = p.company_id WHERE c.name = 'Settings'")).isEqualTo("2");
    }

    @Test
    @Order(4)
    void deviceRegisteredAtTheClientServiceSynchronisesThere() throws Exception {
        // a Windows workstation: the answer's delay then reads the shields of the station's policy
        ByteString installationId = ByteString.copyFrom(HexFormat.of().parseHex(installationIdWithSavedSettings("Synchronising")));
        DefaultCipherProvider cipher = new DefaultCipherProvider();
        ByteString tek = cipher.generateTek();
        // The device's symmetric key goes into the payload and is reused below to build the
        // synchronisation request.
        ByteString symmetricKey = cipher.generateTek();
        // The payload is built by hand so that the station info states the windows platform and
        // workstation type.
        ByteString payload = SystemPayload.ClientRegistrationRequest.newBuilder().setInstallationId(installationId).setSymmetricKey(symmetricKey)
                .setStationInfo(OperatingSystem.OperatingSystemStationInfoResponse.newBuilder().setOsPlatform("windows").setOsType("workstation")
                .setName("pc-1").build().toByteString()).build().toByteString();
        // The default registration is rebuilt with this payload; the HMAC is recomputed and the
        // payload encrypted with tek so both match the new content.
        HttpResponse<byte[]> registered = register("http://localhost:" + program.clientPort + "/register", program.registration(cipher, tek,
                installationId, symmetricKey, null).toBuilder().setHmac(cipher.generateHMAC(tek, ByteString.EMPTY, 2, 0, "", payload))
                .setPayload(cipher.encryptPayload(tek, payload)).build());
        assertThat(registered.statusCode()).as(new String(registered.body())).isEqualTo(200);
        String syncTime = "SELECT s.sync_time FROM " + program.schema + ".station s JOIN " + program.schema
                + ".company c ON c.id = s.company_id WHERE c.name = 'Synchronising'";
        // The query result is cast to Long to compare sync times in milliseconds.
        long registeredAt = (Long) query(syncTime);

        // The synchronisation request is built from the registration answer and the device's
        // symmetric key.
        HttpResponse<byte[]> synchronised = register("http://localhost:" + program.clientPort + "/handle",
                StartedProgram.synchronization(cipher, registered, symmetricKey));
        assertThat(synchronised.statusCode()).as(new String(synchronised.body())).isEqualTo(200);
        // The answer must parse as a Message with at least one frame.
        assertThat(BusinessConsole.Message.parseFrom(synchronised.body()).getFramesCount()).isPositive();
        // Polls every 200 ms until sync_time passes its registration value, failing once 20
        // seconds have gone by; this lets the update land after the response.
        for (long deadline = System.currentTimeMillis() + 20_000; (Long) query(syncTime) <= registeredAt; Thread.sleep(200)) {
            assertThat(System.currentTimeMillis()).as("sync_time moved").isLessThan(deadline);
        }
    }

    // the account's installation id (its installation token and company group id), under which its default setting is saved
    private static String installationIdWithSavedSettings(String name) throws Exception {
        // Creates the account whose company, token and default setting id the rest of the helper
        // uses.
        JsonNode account = JSON.readTree(post("/accounts", "{\"name\":\"" + name + "\",\"region\":\"en-US\",\"origin\":\"CloudCare\"}").body());
        // Both values lose their hyphens and are joined into one hex string, which callers turn
        // into bytes with HexFormat. The name comes from the callers' constants.
        String installationId = (String) query("SELECT replace(t.token::text, '-', '') || replace(c.company_group_id::text, '-', '') FROM "
                + program.schema + ".installation_token t JOIN " + program.schema + ".company c ON c.id = t.company_id WHERE c.name = '" + name + "'");
        // Links the token to the account's default setting; 201 means the link was created.
        assertThat(post("/accounts/" + account.path("id").asText() + "/installationSettings", "{\"token\":\"" + installationId
                + "\",\"configuration\":{\"settingId\":\"" + account.path("defaultSettingId").asText() + "\"}}").statusCode()).isEqualTo(201);
        return installationId;
    }

    /**
     * Reads the table directly over JDBC, bypassing the REST API, and returns one "name
     * account-id" string per company row.
     */
    private static List<String> companies() throws Exception {
        List<String> companies = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + StartedProgram.DB, "bc", "bc");
             ResultSet rows = connection.createStatement().executeQuery("SELECT name, avm_account_id FROM " + program.schema + ".company")) {
            while (rows.next()) {
                companies.add(rows.getString(1) + " " + rows.getString(2));
            }
        }
        return companies;
    }

    /**
     * Every post sends JSON headers; an empty body is still sent as a POST.
     */
    private static HttpResponse<String> post(String path, String body) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + restPort + path)).header("Content-Type", "application/json")
                .header("Accept", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
