// Permission helper (the served permissionsdispatcher lacks it): the user accepted the rationale.
package permission;

public interface PermissionCallback {
    void onRationaleAccepted();
}
