/*
 * Checks IdGen's string formats with regular expressions: IDs, Base64 app keys, hex secrets,
 * numeric SMS codes and captcha codes. It also captures what main prints.
 */
package com.pelvotro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class IdGenTest {

    /**
     * One or more digits followed by exactly ten letters or digits.
     */
    private static final String ID_PATTERN = "\\d+[a-zA-Z0-9]{10}";

    @Test
    void idStrIsWorkerIdAndTenRandomChars() {
        String id = IdGen.getIdStr();
        assertTrue(id.matches(ID_PATTERN), id);
        assertNotEquals(id, IdGen.getIdStr());
    }

    @Test
    void appKeyAndSecret() {
        // The app key is the Base64 encoding of an ID in the same format.
        String id = new String(Base64.getDecoder().decode(IdGen.getAppkey()));
        assertTrue(id.matches(ID_PATTERN), id);
        // The secret is 40 uppercase hex characters, the length of a SHA-1 digest, and the next
        // line checks sha1 against the known digest of "abc".
        assertTrue(IdGen.getAppSecret().matches("[0-9A-F]{40}"));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", MD5Utils.sha1("abc").toUpperCase());
    }

    @Test
    void codes() {
        assertTrue(IdGen.getMsgCode(6).matches("[0-9]{6}"));
        // The captcha alphabet is limited to this set, and fifty characters make a stray character
        // likely to show.
        assertTrue(IdGen.getKaptchaCode(50).matches("[abcde2345678gfynmnpwx]{50}"));
    }

    @Test
    void mainPrintsFiveLines() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is redirected so it can be read, and the finally block restores the real stream
        // even if main throws.
        System.setOut(new PrintStream(buf));
        try {
            IdGen.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // IdWorker's first use may log to the console too: only the lines main prints are read.
        String[] lines = buf.toString().lines().filter(l -> l.contains("===")).toArray(String[]::new);
        assertEquals(5, lines.length);
        // The fourth and fifth marked lines carry a 6-digit SMS code and a 6-character captcha
        // code.
        assertTrue(lines[3].matches("getMsgCode===[0-9]{6}"));
        assertTrue(lines[4].matches("getKaptchaCode===[abcde2345678gfynmnpwx]{6}"));
    }
}
