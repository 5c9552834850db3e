package com.melnebex.authentication

import android.content.Context
import com.melnebex.utils.AppPreferencesUtils

/** A user is logged in once the app holds a token for them. */
fun isUserLogged(context: Context): Boolean = AppPreferencesUtils.getInstance(context).tokenPref.isNotEmpty()
