/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package app.unsupported;

public abstract class AbstractNodeI3 {
}
