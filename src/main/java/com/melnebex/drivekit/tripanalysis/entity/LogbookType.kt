package com.melnebex.drivekit.tripanalysis.entity

/** Business or private trip, from the working hours; status is posted with the trip (PostLogbook). */
enum class LogbookType(val status: Int) {
    UNKNOWN(0), PRO(1), PERSO(2)
}

data class PostLogbook(val status: Int) : java.io.Serializable
