/*
 * Checks the phone rule: six to thirteen phone characters pass, while null, letters and lengths
 * outside that range fail.
 */
package com.prinonia.callback.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneValidatorTest {

    @Test
    public void acceptsSixToThirteenPhoneCharacters() {
        assertTrue(PhoneValidator.isValidPhone("5551234567"));
        assertFalse(PhoneValidator.isValidPhone(null));
        // "55512" has five digits, one short of six, and the next string has fourteen, one over
        // thirteen.
        assertFalse(PhoneValidator.isValidPhone("55512"));
        assertFalse(PhoneValidator.isValidPhone("55512345678901"));
        assertFalse(PhoneValidator.isValidPhone("555CALLNOW"));
    }
}
