/*
 * An empty final class; it carries no state and no methods.
 */
package app.bridge;

public final class ConditionalProperty {
}
