package permission;

/**
 * The user's answer to a permission rationale: ask again, or give up.
 */
public interface PermissionCallback {
    void retry();

    void cancel();
}
