// Stand-in for ButterKnife's runtime (an AAR Maven can't resolve): binds each @BindView field.
package butterknife;

import android.app.Activity;

import java.lang.reflect.Field;

public class ButterKnife {

    public static void bind(Activity target) {
        for (Field field : target.getClass().getDeclaredFields()) {
            BindView bindView = field.getAnnotation(BindView.class);
            if (bindView != null) {
                field.setAccessible(true);
                try {
                    // A missing view sets null here, where ButterKnife throws.
                    field.set(target, target.findViewById(bindView.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
