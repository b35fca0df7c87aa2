// Stand-in for PermissionsDispatcher's pending request (not served by any registry).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
