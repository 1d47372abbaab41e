package com.bratavio.registerapi;

import static com.bratavio.host.RegistrationServer.makeKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratavio.license.RegistrationError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfflineLicenceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RegisterStatus st = new RegisterStatus();

    @Test
    public void validateKeyChecksKindCheckValueLengthAndVariant() {
        Register reg = new Register();
        for (int kind = 1; kind <= 4; kind++) {
            String key = makeKey(kind, 1, 'N', false, 12);
            assertTrue(reg.ValidateKey(kind, key, st));
            assertTrue(reg.ValidateKey(kind, key.replace("-", "").toLowerCase(), st));
            assertFalse(reg.ValidateKey(kind % 4 + 1, key, st));
        }
        String key = makeKey(1, 2, 'N', false, 12);
        char last = key.charAt(key.length() - 1);
        assertFalse(reg.ValidateKey(1, key.substring(0, 18) + (last == 'A' ? 'B' : 'A'), st));
        assertEquals(4, st.iStatusCode);
        assertFalse(reg.ValidateKey(1, key.substring(1), st));
        assertFalse(reg.ValidateKey(1, makeKey(1, 5, 'N', false, 12), st));
    }

    @Test
    public void keyIsLockedOnlyToItsVariant() {
        String key = makeKey(1, 3, 'P', false, 12);
        for (int variant = 1; variant <= 4; variant++) {
            assertEquals(variant == 3, new InfoRI().IsKeyLocked(key, variant));
        }
    }

    @Test
    public void licenceFileDrivesTheOfflineChecks() throws Exception {
        String dir = tmp.getRoot().getPath();
        InfoRI info = new InfoRI();
        assertTrue(info.SetPath(dir, st));
        assertFalse(info.IsActivated("356938035643809", 1, st));
        LicenseFile file = new LicenseFile(dir);
        file.set("ActivationDate", "171226");
        file.set("ExpiryDate", "171227");
        file.set("ProductKey", makeKey(1, 1, 'P', true, 12));
        file.set("IMEI", "356938035643809");
        file.save();
        assertTrue(info.IsActivated("356938035643809", 1, st));
        assertFalse(info.IsActivated("356938035643810", 1, st));
        assertFalse(info.IsActivated("", 6, st));
        assertEquals("171227", info.GetExpiryDate(st));
        assertTrue(info.IsFreeTrialBuild(st));
        assertEquals('P', info.GetProductCopyType(st));
        file.set("ProductKey", makeKey(1, 1, 'N', false, 12));
        file.save();
        assertFalse(info.IsFreeTrialBuild(st));
    }

    @Test
    public void registrationErrorTypeIsItsAdditionalInfo() {
        RegistrationError error = new RegistrationError();
        error.iAdditionalInfo = 4;
        assertEquals(4, error.getType());
        assertEquals(4, new RegistrationError(error).getType());
    }
}
