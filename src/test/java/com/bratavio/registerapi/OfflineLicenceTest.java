package com.bratavio.registerapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratavio.license.RegistrationError;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfflineLicenceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RegisterStatus st = new RegisterStatus();

    @Test
    public void validateKeyRefusesWhatIsNotAKeyOfTheKind() {
        Register reg = new Register();
        InfoRI info = new InfoRI();
        // Malformed, short, long, wrong grouping, wrong kind, and a check value that does not match.
        String[] refused = { null, "", "11NF-12AB-CDEF-GH0!", "11NF-12AB-CDEF-GH", "11NF12ABCDEFGH00X",
                "11NF1-2ABC-DEFG-H00", "11NF-12ABCDEF-GH00", "51NF-12AB-CDEF-GH00", "11NF-12AB-CDEF-GH00" };
        for (String key : refused) {
            st.iStatusCode = 0;
            assertFalse(key, reg.ValidateKey(1, key, st));
            assertEquals(4, st.iStatusCode);
            for (int variant = 1; variant <= 4; variant++) {
                assertFalse(info.IsKeyLocked(key, variant));
            }
        }
    }

    @Test
    public void noLicenceFileOrTheShippedEmptyOneIsNotActivated() throws Exception {
        String dir = tmp.getRoot().getPath();
        InfoRI info = new InfoRI();
        assertTrue(info.SetPath(dir, st));
        assertFalse(info.IsActivated("356938035643809", 1, st));
        assertFalse(info.IsActivated("", 6, st));
        Files.copy(Paths.get("src/main/assets/register/license.properties"), new File(dir, "license.properties").toPath());
        assertFalse(info.IsActivated("", 1, st));
        assertFalse(info.IsActivated("", 6, st));
        assertFalse(info.IsFreeTrialBuild(st));
        assertNull(info.GetExpiryDate(st));
        assertEquals(0, info.GetProductCopyType(st));
    }

    @Test
    public void registrationErrorTypeIsItsAdditionalInfo() {
        RegistrationError error = new RegistrationError();
        error.iAdditionalInfo = 4;
        assertEquals(4, error.getType());
        assertEquals(4, new RegistrationError(error).getType());
    }
}
