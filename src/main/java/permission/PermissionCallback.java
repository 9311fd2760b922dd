package permission;

/**
 * Told whether a permission is held once the user came back from granting it.
 */
public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
