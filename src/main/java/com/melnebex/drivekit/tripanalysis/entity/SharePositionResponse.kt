/*
 * The answer body of a share-position request, with an optional message.
 */
package com.melnebex.drivekit.tripanalysis.entity

class SharePositionResponse(val message: String?)
