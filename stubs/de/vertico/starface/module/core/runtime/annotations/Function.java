// Stand-in for the STARFACE PBX's annotation of the same name.
package de.vertico.starface.module.core.runtime.annotations;

import de.vertico.starface.module.core.model.Visibility;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Function {
    Visibility visibility() default Visibility.Public;
}
