/*
 * Checks that a VerifibleTable row signed through an ISigner verifies only while its fields match
 * what was signed, and that a clone keeps the signature.
 */
package com.cs.bd.luckydog.core.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifibleTableTest {

    static class Row extends VerifibleTable {
        int count;

        @Override
        public String toString() {
            return "Row{count=" + count + ", id=" + getRecordId() + "}";
        }
    }

    /**
     * Deterministic, so a row signed and checked with it verifies unless its data changed.
     */
    private static final VerifibleTable.ISigner SIGNER = new VerifibleTable.ISigner() {
        @Override
        public String sign(String s) {
            return Integer.toHexString(("salt" + s).hashCode());
        }
    };

    @Test
    public void signedRowVerifiesUntilAFieldChanges() {
        Row row = new Row();
        row.setSigner(SIGNER);
        try {
            // Before signSelf, verify throws IllegalStateException rather than returning false.
            row.verify();
            fail("an unsigned row has no signature to compare");
        } catch (IllegalStateException expected) {
        }
        row.count = 3;
        row.signSelf();
        assertTrue(row.verify());
        assertTrue(row.clone().verify());

        // count is covered by the signature, so changing it after signing fails verification.
        row.count = 4;
        assertFalse(row.verify());
    }
}
