/*
 * An empty class with no fields or methods, so instances hold no state.
 */
package com.ralrenia.cache.bean;

public class VipBuyData {
}
