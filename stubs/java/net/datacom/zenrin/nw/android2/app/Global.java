// Stand-in for the Zenrin SDK's global context holder (not served by any registry): the running
// application, found through the framework's current-application call, so that it is there even in
// a static initializer.
package net.datacom.zenrin.nw.android2.app;

import android.content.Context;
import android.content.ContextWrapper;

public class Global extends ContextWrapper {
    private static Global sInstance;

    private Global(Context base) {
        super(base);
    }

    public static synchronized Global getInstance() {
        if (sInstance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                sInstance = app == null ? null : new Global(app);
            } catch (Exception e) {
                throw new IllegalStateException("no running application", e);
            }
        }
        return sInstance;
    }
}
