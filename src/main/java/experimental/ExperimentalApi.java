/*
 * Marks an API that callers must explicitly opt in to use; the annotation is kept in class files
 * but is not visible at runtime.
 */
package experimental;

import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.Retention;

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
@java.lang.annotation.Retention(RetentionPolicy.CLASS)
public @interface ExperimentalApi {
}
