// Stand-in for Icepick's @State annotation (not the real library): marks a field that
// Icepick.saveInstanceState / restoreInstanceState keep across re-creation.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface State {
}
