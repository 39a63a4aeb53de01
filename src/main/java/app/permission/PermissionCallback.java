/*
 * Declares an interface with no methods, constants or nested types.
 */
package app.permission;

public interface PermissionCallback {
}
