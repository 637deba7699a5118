/*
 * Drives a running on-premise program end to end over HTTP and checks the database it writes.
 * `StartedProgram` starts the application once for the class. Each case signs up a company through
 * the signup service on the agent port. It then calls JSON envelopes on the GUI port's `/service`
 * with the session cookie, posts to the agent port, or registers with encrypted protobuf frames on
 * the client port. It reads the program's schema directly with `query()`. Under `OrderAnnotation`,
 * the case without `@Order` takes JUnit's default order of half of `Integer.MAX_VALUE` and so runs
 * before the ordered ones. Later cases read installation tokens by generation time, and two of
 * them restart the program.
 */
package com.avast.bc.onprem;

import static com.avast.bc.testsupport.StartedProgram.query;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.avast.bc.core.encryption.DefaultCipherProvider;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.OperatingSystem;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.testsupport.StartedProgram;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// the device registers into the company that an installation signs up once: after the sign-up case
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OnPremiseSignupJobTest {

    // the company group of an on-premise installation; its shard context is the same bytes
    private static final String GROUP = "AAAAAAAAAAAAAAAAAAAAAQ";
    /**
     * Every sign-up uses this password, so later cases can log in as whichever user email `query`
     * returns.
     */
    private static final String PASSWORD = "Secret#Pass123";
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * One shared client; a default `HttpClient` neither follows redirects nor keeps cookies, so
     * the cases follow `Location` and pass the `Cookie` header themselves.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    // an installation is signed up once: each run installs into an empty schema of its own
    private static StartedProgram program;

    /**
     * Starts the program under the on-premise profile in a schema named after the job.
     */
    @BeforeAll
    static void start() throws Exception {
        // ready at the start's last line, after the Netty servers
        program = new StartedProgram("signup_job", "com.avast.bc.onprem.syringe.BusinessConsoleOnPremiseApplication",
                "OnPremiseStartupListener", "--spring.profiles.active=on-premise");
    }

    @AfterAll
    static void stop() throws Exception {
        program.stop();
    }

    @Test
    void signedUpCompanyLogsInAndReadsItsCompanyAndDefaultPolicy() throws Exception {
        // Random email and company name keep repeated sign-ups in the shared schema apart, so name
        // checks match only this company.
        String email = UUID.randomUUID() + "@signup.test";
        String companyName = "Signup " + UUID.randomUUID();
        HttpResponse<String> signedUp = signUp(email, companyName);
        // A successful sign-up answers `/` as its operation result; the body is attached to the
        // failure message.
        assertThat(JSON.readTree(signedUp.body()).path("operationResult").asText()).as(signedUp.body()).isEqualTo("/");
        // sign-up signs the administrator in: its session reads the new company
        assertThat(service(session(signedUp), "CompanyWS", "getByUserPermissions", "")).extracting(c -> c.path("name").asText())
                .containsExactly(companyName);
        // A second company signs up, and the listing below must still show only the first admin's
        // own company.
        signUp(UUID.randomUUID() + "@signup.test", "Second company");

        // The regex needs a non-empty value, so a header that only clears `BC-SID` still passes
        // the check.
        HttpResponse<String> refused = login(email, "Wrong#Pass123");
        assertThat(refused.headers().allValues("Set-Cookie")).noneMatch(c -> c.matches("BC-SID=[^;]+.*"));
        assertThat(refused.body()).doesNotContain("\"success\":true");
        HttpResponse<String> login = login(email, PASSWORD);
        assertThat(login.body()).contains("\"success\":true");
        // Keeps only `BC-SID=...`, the part before the first attribute.
        String cookie = session(login);
        // the refused login clears the session cookie of the same domain
        assertThat(refused.headers().firstValue("Set-Cookie").orElseThrow().replaceAll(".*(Domain=[^;]+).*", "$1"))
                .isEqualTo(login.headers().firstValue("Set-Cookie").orElseThrow().replaceAll(".*(Domain=[^;]+).*", "$1"));

        // The payload is the group id as a JSON string plus an empty constraint object.
        JsonNode companies = service(cookie, "CompanyWS", "getByCompanyGroupAndConstraint", "\"" + GROUP + "\",{}").path("data");
        assertThat(companies).extracting(c -> c.path("name").asText()).containsExactly(companyName);
        String companyId = companies.get(0).path("id").asText();
        assertThat(service(cookie, "CompanyWS", "getByUserPermissions", "")).extracting(c -> c.path("id").asText())
                .containsExactly(companyId);
        assertThat(service(cookie, "CompanyWS", "get", "\"" + companyId + "\"").path("name").asText()).isEqualTo(companyName);
        // Sign-up creates exactly one policy, named `Default policy` and owned by the new company.
        JsonNode policies = service(cookie, "PolicyWS", "getViewByCompanyAndConstraint", "\"" + companyId + "\",{}").path("data");
        assertThat(policies).extracting(p -> p.path("name").asText(), p -> p.path("companyId").asText())
                .containsExactly(tuple("Default policy", companyId));
        // the company's AV-management account (its id is not the company's) lists the company's policies as its settings
        assertThat(JSON.readTree(HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + program.agentPort + "/accounts/"
                + companies.get(0).path("avmAccountId").asText() + "/settings")).header("Accept", "application/json").build(),
                HttpResponse.BodyHandlers.ofString()).body()).findValuesAsText("name")).containsExactly("Default policy");
        // the mirror settings and task defaults that policies and tasks start from, and the reports page
        assertThat(service(cookie, "MirrorWS", "getMirrorSettings", "\"" + companyId + "\"").path("mirrorSettingsItems"))
                .extracting(m -> m.path("settingName").asText(), m -> m.path("workstation").path("mirrorUsed").asBoolean())
                .containsExactly(tuple("Default policy", false));
        // Expected platforms are listed in the order the service returns them.
        assertThat(service(cookie, "TaskWS", "getTaskDefaults", "\"ALC_CMP_CORE\",\"avast_business_scan_quick\""))
                .extracting(d -> d.path("platform").asText()).containsExactly("WIN_WKS", "WIN_SRV", "MAC");
        // The reports page is served on the agent port to the session cookie, and its HTML names
        // the reports application.
        assertThat(HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + program.agentPort + "/reports/")).header("Cookie", cookie)
                .build(), HttpResponse.BodyHandlers.ofString()).body()).contains("AvastMC.ReportsApplication");
    }

    // the domain protection service's stand-in knows no lookalike domain; each company's result is stored, and a second
    // ask of the same domain is answered from it
    @Test
    @Order(Integer.MAX_VALUE - 4)
    void domainLookupThroughLabsAnswersAnEmptyListAndIsStoredPerDomain() throws Exception {
        // Any user can log in here, because all sign-ups share one password.
        signUp(UUID.randomUUID() + "@signup.test", "Labs company");
        String cookie = session(login((String) query("SELECT email FROM " + program.schema + ".users WHERE email IS NOT NULL"), PASSWORD));
        // Labs is enabled for the company of whichever user logged in.
        service(cookie, "LabsWS", "enableLabs", "\"" + service(cookie, "CompanyWS", "getByUserPermissions", "").get(0).path("id").asText() + "\",true");
        // `example.com` is asked twice; every answer must be an empty list.
        for (String domain : new String[] {"example.com", "example.org", "example.com"}) {
            assertThat(service(cookie, "LabsWS", "getDomainLookup", "\"" + domain + "\"").path("data").toString()).isEqualTo("[]");
        }
        // Two stored rows, one per distinct domain, show that the repeated ask was answered from
        // the stored result.
        assertThat(query("SELECT count(*) FROM " + program.schema + ".domain_protection_result WHERE result = '[]'")).isEqualTo(2L);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void deviceRegistersWithTheInstallationIdTheConsoleIssuedAtSignupAndIsRefusedWithAnother() throws Exception {
        signUp(UUID.randomUUID() + "@signup.test", "Device company");
        DefaultCipherProvider cipher = new DefaultCipherProvider();
        // an installation id is the installation token followed by the shard context of the company group
        UUID token = (UUID) query("SELECT token FROM " + program.schema + ".installation_token ORDER BY generation_time");
        // 32 bytes: the earliest issued token's UUID, written big-endian as `ByteBuffer` does by
        // default, in bytes 0-15.
        byte[] installationId = new byte[32];
        ByteBuffer.wrap(installationId).putLong(token.getMostSignificantBits()).putLong(token.getLeastSignificantBits());
        // Bytes 16-31 are the base64url-decoded group id.
        System.arraycopy(Base64.getUrlDecoder().decode(GROUP), 0, installationId, 16, 16);
        // A fresh 32-byte key sent in the request; the answer's content key is encrypted with it,
        // which `clientId` relies on.
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        ByteString symmetricKey = ByteString.copyFrom(key);
        ByteString tek = cipher.generateTek();
        // No device id is given, so this is a plain client registration.
        BusinessConsole.Frame frame = program.registration(cipher, tek, ByteString.copyFrom(installationId), symmetricKey, null);

        HttpResponse<byte[]> registered = register(frame);
        // Exactly one station row must carry the client id decoded from the answer.
        assertThat(query("SELECT count(*) FROM " + program.schema + ".station WHERE bc_client_id = '"
                + clientId(cipher, registered, symmetricKey) + "'")).isEqualTo(1L);

        // The HMAC is recomputed over a different payload, so it no longer matches the frame; the
        // server must refuse with 400 and the integrity message.
        HttpResponse<byte[]> tampered = register(frame.toBuilder()
                .setHmac(cipher.generateHMAC(tek, ByteString.EMPTY, 2, 0, "", ByteString.copyFromUtf8("other"))).build());
        assertThat(tampered.statusCode()).isEqualTo(400);
        assertThat(new String(tampered.body(), UTF_8)).isEqualTo("Frame integrity check fails.");
        // decrypted and read in the company group's shard; the console never issued this token
        byte[] unknown = installationId.clone();
        // Fills all 32 bytes with random data, then restores bytes 16-31, so only the token half
        // is unknown.
        new SecureRandom().nextBytes(unknown);
        System.arraycopy(installationId, 16, unknown, 16, 16);
        HttpResponse<byte[]> refused = register(program.registration(cipher, tek, ByteString.copyFrom(unknown), symmetricKey, null));
        // An unknown token is answered 500 with a message that starts with `Installation token not
        // found`.
        assertThat(refused.statusCode()).isEqualTo(500);
        assertThat(new String(refused.body(), UTF_8)).startsWith("Installation token not found");
    }

    // the agent comes in with the install invite, its antivirus through the AV-management registration, and then
    // registers as the client of that antivirus on the agent port and at the client service
    @Test
    @Order(Integer.MAX_VALUE - 1)
    void agentAndItsAntivirusRegisterWithTheInstallationTokenAndTheAntivirusBecomesTheClient() throws Exception {
        signUp(UUID.randomUUID() + "@signup.test", "Agent company");
        // The earliest token's UUID as 32 hex digits without dashes, followed by 32 more fixed hex
        // digits, gives the 64-hex-digit installation id.
        String token = query("SELECT replace(token::text, '-', '') FROM " + program.schema + ".installation_token ORDER BY generation_time")
                + "00000000000000000000000000000001";
        String agents = "http://localhost:" + program.agentPort;
        // Creates device `agent-1` through the agent API and wraps its UUID as the `deviceId`
        // body.
        String device = "{\"deviceId\":\"" + agentWithTheSignupsToken("1", "4.0.0") + "\"}";
        // The first post is redirected with 307; the same body is posted again to `Location` by
        // hand and must be created (201).
        HttpResponse<String> redirect = post(agents + "/device/register/" + token, device, "Content-Type", "application/json");
        assertThat(redirect.statusCode()).isEqualTo(307);
        assertThat(post(agents + redirect.headers().firstValue("Location").orElseThrow(), device, "Content-Type", "application/json")
                .statusCode()).isEqualTo(201);

        DefaultCipherProvider cipher = new DefaultCipherProvider();
        ByteString symmetricKey = ByteString.copyFrom(new SecureRandom().generateSeed(32));
        // The token goes in as the UTF-8 text of its hex digits, together with the device id, on
        // the agent port's `/register`.
        HttpResponse<byte[]> registered = StartedProgram.register(agents + "/register", program.registration(cipher, cipher.generateTek(),
                ByteString.copyFromUtf8(token), symmetricKey, JSON.readTree(device).path("deviceId").asText()));
        // The antivirus row of device `agent-1`; the client id returned by registration must be
        // its id.
        Object av = query("SELECT av.id FROM " + program.schema + ".av JOIN " + program.schema
                + ".device d ON d.id = av.device_id WHERE d.name = 'agent-1'");
        assertThat(clientId(cipher, registered, symmetricKey)).isEqualTo(av);
        // at the client service (the raw installation id) with the device id: the same client of that antivirus, no second station
        HttpResponse<byte[]> again = register(program.registration(cipher, cipher.generateTek(), ByteString.copyFrom(HexFormat.of()
                .parseHex(token)), symmetricKey, JSON.readTree(device).path("deviceId").asText()));
        assertThat(clientId(cipher, again, symmetricKey)).isEqualTo(av);
        // Joining by company counts the stations of `agent-1`'s company: still exactly one after
        // both registrations.
        assertThat(query("SELECT count(*) FROM " + program.schema + ".station s JOIN " + program.schema
                + ".device d ON d.company_id = s.company_id WHERE d.name = 'agent-1'")).isEqualTo(1L);
    }

    // the installer build service stand-in keeps the configuration that the console posts for the link's package and
    // serves it in a zip beside an empty placeholder of the installer
    @Test
    @Order(Integer.MAX_VALUE - 3)
    void windowsPackageOfAGeneratedLinkHoldsTheLinksInstallationIdAndTheServersAddress() throws Exception {
        signUp(UUID.randomUUID() + "@signup.test", "Installer company");
        String cookie = session(login((String) query("SELECT email FROM " + program.schema + ".users WHERE email IS NOT NULL"), PASSWORD));
        String companyId = service(cookie, "CompanyWS", "getByUserPermissions", "").get(0).path("id").asText();
        // The download link is returned as text; its last path segment identifies the link to the
        // public service below.
        String link = service(cookie, "InstallationPackageWS", "generateDownloadLink", "\"" + companyId + "\",{\"installerType\":\"FULL\","
                + "\"productPlatform\":\"WIN\",\"additionalInstallerProducts\":[],\"products\":[\"EDITION_1\"]}").asText();
        // Sorted newest first, so this reads the token generated for the link just made.
        Object token = query("SELECT replace(token::text, '-', '') FROM " + program.schema + ".installation_token ORDER BY generation_time DESC");
        // The public service is called on the GUI port without a cookie or group context.
        JsonNode url = JSON.readTree(post("http://localhost:" + program.guiPort + "/public-service", "{" + envelope("PublicInstallationPackageWS",
                "installationPackageUrl", "\"WIN\",\"" + link.substring(link.lastIndexOf('/') + 1) + "\""),
                "Content-Type", "application/json").body());
        assertThat(url.path("success").asBoolean()).as(url.toString()).isTrue();
        // The operation result is the URL of the zip package, downloaded as bytes.
        byte[] zip = HTTP.send(HttpRequest.newBuilder(URI.create(url.path("operationResult").asText())).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        JsonNode configuration = null;
        // Scans every entry; if `configuration.json` appeared twice, the later one would win.
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
                if (entry.getName().equals("configuration.json")) {
                    configuration = JSON.readTree(entries.readAllBytes());
                }
            }
        }
        assertThat(configuration).as("configuration.json in the package").isNotNull();
        // The package carries the link's token followed by the same fixed 32 hex digits used
        // elsewhere.
        assertThat(configuration.path("installationIdAsHexString").asText()).isEqualTo(token + "00000000000000000000000000000001");
        assertThat(configuration.path("serverHostName").asText()).isEqualTo("localhost");
        assertThat(configuration.path("serverPort").asInt()).isEqualTo(program.agentPort);

        // /public/installer takes the link's installation id as its web id (base64) and answers the package that holds it
        String installationId = token + "00000000000000000000000000000001";
        // The 32 id bytes are sent base64url-encoded without padding as `installationToken`.
        HttpResponse<String> installer = HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + program.agentPort
                + "/public/installer?platform=WIN&origin=AvastBusiness&remoteAddress=localhost&remotePort=1&publicKey=AAAA&installationToken="
                + Base64.getUrlEncoder().withoutPadding().encodeToString(HexFormat.of().parseHex(installationId))))
                .header("Accept", "application/json").build(), HttpResponse.BodyHandlers.ofString());
        assertThat(installer.statusCode()).as(installer.body()).isEqualTo(200);
        try (ZipInputStream entries = new ZipInputStream(HTTP.send(HttpRequest.newBuilder(URI.create(JSON.readTree(installer.body())
                .path("url").asText())).build(), HttpResponse.BodyHandlers.ofInputStream()).body())) {
            // Skips entries up to `config`; a package without one makes `getNextEntry` return
            // null, and the loop's `NullPointerException` fails the case.
            while (!entries.getNextEntry().getName().equals("config")) {
            }
            // `\R` accepts any line break after the id.
            assertThat(new String(entries.readAllBytes(), UTF_8)).containsPattern("installationId=" + installationId + "\\R");
        }
    }

    // the device-management settings that sign-up made are still there after a restart on the same database
    @Test
    @Order(Integer.MAX_VALUE - 2)
    void afterARestartAnAgentWithTheSignupsTokenIsMadeADevice() throws Exception {
        signUp(UUID.randomUUID() + "@signup.test", "Restart company");
        // Restarts on the same database before the agent registers, so the device must still be
        // created from settings stored by sign-up.
        program.restart();
        agentWithTheSignupsToken("2", "4.0.0");
    }

    // the antivirus that an agent is to install gets a service bridge token (a UUID text) whose settings name the account
    // and the edition; after a restart the antivirus registers with it and the device id at the client service, as its
    // configuration says, and the edition is activated
    @Test
    @Order(Integer.MAX_VALUE)
    void antivirusThatTheAgentInstallsRegistersWithItsServiceBridgeTokenAfterARestart() throws Exception {
        signUp(UUID.randomUUID() + "@signup.test", "Service company");
        String agents = "http://localhost:" + program.agentPort;
        // This agent reports version 22.1.0.
        UUID device = agentWithTheSignupsToken("3", "22.1.0");
        String cookie = session(login((String) query("SELECT email FROM " + program.schema + ".users WHERE email IS NOT NULL"), PASSWORD));
        String companyId = service(cookie, "CompanyWS", "getByUserPermissions", "").get(0).path("id").asText();
        // Subscribes the device to `EDITION_1`; its UUID is sent as 16 big-endian bytes,
        // base64url-encoded without padding.
        service(cookie, "SubscriptionWS", "subscribeToProducts", "\"" + companyId + "\",{\"toActivate\":[{\"edition\":\"EDITION_1\",\"deviceIds\":[\""
                + Base64.getUrlEncoder().withoutPadding().encodeToString(ByteBuffer.allocate(16).putLong(device.getMostSignificantBits())
                .putLong(device.getLeastSignificantBits()).array()) + "\"]}],\"toDeactivate\":[],\"toUninstall\":[]}");
        // The subscription gives the agent a service bridge token, read straight from the
        // database.
        String token = query("SELECT token FROM " + program.schema + ".service_bridge WHERE agent_id = '" + device + "'").toString();
        program.restart();
        String body = "{\"deviceId\":\"" + device + "\"}";
        // Same redirect-and-follow as in the agent case, this time asking for JSON so the body
        // carries `bcc_cfg`.
        HttpResponse<String> redirect = post(agents + "/device/register/" + token, body, "Content-Type", "application/json");
        HttpResponse<String> answered = post(agents + redirect.headers().firstValue("Location").orElseThrow(), body, "Content-Type", "application/json",
                "Accept", "application/json");
        assertThat(answered.statusCode()).isEqualTo(201);
        // the AV registers with the device id that its configuration names
        String configuredDevice = new String(Base64.getDecoder().decode(JSON.readTree(answered.body()).path("bcc_cfg").asText()), UTF_8)
                .lines().filter(line -> line.startsWith("deviceId=")).findFirst().orElseThrow().substring("deviceId=".length());

        // the station info names a Windows workstation, on which the edition can be activated
        DefaultCipherProvider cipher = new DefaultCipherProvider();
        ByteString tek = cipher.generateTek();
        ByteString symmetricKey = ByteString.copyFrom(new SecureRandom().generateSeed(32));
        // A registration request built by hand, so it can carry the device id and a station info
        // naming a Windows workstation.
        ByteString payload = SystemPayload.ClientRegistrationRequest.newBuilder().setInstallationId(ByteString.copyFromUtf8(token))
                .setSymmetricKey(symmetricKey).setDeviceId(configuredDevice).setStationInfo(OperatingSystem.OperatingSystemStationInfoResponse
                .newBuilder().setOsPlatform("windows").setOsType("workstation").setName("agent-3").build().toByteString()).build().toByteString();
        // Starts from the standard frame and replaces the payload with this request encrypted
        // under `tek`. The HMAC is recomputed over the same payload, because a mismatch fails the
        // integrity check, as the 400 case shows.
        BusinessConsole.Frame frame = program.registration(cipher, tek, ByteString.copyFromUtf8(token), symmetricKey, null).toBuilder()
                .setHmac(cipher.generateHMAC(tek, ByteString.EMPTY, 2, 0, "", payload)).setPayload(cipher.encryptPayload(tek, payload)).build();
        HttpResponse<byte[]> registered = register(frame);
        UUID station = clientId(cipher, registered, symmetricKey);
        // The antivirus of this device must be the registered client.
        assertThat(query("SELECT id FROM " + program.schema + ".av WHERE device_id = '" + device + "'")).isEqualTo(station);
        // EDITION_1's product group
        assertThat(query("SELECT product_code FROM " + program.schema + ".station_product WHERE station_id = '" + station + "'")).isEqualTo(7);
        // on the Tomcat port the same client, which synchronises at the client service: its station's sync time moves
        assertThat(clientId(cipher, StartedProgram.register(agents + "/register", frame), symmetricKey)).isEqualTo(station);
        String syncTime = "SELECT sync_time FROM " + program.schema + ".station WHERE id = '" + station + "'";
        // The sync time right after registration, to compare against after synchronising.
        long registeredAt = (Long) query(syncTime);
        // A synchronisation frame for the registered client goes to the client port's `/handle`;
        // it must be answered with at least one frame and must move the sync time forward.
        HttpResponse<byte[]> synced = StartedProgram.register("http://localhost:" + program.clientPort + "/handle",
                StartedProgram.synchronization(cipher, registered, symmetricKey));
        assertThat(synced.statusCode()).isEqualTo(200);
        assertThat(BusinessConsole.Message.parseFrom(synced.body()).getFramesCount()).isPositive();
        assertThat((Long) query(syncTime)).isGreaterThan(registeredAt);
        // a UUID that the console never issued, on both
        BusinessConsole.Frame unknown = program.registration(cipher, tek, ByteString.copyFromUtf8(UUID.randomUUID().toString()), symmetricKey,
                device.toString());
        // A random UUID token is refused with 401 on both the agent port and the client port.
        assertThat(StartedProgram.register(agents + "/register", unknown).statusCode()).isEqualTo(401);
        assertThat(register(unknown).statusCode()).isEqualTo(401);
    }

    // an agent of that version registers with the first sign-up's token; its device is made from the agent's event, after the answer
    private static UUID agentWithTheSignupsToken(String number, String version) throws Exception {
        // Registers the agent with the earliest token plus the fixed 32 hex digits as its invite
        // token, and with the given version header; the device data is named `agent-<number>`.
        assertThat(post("http://localhost:" + program.agentPort + "/agent/devices", "{\"device_uid\":\"uid-" + number + "\",\"ccl_id\":\"ccl-"
                + number + "\",\"name\":\"agent-" + number + "\",\"device_type_id\":1,\"operating_system_id\":1,\"device_status_id\":3,\"nics\":[]}",
                "Content-Type", "application/json", "X-Invite-Token", query("SELECT replace(token::text, '-', '') FROM " + program.schema
                + ".installation_token ORDER BY generation_time") + "00000000000000000000000000000001", "X-Agent-Version", version).statusCode()).isEqualTo(201);
        String deviceCount = "SELECT count(*) FROM " + program.schema + ".device WHERE name = 'agent-" + number + "'";
        // Polls every 200 ms until exactly one device of that name exists; the check in the loop
        // fails the case once 20 seconds have passed.
        for (long deadline = System.currentTimeMillis() + 20_000; !query(deviceCount).equals(1L); Thread.sleep(200)) {
            assertThat(System.currentTimeMillis()).isLessThan(deadline);
        }
        // Returns the new device's id for callers to use as a device id.
        return (UUID) query("SELECT id FROM " + program.schema + ".device WHERE name = 'agent-" + number + "'");
    }

    // the answer is encrypted for the device's symmetric key and names the client it was registered as
    private static UUID clientId(DefaultCipherProvider cipher, HttpResponse<byte[]> registered, ByteString symmetricKey) throws Exception {
        // Any status other than 200 fails here, before the body is parsed.
        assertThat(registered.statusCode()).isEqualTo(200);
        BusinessConsole.Frame answer = BusinessConsole.Message.parseFrom(registered.body()).getFrames(0);
        // The first recipient's encrypted key is decrypted with the client's symmetric key and
        // that recipient's sequence number, giving the key for the payload.
        ByteString answerKey = cipher.decryptKeyByClientSymmetricKey(answer.getRecipients(0).getEncryptedKey(), symmetricKey,
                answer.getRecipients(0).getSequenceNumber());
        // The response's client id bytes are read as two big-endian longs; fewer than 16 bytes
        // would throw `BufferUnderflowException`.
        ByteBuffer clientId = SystemPayload.ClientRegistrationResponse.parseFrom(cipher.decryptPayload(answerKey, answer.getPayload()))
                .getClientId().asReadOnlyByteBuffer();
        return new UUID(clientId.getLong(), clientId.getLong());
    }

    private static HttpResponse<byte[]> register(BusinessConsole.Frame frame) throws Exception {
        // Registration on the client port; the agent-port `/register` is called through
        // `StartedProgram.register` directly.
        return StartedProgram.register("http://localhost:" + program.clientPort + "/register", frame);
    }

    private static HttpResponse<String> signUp(String email, String companyName) throws Exception {
        // Posts to `/signup-service` on the agent port: the user object, then the company object,
        // then an empty string as the third argument.
        return post("http://localhost:" + program.agentPort + "/signup-service", "{" + envelope("SignupWS", "register", "{\"email\":\"" + email
                + "\",\"firstName\":\"Ada\",\"lastName\":\"Admin\",\"password\":\"" + PASSWORD + "\",\"languageTag\":\"en-US\"},"
                + "{\"companyName\":\"" + companyName + "\",\"languageTag\":\"en-US\",\"city\":\"Prague\",\"street\":\"Main 1\"},\"\""),
                "Content-Type", "application/json");
    }

    private static String session(HttpResponse<String> response) {
        // Takes the first `Set-Cookie` header and keeps only the part before the first `;`; a
        // missing header throws.
        String cookie = response.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
        assertThat(cookie).matches("BC-SID=.+");
        return cookie;
    }

    private static HttpResponse<String> login(String username, String password) throws Exception {
        // A form-encoded login on the GUI port; both fields are URL-encoded, so any characters in
        // the email or password are sent safely.
        return post("http://localhost:" + program.guiPort + "/onpremise/login", "username=" + URLEncoder.encode(username, UTF_8)
                + "&password=" + URLEncoder.encode(password, UTF_8), "Content-Type", "application/x-www-form-urlencoded");
    }

    private static JsonNode service(String cookie, String service, String operation, String payload) throws Exception {
        // The context is `GROUP` with `==` appended as its base64 padding, followed by the
        // envelope, which closes the JSON object.
        HttpResponse<String> response = post("http://localhost:" + program.guiPort + "/service",
                "{\"context\":\"" + GROUP + "==\"," + envelope(service, operation, payload), "Content-Type", "application/json",
                "Cookie", cookie);
        JsonNode answer = JSON.readTree(response.body());
        // Any call the server does not mark as successful fails the case, with the service,
        // operation and body in the message.
        assertThat(answer.path("success").asBoolean()).as("%s.%s: %s", service, operation, response.body()).isTrue();
        return answer.path("operationResult");
    }

    private static String envelope(String service, String operation, String payload) {
        // Leaves the opening brace to the caller and closes the object itself; the payload is
        // spliced inside a JSON array, so it is a comma-separated argument list. For example,
        // `envelope("CompanyWS","get","\"x\"")` gives
        // `"serviceName":"CompanyWS","operationName":"get","payload":["x"]}`.
        return "\"serviceName\":\"" + service + "\",\"operationName\":\"" + operation + "\",\"payload\":[" + payload + "]}";
    }

    private static HttpResponse<String> post(String url, String body, String... headers) throws Exception {
        // `headers` takes alternating names and values, so every caller passes an even number of
        // strings.
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).headers(headers).POST(HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString());
    }
}
