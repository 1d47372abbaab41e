package com.bratavio.registerapi;

import static com.bratavio.host.RegistrationServer.makeKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratavio.host.RegistrationServer;
import com.bratavio.miscapi.LinkInfo;
import com.bratavio.miscapi.SecretCodeChecker;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistrationProtocolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RegistrationServer server = new RegistrationServer();

    private final RegisterStatus st = new RegisterStatus();

    private final Register reg = new Register();

    private String dir;

    private LinkInfo links;

    @Before
    public void setUp() throws Exception {
        File engine = tmp.newFolder("engine");
        dir = tmp.newFolder("register").getPath();
        Files.copy(Paths.get("src/main/assets/engine/links.txt"), new File(engine, "links.txt").toPath());
        server.start();
        server.writeSetting(tmp.getRoot());
        links = new LinkInfo(engine.getPath());
        reg.SetPath(dir, st);
    }

    @After
    public void tearDown() {
        server.stop();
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

    private boolean activate(String key, String imei) throws Exception {
        String request = request(key == null ? 3 : 1, key, null, imei);
        return reg.Activate(key == null ? get(4, "TrialActivate", request) : get(1, "Activate", request), st);
    }

    private boolean renew(String key, String renewal) throws Exception {
        return reg.Renew(get(3, "Renewal", request(2, key, renewal, "1111")), st);
    }

    private static String inMonths(int months) {
        return LocalDate.now().plusMonths(months).format(DateTimeFormatter.ofPattern("ddMMyy"));
    }

    @Test
    public void activationBindsTheKeyAndIssuesARecoveryCode() throws Exception {
        String key = makeKey(1, 1, 'N', false, 12);
        assertTrue(request(1, key, null, "1111").matches("[\\w%&=+.*-]+"));
        assertTrue(activate(key, "1111"));
        assertEquals(2, st.iStatusCode);
        InfoRI info = new InfoRI();
        info.SetPath(dir, st);
        assertTrue(info.IsActivated("1111", 1, st));
        assertEquals(inMonths(12), info.GetExpiryDate(st));
        assertEquals("Ann Lee", info.GetUserName(st));
        SecretCodeChecker checker = new SecretCodeChecker(dir);
        assertTrue(checker.Check(new LicenseFile(dir).get("RecoveryCode")));
        assertFalse(checker.Check("12345678"));
        assertFalse(activate(key, "2222"));
        assertEquals(9, st.iStatusCode);
    }

    @Test
    public void secondTrialOnOneImeiIsRefused() throws Exception {
        assertTrue(activate(null, "1111"));
        assertFalse(activate(null, "1111"));
        assertEquals(3, st.iStatusCode);
    }

    @Test
    public void renewalRules() throws Exception {
        String key = makeKey(1, 1, 'N', false, 0), renewal = makeKey(2, 1, 'N', false, 12);
        assertTrue(activate(key, "1111"));
        assertTrue(renew(key, renewal));
        assertEquals(1, st.iStatusCode);
        assertEquals(inMonths(12), readExpiry());
        assertFalse(renew(key, makeKey(2, 1, 'N', false, 12)));
        assertEquals(7, st.iStatusCode);
        String other = makeKey(1, 1, 'N', false, 0);
        assertTrue(activate(other, "1111"));
        assertFalse(renew(other, renewal));
        assertEquals(6, st.iStatusCode);
    }

    private String readExpiry() throws Exception {
        return new LicenseFile(dir).get("ExpiryDate");
    }

    private boolean offer() throws Exception {
        String request = reg.GetExtendSubscriptionRequest(1, 2, st);
        return reg.ExtendSubscriptionPeriod(1, get(20, "UpdateOffer", request), st);
    }

    @Test
    public void offerOnceThenDeactivation() throws Exception {
        assertTrue(activate(makeKey(1, 3, 'P', false, 12), "1111"));
        assertTrue(offer());
        assertEquals(inMonths(14), readExpiry());
        assertFalse(offer());
        assertEquals(30, st.iStatusCode);
        assertTrue(reg.Deactivate(get(2, "Deactivate", reg.GetDeactivationData(st)), st));
        assertEquals(1, st.iStatusCode);
        InfoRI info = new InfoRI();
        info.SetPath(dir, st);
        assertFalse(info.IsActivated("1111", 1, st));
    }

    @Test
    public void smsRequestGetsTheReplyPrefixOfItsKind() {
        String key = makeKey(1, 1, 'N', false, 12);
        String activation = server.smsReply("ACT " + request(1, key, null, "1111"));
        assertTrue(activation.startsWith("QHAA Status=2&"));
        assertTrue(server.smsReply("TRIAL " + request(3, null, null, "2222")).startsWith("QHAT "));
        assertTrue(server.smsReply("DEACT " + reg.GetDeactivationData(st)).startsWith("QHAD "));
    }
}
