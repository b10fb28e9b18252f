package com.brirevan.httplib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.brirevan.domain.DomainConfig;
import com.brirevan.model.common.net.ModelHttpProxy;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalCloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUrlManagerTest {
    /**
     * The two servers hold different versions of the same model, so each answer shows which server
     * was used.
     */
    private LocalCloudServer serverA;
    private LocalCloudServer serverB;
    private ModelHttpProxy proxy;

    @Before
    public void setUp() throws Exception {
        serverA = LocalCloudServer.start();
        serverB = LocalCloudServer.start();
        serverA.putModel("face", "1.0", new byte[] {1});
        serverB.putModel("face", "2.0", new byte[] {2});
        proxy = new ModelHttpProxy(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The current config and the system property are process-wide. They are cleared so later
        // tests start from defaults.
        DomainConfig.setCurrent(null);
        System.clearProperty(DomainConfig.PROPERTY_BASE_URL);
        serverA.stop();
        serverB.stop();
    }

    @Test
    public void requestsFollowTheCurrentDomainConfig() {
        // With no current config set, the base URL comes from the system property.
        System.setProperty(DomainConfig.PROPERTY_BASE_URL, serverA.getBaseUrl());
        assertEquals("1.0", proxy.fetchAiModelInfo("face").toBlocking().first().getVersion());

        // A current config takes precedence over the property.
        DomainConfig.setCurrent(DomainConfig.forBaseUrl(serverB.getBaseUrl()));
        assertEquals("2.0", proxy.fetchAiModelInfo("face").toBlocking().first().getVersion());

        // Clearing the current config falls back to the property again.
        DomainConfig.setCurrent(null);
        assertEquals("1.0", proxy.fetchAiModelInfo("face").toBlocking().first().getVersion());
    }

    @Test
    public void failedCodeAndEmptyListBecomeErrors() {
        DomainConfig.setCurrent(DomainConfig.forBaseUrl(serverA.getBaseUrl()));
        // No "unknown" model is stored, so the server answers an empty list, which becomes this
        // error.
        assertError("Server model version is null!", "unknown");

        JsonObject refused = new JsonObject();
        refused.addProperty("code", "100002");
        refused.addProperty("desc", "refused");
        // putRaw replaces the answer for this route. A non-success code surfaces with its code and
        // desc.
        serverA.putRaw("POST /base-service/config/aimodel/fetch", refused);
        assertError("server result code 100002: refused", "face");
    }

    private void assertError(String message, String modelName) {
        try {
            proxy.fetchAiModelInfo(modelName).toBlocking().first();
            // fail() throws AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow it.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
