// Stand-in for the platform SDK's marker of a plug-in published in the SDK.
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SdkPlugin {

    String name() default "";
}
