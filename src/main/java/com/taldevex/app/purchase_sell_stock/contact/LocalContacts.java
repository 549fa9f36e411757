package com.taldevex.app.purchase_sell_stock.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts that have a number, read once from the contacts provider when built. Empty
 * when the provider gives nothing or can't be read (no permission).
 */
public class LocalContacts {

	private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID};

	public List<LocalContact> mContacts = new ArrayList<LocalContact>();

	public LocalContacts(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				// Spaces and dashes that the phone shows inside numbers are dropped.
				number = number.replace(" ", "").replace("-", "");
				String name = cursor.getString(0);
				if (TextUtils.isEmpty(name)) {
					name = number;
				}
				mContacts.add(new LocalContact(number, name, null, cursor.getString(2)));
			}
		} catch (RuntimeException e) {
			ULog.e("LocalContacts: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
