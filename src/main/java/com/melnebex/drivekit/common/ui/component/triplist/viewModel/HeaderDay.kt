package com.melnebex.drivekit.common.ui.component.triplist.viewModel

/** The total a trip list shows in each day's header. */
enum class HeaderDay { DISTANCE, DURATION }
