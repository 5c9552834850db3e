/*
 * Each pair turns an entity field into a column value and back, so data written by one half must
 * be read by its partner. The JSON converters share one Gson through toJson and fromJson, and the
 * TypeToken overload passes the full generic type so lists come back with their element class.
 * Only the date, Weather and Context pairs are @JvmStatic, callable from Java without INSTANCE.
 */
package com.melnebex.drivekit.databaseutils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melnebex.drivekit.databaseutils.entity.AudioSystem
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory
import com.melnebex.drivekit.databaseutils.entity.BadgeCharacteristics
import com.melnebex.drivekit.databaseutils.entity.CallType
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.DriverRanked
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.databaseutils.entity.Weather
import java.lang.reflect.Type
import java.util.Date

/**
 * Column conversions used by the DAO implementations: dates as epoch milliseconds, enums by name
 * (or by value where the enum has one), lists and maps as JSON text. Null stays null.
 */
object Converters {
    private val gson = Gson()

    /**
     * Epoch milliseconds: Date(1000) is stored as 1000 and fromTimestamp(1000) rebuilds the same
     * instant; null stays null both ways.
     */
    @JvmStatic
    fun dateToTimestamp(date: Date?): Long? = date?.time

    @JvmStatic
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @JvmStatic
    fun weatherToInt(weather: Weather?): Int? = weather?.value

    @JvmStatic
    fun intToWeather(value: Int?): Weather? = Weather.getEnum(value)

    @JvmStatic
    fun contextToInt(context: Context?): Int? = context?.value

    @JvmStatic
    fun intToContext(value: Int?): Context? = Context.getEnum(value)

    fun detectionModeToValue(mode: DetectionMode?): Int? = mode?.value

    /**
     * Searches the entries in order; an int that matches no entry gives null instead of throwing.
     */
    fun valueToDetectionMode(value: Int?): DetectionMode? = DetectionMode.values().firstOrNull { it.value == value }

    fun badgeCategoryToString(category: BadgeCategory?): String? = category?.name

    /**
     * valueOf is exact and case-sensitive, so a stored name that no longer matches an entry throws
     * IllegalArgumentException when the row is read; the ranking type, streak theme, call type and
     * audio system converters below behave the same way, so renaming any of these enum entries
     * leaves rows already written unreadable.
     */
    fun stringToBadgeCategory(value: String?): BadgeCategory? = value?.let { BadgeCategory.valueOf(it) }

    fun rankingTypeToString(type: RankingType?): String? = type?.name

    fun stringToRankingType(value: String?): RankingType? = value?.let { RankingType.valueOf(it) }

    fun streakThemeToString(theme: StreakTheme?): String? = theme?.name

    fun stringToStreakTheme(value: String?): StreakTheme? = value?.let { StreakTheme.valueOf(it) }

    fun callTypeToString(type: CallType?): String? = type?.name

    fun stringToCallType(value: String?): CallType? = value?.let { CallType.valueOf(it) }

    fun audioSystemToString(audioSystem: AudioSystem?): String? = audioSystem?.name

    fun stringToAudioSystem(value: String?): AudioSystem? = value?.let { AudioSystem.valueOf(it) }

    fun badgeCharacteristicsToString(list: List<BadgeCharacteristics>?): String? = toJson(list)

    /**
     * The anonymous TypeToken subclass keeps List<BadgeCharacteristics> at run time; without it
     * Gson would build maps instead of BadgeCharacteristics objects.
     */
    fun stringToBadgeCharacteristics(value: String?): List<BadgeCharacteristics>? =
        fromJson(value, object : TypeToken<List<BadgeCharacteristics>>() {})

    fun driverRankedToString(list: List<DriverRanked>?): String? = toJson(list)

    fun stringToDriverRanked(value: String?): List<DriverRanked>? =
        fromJson(value, object : TypeToken<List<DriverRanked>>() {})

    fun challengeDriverRankedToString(list: List<ChallengeDriverRanked>?): String? = toJson(list)

    fun stringToChallengeDriverRanked(value: String?): List<ChallengeDriverRanked>? =
        fromJson(value, object : TypeToken<List<ChallengeDriverRanked>>() {})

    fun stringArrayToString(list: List<String>?): String? = toJson(list)

    fun stringToStringArray(value: String?): List<String>? = fromJson(value, object : TypeToken<List<String>>() {})

    fun mapToString(map: Map<String, String>?): String? = toJson(map)

    fun stringToMap(value: String?): Map<String, String>? = fromJson(value, object : TypeToken<Map<String, String>>() {})

    /** JSON text of any value; the hand-written DAOs also use it for their composite columns. */
    fun toJson(value: Any?): String? = value?.let { gson.toJson(it) }

    /**
     * A null string gives null without calling Gson; Gson also returns null for an empty string
     * and throws JsonSyntaxException for malformed text.
     */
    fun <T> fromJson(value: String?, type: Type): T? = value?.let { gson.fromJson<T>(it, type) }

    private fun <T> fromJson(value: String?, type: TypeToken<T>): T? = fromJson(value, type.type)
}
