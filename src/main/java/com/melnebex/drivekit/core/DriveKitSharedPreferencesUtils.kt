/*
 * Reads and writes typed values in one private SharedPreferences file named "DriveKitPreferences",
 * opened when this object is first accessed, so DriveKit.applicationContext must be set by then or
 * initialization throws. Objects and lists are stored as Gson JSON strings, and every write uses
 * commit(), which blocks until the value is saved. Readers fall back to null, an empty list, zero
 * or the caller's default when a key is absent.
 */
package com.melnebex.drivekit.core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.io.Serializable
import java.lang.reflect.Type

/**
 * Utils for shared preferences.
 */
object DriveKitSharedPreferencesUtils {

    private val sharedPreferences: SharedPreferences =
        DriveKit.applicationContext!!.getSharedPreferences("DriveKitPreferences", Context.MODE_PRIVATE)

    /**
     * Gson serializes the object's fields to JSON; Serializable is only a type bound and Java
     * serialization is not used.
     */
    fun setSerializable(key: String, entity: Serializable) {
        val gson = Gson()
        sharedPreferences.edit().putString(key, gson.toJson(entity)).commit()
    }

    /**
     * clazz must be the stored object's type; JSON that fails to parse yields null instead of an
     * exception.
     */
    fun getSerializable(key: String, clazz: Type): Serializable? {
        val gson = Gson()
        val serializedObject = sharedPreferences.getString(key, null)
        return if (serializedObject != null) {
            try {
                gson.fromJson(serializedObject, clazz)
            } catch (e: Exception) {
                null
            }
        } else null
    }

    fun setSerializableList(key: String, entity: List<Serializable>) {
        val gson = Gson()
        sharedPreferences.edit().putString(key, gson.toJson(entity)).commit()
    }

    /**
     * clazz is the full list type, for example from a Gson TypeToken, so the elements come back as
     * their own class; a parse failure yields an empty list.
     */
    fun getSerializableList(key: String, clazz: Type): List<Serializable> {
        val gson = Gson()
        val json = sharedPreferences.getString(key, null)
        return if (json != null) {
            try {
                gson.fromJson(json, clazz)
            } catch (e: Exception) {
                listOf()
            }
        } else listOf()
    }

    fun setLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).commit()
    }

    fun getLong(key: String): Long {
        // An absent key reads as 0, the same as a stored 0; use contains to tell them apart.
        return sharedPreferences.getLong(key, 0)
    }

    fun setFloat(key: String, value: Float) {
        sharedPreferences.edit().putFloat(key, value).commit()
    }

    fun getFloat(key: String): Float {
        // An absent key reads as 0f, the same as a stored 0f.
        return sharedPreferences.getFloat(key, 0f)
    }

    fun setString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).commit()
    }

    fun getString(key: String): String? {
        // Returns null when the key is absent.
        return sharedPreferences.getString(key, null)
    }

    fun setInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).commit()
    }

    fun getInt(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).commit()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).commit()
    }

}
