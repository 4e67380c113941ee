/*
 * Annotation on types, kept at runtime, that carries one required string value readable through
 * reflection.
 */
package jet.server.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteClass 
{
	String value();
}
