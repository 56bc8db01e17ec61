/*
 * Declares an empty class with no fields, so instances carry only their type.
 */
package com.ralrenia.shortvideo.dc

class SkipBtnEvent
