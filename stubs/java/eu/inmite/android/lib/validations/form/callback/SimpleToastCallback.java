// Stand-in for the form-validation library's toast callback (no registry serves that library).
package eu.inmite.android.lib.validations.form.callback;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class SimpleToastCallback {
	private final Context context;
	private final boolean focusFailedField;

	public SimpleToastCallback(Context context, boolean focusFailedField) {
		this.context = context;
		this.focusFailedField = focusFailedField;
	}

	/** Shows the failed rule's message and puts the focus on its field. */
	public void validationFailed(TextView field, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		if (focusFailedField) {
			field.requestFocus();
		}
	}
}
