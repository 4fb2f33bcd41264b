/*
 * Gives the Java class behind a KClass and replaces primitive classes with their boxed wrapper
 * classes.
 */
package mapping

import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer

/** The Java class of this class, with primitive types mapped to their wrapper classes. */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() =
    (this as ClassBasedDeclarationContainer).jClass.let { if (it.isPrimitive) {
        // Example: the jClass of Int::class is named int and maps to Integer; a non-primitive
        // class such as String skips this lookup and is returned unchanged.
        when(it.name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> Void::class.java
            else -> it
        }
    }
    else {
        it
    } as Class<T>}
