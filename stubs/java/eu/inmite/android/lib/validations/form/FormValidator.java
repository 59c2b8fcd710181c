// Stand-in for the form-validation library's FormValidator (no registry serves that library):
// checks the activity's fields annotated @NotEmpty in their order.
package eu.inmite.android.lib.validations.form;

import android.app.Activity;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleToastCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FormValidator {

	/** Returns false and reports the first empty annotated field, true when all are filled. */
	public static boolean validate(Activity activity, SimpleToastCallback callback) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(NotEmpty.class)) {
					fields.add(f);
				}
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return Integer.compare(a.getAnnotation(NotEmpty.class).order(), b.getAnnotation(NotEmpty.class).order());
			}
		});
		for (Field f : fields) {
			f.setAccessible(true);
			Object view;
			try {
				view = f.get(activity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (!(view instanceof TextView)) {
				continue;
			}
			TextView field = (TextView) view;
			if (field.getText().toString().trim().length() == 0) {
				int messageId = f.getAnnotation(NotEmpty.class).messageId();
				callback.validationFailed(field, messageId == 0 ? "" : activity.getString(messageId));
				return false;
			}
		}
		return true;
	}
}
