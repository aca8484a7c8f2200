package fusion.mj.communal.net.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking one {@link NetType} parameter that {@link NetWorkManager} calls on a
 * network change. With the default AUTO it receives every change, else only changes to netType.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetSubscribe {
    NetType netType() default NetType.AUTO;
}
