// Stand-in for PermissionsDispatcher's pending request that carries the call's arguments (not served
// by any registry).
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
