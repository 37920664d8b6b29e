/*
 * Checks that DomainHelper reads the app's custom domain resource and splits it into schema, host
 * and port.
 */
package flow.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainHelperTest {

    @Test
    public void readsTheCustomDomainResource() {
        DomainHelper helper = DomainHelper.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(helper.valid());
        assertTrue(helper.isIP());
        assertEquals("http", helper.getSchema());
        assertEquals("127.0.0.1:18080", helper.getPortHost());
    }
}
