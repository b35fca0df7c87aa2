// Stand-in for the PermissionsDispatcher annotation of the same name (not served by any registry).
// The dispatcher classes it would generate are written out in the app; this only marks the code.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
