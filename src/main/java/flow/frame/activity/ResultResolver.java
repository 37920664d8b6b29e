/*
 * Lets code receive activity results for an ActivityProxy; resolvers are asked in the order they
 * were added.
 */
package flow.frame.activity;

import android.content.Intent;

public interface ResultResolver {
    /**
     * @return true when the result was handled, which stops other resolvers from seeing it
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
