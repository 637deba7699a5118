/*
 * Starts the console application once for the class as a separate program with the sharding-global
 * profile, then drives it only over HTTP on its GUI port. A sign-in posts a form and keeps the
 * name=value part of the returned cookie. That cookie is sent on JSON posts to /signup-service and
 * /service, whose bodies wrap a service name, operation name and payload array. The company group
 * the console call needs is read from the company table in the program's schema and encoded as the
 * services expect. Both tests share the one program, so each signs in with a random address, and
 * only the first test creates a company, which the one-row check in companyGroup relies on.
 */
package com.avast.bc.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.testsupport.StartedProgram;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The hosted start (README: without the on-premise profile): a user signs in at the sign-in stand-in, signs up a
 * company through SignupWS and reads it back through the console's services.
 */
class CloudSignupJobTest {

    /**
     * Contains '#', which signIn sends as %23 in the form body.
     */
    private static final String PASSWORD = "Secret#Pass123";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Set once before all tests; every helper reads its guiPort, and companyGroup reads its
     * schema.
     */
    private static StartedProgram program;

    @BeforeAll
    static void start() throws Exception {
        program = new StartedProgram("cloud_job", "com.avast.bc.BusinessConsoleApplication", "StartupListener",
                "--spring.profiles.active=sharding-global");
    }

    @AfterAll
    static void stop() throws Exception {
        // Runs after all tests even when one failed, so the started program does not outlive the
        // class.
        program.stop();
    }

    @Test
    void signedInUserSignsUpACompanyAndReadsItBack() throws Exception {
        String email = UUID.randomUUID() + "@cloud.test";
        // split(";")[0] drops cookie attributes such as Path and keeps only name=value;
        // orElseThrow fails the test if the sign-in set no cookie. The same address with another
        // password then gets 401, so the first sign-in fixed that password.
        String cookie = signIn(email, PASSWORD).headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
        assertThat(signIn(email, "Wrong#Pass123").statusCode()).isEqualTo(401);

        // An Origin other than the program's own host is refused inside the JSON body; path()
        // yields missing nodes instead of null, so an absent error gives "" and fails the
        // comparison plainly.
        assertThat(signUp(cookie, "http://elsewhere.example", "Foreign").path("errorData").path("errorMessage").asText())
                .isEqualTo("corsForbiddenHost");
        // Same cookie, but the Origin now matches the GUI host, so the registration succeeds.
        assertThat(signUp(cookie, "http://localhost:" + program.guiPort, "Cloud company").path("success").asBoolean()).isTrue();

        String group = companyGroup();
        // The context takes the group plus "==": 16 bytes encode to 22 unpadded Base64 characters,
        // and "==" restores the 24-character padded form; the payload passes the unpadded group
        // and an empty constraint object.
        JsonNode companies = post("/service", "{\"context\":\"" + group + "==\"," + envelope("CompanyWS", "getByCompanyGroupAndConstraint",
                "\"" + group + "\",{}"), "Cookie", cookie).path("operationResult").path("data");
        // containsExactly also proves that the sign-up created exactly one company.
        assertThat(companies).extracting(c -> c.path("name").asText()).containsExactly("Cloud company");
    }

    @Test
    void logoutEndsTheSignInSession() throws Exception {
        String cookie = signIn(UUID.randomUUID() + "@cloud.test", PASSWORD).headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
        // the main page sends a signed-in user without a company to the sign-up, anyone else to the login
        assertThat(get("/", cookie).headers().firstValue("Location")).contains("http://localhost:" + program.guiPort + "/signup");

        // The default HttpClient does not follow redirects, so logout's 302 and the Location
        // headers stay visible.
        assertThat(get("/logout", cookie).statusCode()).isEqualTo(302);

        // The client still sends the same cookie value, so the changed redirect shows the session
        // ended on the server side.
        assertThat(get("/", cookie).headers().firstValue("Location")).contains("http://localhost:" + program.guiPort + "/login");
    }

    private static HttpResponse<String> get(String path, String cookie) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + program.guiPort + path)).header("Cookie", cookie).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> signIn(String email, String password) throws Exception {
        // Only '#' in the password is encoded; the UUID-based email and fixed names need no
        // escaping.
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + program.guiPort + "/sign-in"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("email=" + email + "&password=" + password.replace("#", "%23")
                        + "&firstName=Ada&lastName=Admin")).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonNode signUp(String cookie, String origin, String companyName) throws Exception {
        // The payload array holds three items: the company object and two empty strings; the
        // leading "{" completes the body that envelope closes.
        return post("/signup-service", "{" + envelope("SignupWS", "register", "{\"companyName\":\"" + companyName
                + "\",\"languageTag\":\"en-US\"},\"\",\"\""), "Cookie", cookie, "Origin", origin);
    }

    // the company group of the one company, as the console's services name it (URL-safe Base64 of the UUID)
    private static String companyGroup() throws Exception {
        // Uses the database address from StartedProgram with the bc/bc account; the schema name
        // comes from the started program.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + StartedProgram.DB, "bc", "bc");
             ResultSet row = connection.createStatement().executeQuery("SELECT company_group_id FROM " + program.schema + ".company")) {
            assertThat(row.next()).isTrue();
            UUID id = UUID.fromString(row.getString(1));
            // A second row would make the group ambiguous, so exactly one company is required.
            assertThat(row.next()).as("one company").isFalse();
            // Writes the most significant 64 bits, then the least, in big-endian order; for
            // example 00112233-4455-6677-8899-aabbccddeeff becomes the bytes 00 11 22 … ff.
            ByteBuffer bytes = ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.array());
        }
    }

    private static String envelope(String service, String operation, String payload) {
        // Emits no opening brace but does emit the closing one, so callers prefix "{" and any
        // extra field; the payload is pasted in raw, so its strings must not contain quotes.
        return "\"serviceName\":\"" + service + "\",\"operationName\":\"" + operation + "\",\"payload\":[" + payload + "]}";
    }

    private static JsonNode post(String path, String body, String... headers) throws Exception {
        // headers takes alternating name and value arguments; the body is parsed as JSON whatever
        // the status code.
        return JSON.readTree(HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + program.guiPort + path))
                .header("Content-Type", "application/json").headers(headers).POST(HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString()).body());
    }
}
