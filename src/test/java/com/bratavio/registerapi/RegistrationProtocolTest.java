package com.bratavio.registerapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratavio.host.AppHost;
import com.bratavio.miscapi.LinkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationProtocolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Key-shaped, but its check value does not match: no key. */
    private static final String KEY = "11NF-12AB-CDEF-GH00";

    private AppHost host;

    private final RegisterStatus st = new RegisterStatus();

    private final Register reg = new Register();

    private String dir;

    private LinkInfo links;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().start();
        File engine = new File(host.app.getFilesDir().getParentFile(), "engine");
        engine.mkdirs();
        dir = tmp.newFolder("register").getPath();
        Files.copy(Paths.get("src/main/assets/engine/links.txt"), new File(engine, "links.txt").toPath());
        links = new LinkInfo(engine.getPath());
        reg.SetPath(dir, st);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String get(int id, String name, String request) throws Exception {
        URL url = new URL(links.GetUrl(id, name) + request);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String request(int type, String key, String renewal, String imei) {
        RegisterInfo info = new RegisterInfo();
        info.iRegistrationType = type;
        info.strProductKey = key;
        info.strRenewalKey = renewal;
        info.strIMEI = imei;
        info.strUserName = "Ann Lee";
        info.strEmailID = "ann@example.com";
        reg.SetRegistrationData(info, st);
        return type == 2 ? reg.GetRenewalData(st) : reg.GetRegistrationData(st);
    }

    /** Asserts the last reply was the server's refusal and left no licence file behind. */
    private void assertRefused(boolean applied, String description) {
        assertFalse(applied);
        assertEquals(0, st.iStatusCode);
        assertEquals(description, st.strDescription);
        assertFalse(new File(dir, "license.properties").exists());
        InfoRI info = new InfoRI();
        info.SetPath(dir, st);
        assertFalse(info.IsActivated("1111", 1, st));
    }

    @Test
    public void everyRequestIsRefusedAndNoLicenceIsWritten() throws Exception {
        String request = request(1, KEY, null, "1111");
        assertTrue(request.matches("[\\w%&=+.*-]+"));
        assertRefused(reg.Activate(get(1, "Activate", request), st), "Activation refused");
        assertRefused(reg.Activate(get(4, "TrialActivate", request(3, null, null, "1111")), st), "Free trial refused");
        assertRefused(reg.Renew(get(3, "Renewal", request(2, KEY, KEY, "1111")), st), "Renewal refused");
        assertRefused(reg.Deactivate(get(2, "Deactivate", reg.GetDeactivationData(st)), st), "Deactivation refused");
    }

    @Test
    public void smsRequestGetsTheRefusalWithTheReplyPrefixOfItsKind() {
        String activation = host.registration.smsReply("ACT " + request(1, KEY, null, "1111"));
        assertTrue(activation.startsWith("QHAA Status=0&"));
        assertRefused(reg.Activate(activation.substring(5), st), "Activation refused");
        assertTrue(host.registration.smsReply("TRIAL " + request(3, null, null, "2222")).startsWith("QHAT Status=0&"));
    }
}
