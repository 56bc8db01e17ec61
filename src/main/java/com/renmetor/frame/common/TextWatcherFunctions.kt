/*
 * Implements TextWatcher by keeping at most one lambda per callback. The configuring functions
 * share the callback names but take a block, and they fill the slots. Each override forwards the
 * editor's arguments to its slot when one is set. Kotlin tells the two kinds apart by parameter
 * types.
 */
package com.renmetor.frame.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * TextWatcher built from DSL blocks: afterTextChanged { }, beforeTextChanged { }, onTextChanged { }.
 */
class TextWatcherFunctions : TextWatcher {
    /**
     * Calling a configuring function again replaces the earlier block rather than adding a second
     * one.
     */
    private var beforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterTextChanged: ((Editable) -> Unit)? = null

    fun beforeTextChanged(block: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit) {
        beforeTextChanged = block
    }

    fun onTextChanged(block: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        onTextChanged = block
    }

    fun afterTextChanged(block: (Editable) -> Unit) {
        afterTextChanged = block
    }

    /**
     * A slot left null turns its callback into a no-op, so a watcher can set only
     * afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChanged?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable) {
        afterTextChanged?.invoke(s)
    }
}

/**
 * Same as EditText.addTextChangedListener { }, with the EditText as first argument.
 */
fun addTextChangedListener(editText: EditText, init: TextWatcherFunctions.() -> Unit): TextWatcher =
    editText.addTextChangedListener(init)
