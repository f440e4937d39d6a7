/*
 * Checks ViewUtils.insertText and deleteText on an EditText. With the cursor at 2 in "1250",
 * inserting "." gives "12.50", and deleting then removes that "." again. This shows the cursor
 * moved to 3 after the insert.
 */
package com.stone.tools;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The input panels' keys edit their field at the cursor: a key inserts there, backspace removes
 * the character before it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	@Test
	public void keysEditTheFieldAtTheCursor() {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setText("1250");
		editText.setSelection(2);
		ViewUtils.insertText(editText, ".");
		assertEquals("12.50", editText.getText().toString());
		ViewUtils.deleteText(editText);
		assertEquals("1250", editText.getText().toString());
		// Backspace on an empty field leaves it empty instead of failing.
		editText.setText("");
		ViewUtils.deleteText(editText);
		assertEquals("", editText.getText().toString());
	}
}
