// Stand-in for the platform SDK's marker of a service published in the SDK.
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SdkService {

    String name() default "";
}
