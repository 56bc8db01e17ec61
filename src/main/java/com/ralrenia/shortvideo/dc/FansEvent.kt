/*
 * Has no fields, so only the type itself carries meaning.
 */
package com.ralrenia.shortvideo.dc

class FansEvent
