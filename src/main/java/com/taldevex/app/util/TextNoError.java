/*
 * Checks a mobile number and a password typed into EditText fields. On failure each check writes a
 * message to its error view and disables the button. On success it returns true and leaves both
 * the error view and the button unchanged.
 */
package com.taldevex.app.util;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevex.app.R;

import java.util.regex.Pattern;

public class TextNoError {
	private boolean validateMobile(String moble, EditText mobleEt,
			TextView mobleError, Button button) {
		boolean valid = false;
		String mobleTStr = mobleEt.getText().toString();

		if (TextUtils.isEmpty(mobleTStr)) {
			mobleError.setText(R.string.error_mobile_required);
			button.setEnabled(false);
		} else if (!Pattern
				.matches(
						"^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0-8])|(18[0,0-9]))\\d{8}$",
						mobleTStr)) {
			mobleError.setText("手机号格式不正确");
			button.setEnabled(false);
		} else {
			valid = true;
		}

		return valid;
	}

	private boolean validatePassword(String pwd, EditText pwdEt,
			TextView pwdError, Button button) {
		boolean valid = false;

		String pwdStr = pwdEt.getText().toString();

		// Check for a valid password, if the user entered one.
		if (TextUtils.isEmpty(pwdStr)) {
			pwdError.setText(R.string.error_password_required);
			button.setEnabled(false);
		} else if (pwdStr.length() < 6) {
			pwdError.setText(R.string.error_invalid_password_length);
			button.setEnabled(false);
		} else {
			valid = true;
		}

		return valid;
	}
}
