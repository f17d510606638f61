/*
 * Exercises the connection ping of the E-Business Suite adapter against a local server from
 * EBusinessSuiteStandIn, started once on a free port for the whole class. Each test builds a fresh
 * connection through the adapter factory, fills in its URL and credentials, calls ping, and then
 * checks success, the error code or the localized message. The cases cover a good login direct and
 * with the "agent" property, malformed URLs, a wrong password, a user without the needed grant,
 * and a server that answers 404 to every path.
 */
package oracle.cloud.adapter.ebs.designtime.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

import ebsstandin.EBusinessSuiteStandIn;
import oracle.cloud.adapter.ebs.designtime.CloudEBusinessAdapterFactory;
import oracle.cloud.adapter.ebs.ui.l10n.CloudUIEBusinessText;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.PingStatus;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The connection test, direct and through the connectivity agent, as the platform runs it. */
class CloudEBusinessConnectionTest {

    private static EBusinessSuiteStandIn ebs;
    private static String url;

    @BeforeAll
    static void startEbs() {
        // Port 0 lets the server pick a free port; getPort reports the one actually bound, so url
        // is usable only after this runs.
        ebs = EBusinessSuiteStandIn.start(0);
        url = "http://127.0.0.1:" + ebs.getPort();
    }

    @AfterAll
    static void stopEbs() {
        ebs.stop();
    }

    /**
     * A null agent leaves the property unset, which is the direct case; any other value is passed
     * on as the "agent" property.
     */
    static PingStatus ping(String connectionUrl, String user, String password, String agent) {
        // A new adapter on each call means properties set by one test never carry into another.
        CloudConnection connection =
            new CloudEBusinessAdapterFactory().createAdapter(new AdapterPluginContext("EBS")).getConnection();
        Properties props = connection.getConnectionProperties();
        props.setProperty("connectionUrl", connectionUrl);
        props.setProperty("username", user);
        props.setProperty("password", password);
        if (agent != null) {
            props.setProperty("agent", agent);
        }
        return connection.ping();
    }

    static String text(String key) {
        // Expected messages come from the same bundle in the default locale, so the assertions
        // hold whatever language the machine uses.
        return CloudUIEBusinessText.getString(Locale.getDefault(), key);
    }

    @Test
    void authorizedUserConnects() {
        assertTrue(ping(url, "operations", "welcome", null).isSuccess());
    }

    @Test
    void pingGoesThroughTheAgent() {
        assertTrue(ping(url, "operations", "welcome", "onPremAgent").isSuccess());
        // Through the agent, a refused login must still surface the same error code as on the
        // direct path.
        PingStatus refused = ping(url, "operations", "wrong", "onPremAgent");
        assertEquals("ERR_AUTHENTICATION_ERROR", refused.getErrorCode());
    }

    @Test
    void urlWithTrailingSlashOrPathIsRejected() {
        // Both a trailing slash and a path after host and port must fail with the URL message, not
        // with a network or login error.
        for (String bad : new String[] { url + "/", url + "/OA_HTML" }) {
            PingStatus status = ping(bad, "operations", "welcome", null);
            assertFalse(status.isSuccess());
            assertEquals(text("ebusiness.connection.page.url.err"), status.getMessage());
        }
    }

    @Test
    void refusedCredentialsAndGrantsAreReported() {
        PingStatus wrongPassword = ping(url, "operations", "wrong", null);
        assertEquals("ERR_AUTHENTICATION_ERROR", wrongPassword.getErrorCode());
        // The sysadmin login is expected to fail with the authorization message rather than the
        // authentication error code checked just above.
        PingStatus noGrant = ping(url, "sysadmin", "sysadmin", null);
        assertEquals(text("ebusiness.connection.page.authorization.err"), noGrant.getMessage());
    }

    @Test
    void serverWithoutTheProviderServiceIsASetupError() throws Exception {
        // A plain HTTP server on a free port that answers 404 with no body (length -1) to every
        // path, so it is reachable but does not host the provider service.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        other.start();
        try {
            PingStatus status = ping("http://127.0.0.1:" + other.getAddress().getPort(), "operations", "welcome", null);
            assertEquals(text("ebusiness.connection.page.setup.err"), status.getMessage());
        } finally {
            other.stop(0);
        }
    }
}
