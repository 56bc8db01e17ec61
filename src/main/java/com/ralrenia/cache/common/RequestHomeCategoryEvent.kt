/*
 * Empty event class with no fields, so an instance carries only its type.
 */
package com.ralrenia.cache.common

class RequestHomeCategoryEvent {
}
