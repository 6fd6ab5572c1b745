/*
 * A dialog with a title, a message and one text field. Subclasses must handle yes and no, and the
 * dialog does not close itself on either button.
 */
package com.renvenix.baselib.view

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.renvenix.baselib.R

/** A title, a message and one text field, prefilled with defaultText; yes and no get the text. */
abstract class EmailInputDialog(context: Context, title: String, defaultText: String) : Dialog(context) {
    private val mInput: EditText

    init {
        setContentView(R.layout.dialog_input)
        findViewById<TextView>(R.id.tv_title).text = title
        mInput = findViewById(R.id.et_input)
        mInput.setText(defaultText)
        // Both buttons pass the trimmed text, so input made only of spaces arrives as "".
        findViewById<Button>(R.id.btn_yes).setOnClickListener { yesOnClick(mInput.text.toString().trim()) }
        findViewById<Button>(R.id.btn_no).setOnClickListener { noOnClick(mInput.text.toString().trim()) }
    }

    abstract fun yesOnClick(content: String)

    abstract fun noOnClick(content: String)

    fun setMessage(message: String) {
        // The message view is looked up again on each call, not kept in a field.
        findViewById<TextView>(R.id.tv_message).text = message
    }

    fun setHintText(hint: String) {
        mInput.hint = hint
    }
}
