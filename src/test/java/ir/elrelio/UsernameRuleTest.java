/*
 * Checks StringHasher.isValidUsername against accepted usernames (including Persian letters, dots,
 * underscores, and digits) and rejected ones: a hyphen, a space, a 31-character string, null, and
 * empty.
 */
package ir.elrelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ir.dalnera.StringHasher;

public class UsernameRuleTest {

    @Test
    public void acceptsServiceUsernamesAndRejectsOthers() {
        assertTrue(StringHasher.isValidUsername("jane.doe_99"));
        assertTrue(StringHasher.isValidUsername("علی.k_9"));
        assertFalse(StringHasher.isValidUsername("a-b"));
        assertFalse(StringHasher.isValidUsername("jane doe"));
        assertFalse(StringHasher.isValidUsername("abcdefghijklmnopqrstuvwxyz12345"));
        assertFalse(StringHasher.isValidUsername(null));
        assertFalse(StringHasher.isValidUsername(""));
    }
}
