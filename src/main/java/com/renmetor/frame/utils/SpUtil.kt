/*
 * Keeps one process-wide SharedPreferences instance in a static field and wraps typed reads and
 * writes around it. getSp(context) has to run before any other call, because put, get, remove,
 * clear, contains and getAll dereference the field with !! and throw NullPointerException while it
 * is null. Writes pick a typed putter from the value's runtime class, reads pick a typed getter
 * from the default's class, and every edit is flushed through SharedPreferencesCompat, which tries
 * apply reflectively and otherwise commits.
 */
package com.renmetor.frame.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.Method

class SpUtil private constructor() {
    companion object {
        /**
         * 保存在手机里面的文件名
         */
        const val FILE_NAME = "MySms"

        @SuppressLint("StaticFieldLeak")
        private var sp: SharedPreferences? = null

        @JvmStatic
        fun getSp(context: Context): SharedPreferences? {
            // Opens the file only on the first call; later calls return the cached instance and
            // ignore the context passed in.
            if (getSp() == null) {
                setSp(
                    context.getSharedPreferences(
                        FILE_NAME,
                        Context.MODE_PRIVATE
                    )
                )
            }
            return getSp()
        }

        @SuppressLint("CommitPrefEdits")
        @JvmStatic
        fun put(key: String?, value: Any?): SharedPreferences.Editor {
            val editor = getSp()!!.edit()
            if (value is String) {
                editor.putString(key, value)
            } else if (value is Int) {
                editor.putInt(key, value)
            } else if (value is Boolean) {
                editor.putBoolean(key, value)
            } else if (value is Float) {
                editor.putFloat(key, value)
            } else if (value is Long) {
                editor.putLong(key, value)
            } else {
                // Any other type, null included, is saved as its toString text: null becomes
                // "null" and a Double 1.5 becomes "1.5", so reading it back needs a String
                // default.
                editor.putString(key, value.toString())
            }
            SharedPreferencesCompat.apply(editor)
            // The returned editor has already been flushed; further changes made on it need their
            // own apply or commit.
            return editor
        }

        @JvmStatic
        fun get(key: String?, defaultObject: Any?): Any? {
            if (defaultObject is String) {
                return getSp()!!.getString(key, defaultObject)
            } else if (defaultObject is Int) {
                return getSp()!!.getInt(key, defaultObject)
            } else if (defaultObject is Boolean) {
                return getSp()!!.getBoolean(key, defaultObject)
            } else if (defaultObject is Float) {
                return getSp()!!.getFloat(key, defaultObject)
            } else if (defaultObject is Long) {
                return getSp()!!.getLong(key, defaultObject)
            }
            // A null or unsupported default, such as a Double, skips the lookup and yields an
            // empty string.
            return ""
        }

        fun getSp(): SharedPreferences? {
            return sp
        }

        fun setSp(preferences: SharedPreferences?) {
            sp = preferences
        }

        fun remove(key: String?) {
            val editor =
                getSp()!!.edit()
            editor.remove(key)
            SharedPreferencesCompat.apply(editor)
        }

        fun clear() {
            val editor =
                getSp()!!.edit()
            editor.clear()
            SharedPreferencesCompat.apply(editor)
        }

        fun contains(key: String?): Boolean {
            return getSp()!!.contains(key)
        }

        fun getAll(): Map<String, *> {
            return getSp()!!.all
        }
    }

    private object SharedPreferencesCompat {
        /**
         * Resolved once when the object is first used; stays null if Editor has no public apply
         * method.
         */
        private val sApplyMethod = findApplyMethod()
        private fun findApplyMethod(): Method? {
            try {
                val clz: Class<*> =
                    SharedPreferences.Editor::class.java
                return clz.getMethod("apply")
            } catch (e: NoSuchMethodException) {
            }
            return null
        }

        fun apply(editor: SharedPreferences.Editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor)
                    return
                }
            } catch (e: Exception) {
                // A failing invoke is only logged; control falls through to commit so the edit is
                // still written, synchronously.
                LogUtils.e("此处报错请求处理.")
            }
            editor.commit()
        }
    }
}
