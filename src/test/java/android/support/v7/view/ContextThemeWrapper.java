/*
 * Test-only stand-in for appcompat's android.support.v7.view.ContextThemeWrapper (the app does not use
 * appcompat). Glide's DrawableDecoderCompat names this class; on a device a missing class is caught
 * there, but the JVM's verifier of the test run loads it up front and fails every placeholder load.
 * With the class present Glide's own fallback (no AppCompatResources) takes over.
 */
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
    }
}
