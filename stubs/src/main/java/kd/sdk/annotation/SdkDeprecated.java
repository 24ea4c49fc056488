// Stand-in for the platform SDK's @SdkDeprecated marker annotation.
package kd.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface SdkDeprecated {
	String reason() default "";

	String since() default "";
}
