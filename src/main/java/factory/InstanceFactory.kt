/*
 * Interface with one method returning a non-null untyped object.
 */
package factory

interface InstanceFactory {
    fun createEnumSet(): Any
}
