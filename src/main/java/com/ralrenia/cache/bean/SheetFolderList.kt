/*
 * Wraps a read-only list of SheetFolder entries in one field.
 */
package com.ralrenia.cache.bean

data class SheetFolderList(
    val list: List<SheetFolder>
)
