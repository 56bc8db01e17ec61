/*
 * Declares a class with no fields or members.
 */
package com.ralrenia.cache.bean

class OnObRegSuccess
