/*
 * Gson type token for HashMap<String, String>, used to read the stored trip metadata JSON.
 */
package com.melnebex.drivekit.tripanalysis

import com.google.gson.reflect.TypeToken

class MetaDataTypeToken: TypeToken<HashMap<String, String>>()
