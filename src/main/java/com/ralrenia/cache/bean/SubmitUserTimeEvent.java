/*
 * An empty class with no fields or methods; instances hold no data.
 */
package com.ralrenia.cache.bean;

public class SubmitUserTimeEvent {
}
