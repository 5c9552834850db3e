/*
 * Copies known entries from an optional string map into AppPreferencesUtils, then signals the
 * ClientDataListener. If the map has a logourl entry, the signal waits until LogoLoaderTask
 * finishes; otherwise it is sent at once.
 */
package com.melnebex.authentication.clientdata

import android.content.Context

import com.melnebex.utils.AppPreferencesUtils
import com.melnebex.view.home.loader.LogoLoaderTask

import java.util.HashMap

object ClientDataManager {

    fun checkClientData(context: Context,
                        clientData: HashMap<String, String>?,
                        listener: ClientDataListener) {

        // For a null map, nothing is stored and the listener is called directly at the end.
        clientData?.let { clientDataHashMap ->

            val preferences = AppPreferencesUtils.getInstance(context)

            // Each key is optional, and a missing key leaves the stored preference as it was
            // rather than clearing it.
            clientDataHashMap["contract"]?.run {
                preferences.contractNumberPref = this
            }

            clientDataHashMap["noSocietaire"]?.run {
                preferences.noSocietairePref = this
            }

            clientDataHashMap["mainGroupLabel"]?.run {
                preferences.mainGroupLabelPref = this
            }

            clientDataHashMap["token"]?.run {
                preferences.altimaTokenPref = this
            }

            clientDataHashMap["accountname"]?.run {
                preferences.accountNamePref = this
            }

            clientDataHashMap["startEffectiveDate"]?.run {
                preferences.startEffectiveDatePref = this
            }

            clientDataHashMap["pricingType"]?.run {
                preferences.pricingTypePref = this
            }

            // The two score values go through setter methods instead of properties and are stored
            // as the strings received.
            clientDataHashMap["aprilSafetyScore"]?.run {
                preferences.setAprilSafetyScore(this)
            }

            clientDataHashMap["aprilDistractionScore"]?.run {
                preferences.setAprilDistractionScore(this)
            }

            // The loader stores the logo; the listener is only told once loading has finished
            clientDataHashMap["logourl"]?.run {
                // The loader's completion callback ignores its argument, so the listener is called
                // whatever the load produced.
                LogoLoaderTask(this, context) { _ ->
                    listener.onClientDataChecked()
                }.execute()
            } ?: run {
                // This branch is taken when the map has no logourl entry, so the listener is not
                // left waiting.
                listener.onClientDataChecked()
            }
        } ?: run {
            listener.onClientDataChecked()
        }
    }

}
