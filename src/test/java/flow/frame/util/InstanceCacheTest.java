/*
 * Checks that InstanceCache builds one instance per class and params pair and runs the init
 * callback only on a fresh instance. It also checks that forEach visits every cached instance,
 * that a constructor callback is tried before reflection, and that a failed build surfaces as
 * IllegalStateException.
 */
package flow.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import flow.frame.util.callback.Callback;
import flow.frame.util.callback.ParamsResultCallback;

public class InstanceCacheTest {

    /**
     * Public and static with a no-arg constructor, so the cache can build it itself. The from
     * field shows which path built it.
     */
    public static class Item {
        String from = "newInstance";
        int inits;
    }

    /**
     * Its only constructor takes an int, so there is no no-arg constructor to fall back on.
     */
    private static class NoDefault extends Item {
        NoDefault(int x) {
        }
    }

    @Test
    public void createsOncePerClassAndParams() {
        InstanceCache<Item, String> cache = new InstanceCache<>(false);
        cache.setInitCallback(new Callback<Item>() {
            @Override
            public void onCall(Item value) {
                value.inits++;
            }
        });
        // Asking again with the same class and params gives the same object, and inits stays at 1.
        // Params "b" gives a new object.
        Item a = cache.get(Item.class, "a");
        assertSame(a, cache.get(Item.class, "a"));
        assertEquals(1, a.inits);
        assertTrue(a != cache.get(Item.class, "b"));
        assertEquals("newInstance", a.from);

        final List<Item> seen = new ArrayList<>();
        cache.forEach(new Callback<Item>() {
            @Override
            public void onCall(Item value) {
                seen.add(value);
            }
        });
        // Two instances are cached: one for "a" and one for "b".
        assertEquals(2, seen.size());
    }

    @Test
    public void constructorCallbackWinsAndFailuresAreWrapped() {
        InstanceCache<Item, String> cache = new InstanceCache<>();
        cache.setConstructor(new ParamsResultCallback<Class<? extends Item>, String, Item>() {
            @Override
            public Item onCall(Class<? extends Item> type, String params) {
                if (type != Item.class) {
                    // Returning null for any other type makes the cache fall back to its own
                    // construction.
                    return null;
                }
                Item item = new Item();
                item.from = params;
                return item;
            }
        });
        // from is "p" only when the callback built the item.
        assertEquals("p", cache.get(Item.class, "p").from);
        try {
            // No instance from the callback and no no-arg constructor to fall back on.
            cache.get(NoDefault.class);
            fail();
        } catch (IllegalStateException expected) {
            // The reflective failure is kept as the cause of the IllegalStateException.
            assertTrue(expected.getCause() instanceof InstantiationException);
        }
    }
}
