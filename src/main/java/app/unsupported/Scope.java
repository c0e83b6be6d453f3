/*
 * An enum with a single constant, DEFAULT, the scope a Binding carries.
 */
package app.unsupported;

public enum Scope {
    DEFAULT
}
