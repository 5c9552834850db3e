/*
 * Persists the app's user, session, version-check, trip-statistics, review and vehicle settings as
 * key/value pairs in the default SharedPreferences, through one process-wide instance obtained
 * from getInstance. Each setter writes a single key and calls commit, so the value is on disk when
 * the call returns. Each getter reads the same key and falls back to a fixed default when it was
 * never written. Vehicle picture paths are the exception: current ones go through
 * DriveKitSharedPreferencesUtils, while legacy ones stay in the default preferences and can only
 * be read and deleted here.
 */
package com.melnebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Each accessor pairs one key with one value type, so reading a key with a different type than it
 * was written with makes SharedPreferences throw a ClassCastException.
 */
public class AppPreferencesUtils {

    /**
     * Public, unlike every other key here, so code outside this class can refer to the same entry
     * that setNoSocietairePref and getNoSocietairePref use.
     */
    public final static String SOCIETAIRE_NUMBER_PREF = "societaireNumberPref";

    /**
     * Created lazily by getInstance and then kept for the life of the process; access is guarded
     * by the class lock because getInstance is synchronized.
     */
    private static AppPreferencesUtils INSTANCE;
    /**
     * The application's default preferences, resolved once in the constructor; every key in this
     * class except the DriveKit vehicle picture key lives here.
     */
    private final SharedPreferences sharedPreferences;

    /*path prefs*/
    private static final String
            USERID_PREF = "userId",
            EMAIL_PREF = "email",
            TOKEN_PREF= "authenticationToken",
            REFRESH_TOKEN_PREF = "refreshTokenPref",
            CGU_VERSION = "cguVersionPref",
            MAIN_GROUP_LABEL_PREF = "mainGroupLabelPref",
            ACCOUNT_NAME_PREF = "accountNamePref",
            ACCEPT_PUSH_DATA_PREF = "acceptPushDataPref",
            ALTIMA_TOKEN_PREF = "altimaTokenPref",
            BEACONS_PREF = "beaconsPref",
            API_KEY_PREF = "apiKeyPref",
            LOGO_KEY_PREF = "logoKeyPref",
            TEAM_NAME_PREF = "teamNamePref",
            VIN_PREF = "vinPref",
            RANKING_PREF = "rankingPref",
            CONTRACT_NUMBER_PREF = "contractNumberPref",
            BUILD_NUMBER_PREF = "buildNumberPref",
            FIRST_CONNECTION_PREF = "firstConnectionPref",
            TRIPS_TOTAL_DISTANCE_PREF = "tripsTotalDistancePref",
            TRIPS_TOTAL_COUNTER_PREF = "tripsTotalCounterPref",
            BADGES_ACQUIRED_COUNT_PREF = "badgesAcquiredCountPref",
            BANNER_IGNORED_CHALLENGES_PREF = "bannerIgnoredChallengesPref",
            MAX_STOP_TIMEOUT_PREF = "maxStopTimeoutPref",
            NEPH_PREF = "nephPref";

    /**
     * Keys for the store version check: the last seen current store version, the last seen minimal
     * version, and whether the update prompt should show; the two ints read 0 until a check has
     * saved them.
     */
    private static final String APP_CURRENT_STORE_LAST_CHECK_VERSION = "currentLastCheckVersionPrefs";
    private static final String APP_MINIMAL_LAST_CHECK_VERSION = "minimalLastCheckVersionPrefs";
    private static final String DISPLAY_UPDATE_VERSION = "displayUpdateVersionPrefs";
    private static final String START_EFFECTIVE_DATE_PREF = "startEffectiveDatePref";
    /**
     * Format patterns whose %s is replaced by the vehicle id, so id "42" gives
     * "vehiclePicturePref_42" here and "drivekit-vehicle-picture_42" on the next line; a null id
     * becomes the literal suffix "null".
     */
    private static final String LEGACY_VEHICLE_PICTURE_PREF = "vehiclePicturePref_%s";
    private static final String DK_VEHICLE_PICTURE_PREF = "drivekit-vehicle-picture_%s";
    private static final String FIRST_DRIVEKIT_PREF = "firstDriveKitPref";
    private static final String TRIP_FINISHED_PREF = "dk_trip_finished_pref";
    private static final String TRIP_CANCELLED_PREF = "dk_trip_cancelled_pref";
    private static final String PRICING_TYPE_PREF = "pricingTypePref";
    private static final String FIRST_REVIEW_PREF = "firstReviewDone";


    /**
     * Both keys hold epoch milliseconds written by the no-argument setters below; 0 means the
     * moment was never recorded.
     */
    private static final String FIRST_CONNECTION_DATE = "firstConnectionDate";
    private static final String DATE_SINCE_LAST_STORE_REVIEW = "dateSinceLastStoreReview";


    /**
     * Private so that getInstance is the only way to obtain the object; the context is used only
     * to resolve the preferences and is not stored.
     */
    private AppPreferencesUtils(Context context){
        /* initialisation de la connection aux préférences */
        sharedPreferences = (PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two instances. Only
     * the first caller's context is used; later calls return the same object whatever context they
     * pass.
     */
    public static synchronized AppPreferencesUtils getInstance(Context context){
        if (INSTANCE == null){
            INSTANCE = new AppPreferencesUtils(context);
        }
        return INSTANCE;
    }

    public void setBuildNumberPref(int buildNumber) {
        // commit writes synchronously and blocks the calling thread until the file is written, and
        // its boolean result is not passed back to the caller; every setter in this class follows
        // the same pattern.
        sharedPreferences.edit().putInt(BUILD_NUMBER_PREF, buildNumber).commit();
    }
    public int getBuildNumberPref() {
        // 0 when no build number has been saved yet.
        return sharedPreferences.getInt(BUILD_NUMBER_PREF, 0);
    }

    /**
     * Methode pour mettre l'email de connection dans le Shared Preferences
     * @param email
     */
    public void setEmailPref(String email) {
        sharedPreferences.edit().putString(EMAIL_PREF, email).commit();
    }

    /**
     * Methode pour récuperer l'email de l'utilisateur
     * @return
     */
    public String getEmailPref(){
        // Like most string getters here, this falls back to an empty string rather than null, so
        // callers can test isEmpty without a null check.
        return sharedPreferences.getString(EMAIL_PREF, "");
    }

    /**
     * Methode pour récuperer l'identifiant de l'utilisateur
     * @return
     */
    public String getUserIdPref() {
        return sharedPreferences.getString(USERID_PREF, "");
    }

    /**
     * Methode pour mettre l'identifiant de l'utilisateur dans le Shared Preferences
     * @param userId
     */
    public void setUserIdPref(String userId) {
        sharedPreferences.edit().putString(USERID_PREF, userId).commit();
    }

    public void setAcceptPushDataPref(String acceptPushData){
        sharedPreferences.edit().putString(ACCEPT_PUSH_DATA_PREF, acceptPushData).commit();
    }

    public String getAcceptPushDataPref() {
        return sharedPreferences.getString(ACCEPT_PUSH_DATA_PREF, "");
    }

    /**
     * Methode pour mettre le libellé du groupe principal dans le Shared Preferences
     * @param mainGroupLabel
     */
    public void setMainGroupLabelPref(String mainGroupLabel){
        sharedPreferences.edit().putString(MAIN_GROUP_LABEL_PREF, mainGroupLabel).commit();
    }

    /**
     * Methode pour récuperer le libellé du groupe principal de l'utilisateur
     * @return
     */
    public String getMainGroupLabelPref() {
        // Unlike the email or account name getters, this one returns null when unset, so callers
        // must null-check the result.
        return sharedPreferences.getString(MAIN_GROUP_LABEL_PREF, null);
    }

    /**
     * Methode pour mettre le nom du compte dans le Shared Preferences
     * @param accountName
     */
    public void setAccountNamePref(String accountName){
        sharedPreferences.edit().putString(ACCOUNT_NAME_PREF, accountName).commit();
    }

    /**
     * Methode pour récuperer le nom du compte de l'utilisateur
     * @return
     */
    public String getAccountNamePref() {
        return sharedPreferences.getString(ACCOUNT_NAME_PREF, "");
    }

    /**
     * Methode pour mettre le token Altima dans le Shared Preferences
     * @param eventrackerToken
     */
    public void setAltimaTokenPref(String eventrackerToken){
        sharedPreferences.edit().putString(ALTIMA_TOKEN_PREF, eventrackerToken).commit();
    }

    /**
     * Methode pour récuperer le token Altima de l'utilisateur
     * @return
     */
    public String getAltimaTokenPref(){
        return sharedPreferences.getString(ALTIMA_TOKEN_PREF, "");
    }

    /**
     * Methode pour mettre les beacons dans le Shared Preferences
     * @param beacons
     */
    public void setBeaconsPref(Set<String> beacons){
        // The set is stored under a single key and comes back as an unordered set after a reload,
        // so any order the caller had is not kept.
        sharedPreferences.edit().putStringSet(BEACONS_PREF, beacons).commit();
    }

    /**
     * Methode pour récuperer les beacons de l'utilisateur
     * @return
     */
    public Set<String> getBeaconsPref(){
        // A fresh empty HashSet is the default when nothing is stored. When a set is stored, the
        // returned instance must not be modified in place; copy it, change the copy and pass that
        // to setBeaconsPref.
        return sharedPreferences.getStringSet(BEACONS_PREF, new HashSet<>());
    }

    /**
     * Methode pour mettre l'apiKey dans le Shared Preferences
     * @param apiKey
     */
    public void setApiKeyPref(String apiKey){
        sharedPreferences.edit().putString(API_KEY_PREF, apiKey).commit();
    }

    /** The customer's logo as base64 text, which HomeActivity's drawer header shows. */
    public void setLogoPref(String logo){
        sharedPreferences.edit().putString(LOGO_KEY_PREF, logo).commit();
    }

    /**
     * Methode pour récuperer l'apiKey de l'utilisateur
     * @return
     */
    public String getApiKeyPref(){
        return sharedPreferences.getString(API_KEY_PREF, "");
    }

    /**
     * Methode pour mettre le nom du Team dans le Shared Preferences
     * @param teamName
     */
    public void setTeamNamePref(String teamName){
        sharedPreferences.edit().putString(TEAM_NAME_PREF, teamName).commit();
    }

    /**
     * Methode pour récuperer le nom du Team de l'utilisateur
     * @return
     */
    public String getTeamNamePref() {
        return sharedPreferences.getString(TEAM_NAME_PREF, "");
    }

    /**
     * Methode pour mettre le classement Enabled dans le Shared Preferences
     * @param rankingPref
     */
    public void setRankingPref(boolean rankingPref){
        sharedPreferences.edit().putBoolean(RANKING_PREF, rankingPref).commit();
    }

    /**
     * Methode pour récuperer le classement Enabled de l'utilisateur
     * @return
     */
    public boolean getRankingPref() {
        return sharedPreferences.getBoolean(RANKING_PREF, false);
    }

    /**
     * Methode pour mettre le jeton de connection dans le Shared Preferences
     * @param token
     */
    public void setTokenPref(String token){
        sharedPreferences.edit().putString(TOKEN_PREF, token).commit();
    }

    /**
     * Methode pour récuperer le token de l'utilisateur
     * @return
     */
    public String getTokenPref(){
        return sharedPreferences.getString(TOKEN_PREF, "");
    }

    /**
     * Methode pour récuperer le refresh token de l'utilisateur
     * @return
     */
    public String getRefreshTokenPref(){
        // Read independently of getTokenPref; each of the two can be empty on its own, since each
        // has its own key and setter.
        return sharedPreferences.getString(REFRESH_TOKEN_PREF, "");
    }


    public void setRefreshTokenPref(String refreshToken) {
        sharedPreferences.edit().putString(REFRESH_TOKEN_PREF, refreshToken).commit();
    }

    /**
     * Methode pour mettre le numéro de contrat dans le Shared Preferences
     * @param contract_number
     */
    public void setContractNumberPref(String contract_number){
        sharedPreferences.edit().putString(CONTRACT_NUMBER_PREF, contract_number).commit();
    }

    /**
     * Methode pour récuperer le numéro de contrat de l'utilisateur
     * @return
     */
    public String getContractNumberPref(){
        return sharedPreferences.getString(CONTRACT_NUMBER_PREF, "");
    }

    public void setFirstConnectionPref(boolean firstConnection){
        sharedPreferences.edit().putBoolean(FIRST_CONNECTION_PREF, firstConnection).commit();
    }

    public boolean getFirstConnectionPref() {
        // Defaults to true, so a device that never stored this flag is treated as a first
        // connection until setFirstConnectionPref(false) is called.
        return sharedPreferences.getBoolean(FIRST_CONNECTION_PREF, true);
    }

    public void setCguVersionPref(int version){
        sharedPreferences.edit().putInt(CGU_VERSION, version).commit();
    }

    public int getCguVersionPref() {
        // 0 when setCguVersionPref has never been called.
        return sharedPreferences.getInt(CGU_VERSION, 0);
    }

    public void setTripsTotalDistancePref(float totalDistance) {
        // Stored as a float, so large totals lose precision: above 16,777,216 a float can no
        // longer hold every whole number.
        sharedPreferences.edit().putFloat(TRIPS_TOTAL_DISTANCE_PREF, totalDistance).commit();
    }

    public float getTripsTotalDistancePref() {
        return sharedPreferences.getFloat(TRIPS_TOTAL_DISTANCE_PREF, 0);
    }

    public void setTripsTotalCounterPref(int tripsTotalCounter) {
        sharedPreferences.edit().putInt(TRIPS_TOTAL_COUNTER_PREF, tripsTotalCounter).commit();
    }

    public int getTripsTotalCounterPref() {
        return sharedPreferences.getInt(TRIPS_TOTAL_COUNTER_PREF, 0);
    }

    public void setNoSocietairePref(String numero_societaire) {
        sharedPreferences.edit().putString(SOCIETAIRE_NUMBER_PREF, numero_societaire).commit();
    }

    public String getNoSocietairePref(){
        // Returns null, not an empty string, when no number was saved.
        return sharedPreferences.getString(SOCIETAIRE_NUMBER_PREF, null);
    }

    public int getCurrentStoreAppLastCheckVersionPref() {
        return sharedPreferences.getInt(APP_CURRENT_STORE_LAST_CHECK_VERSION, 0);
    }
    public void setCurrentStoreAppLastCheckVersionPref(int version) {
        sharedPreferences.edit().putInt(APP_CURRENT_STORE_LAST_CHECK_VERSION, version).commit();
    }
    public int getMinimalAppLastCheckVersionPref() {
        return sharedPreferences.getInt(APP_MINIMAL_LAST_CHECK_VERSION, 0);
    }

    public void setMinimalAppLastCheckVersionPref(int version) {
        sharedPreferences.edit().putInt(APP_MINIMAL_LAST_CHECK_VERSION, version).commit();
    }

    public boolean getDisplayUpdateVersionPref(){
        return sharedPreferences.getBoolean(DISPLAY_UPDATE_VERSION, false);
    }
    public void setDisplayUpdateVersionPref(boolean display) {
        sharedPreferences.edit().putBoolean(DISPLAY_UPDATE_VERSION, display).commit();
    }

    public String getStartEffectiveDatePref() {
        // Kept as the raw string the caller supplied; no date parsing happens here, and null means
        // the date was never set.
        return sharedPreferences.getString(START_EFFECTIVE_DATE_PREF, null);
    }
    public void setStartEffectiveDatePref(String date) {
        sharedPreferences.edit().putString(START_EFFECTIVE_DATE_PREF, date).commit();
    }

    public String getVehiclePicturePathPref(String vehicleId){
        // Reads from DriveKitSharedPreferencesUtils rather than this class's preferences, under
        // the key built from DK_VEHICLE_PICTURE_PREF; what comes back for a missing key is decided
        // there.
        return DriveKitSharedPreferencesUtils.INSTANCE.getString(String.format(DK_VEHICLE_PICTURE_PREF, vehicleId));
    }

    public void setVehiclePicturePathPref(String vehicleId, String path){
        // Writes through the same store and key pattern that getVehiclePicturePathPref reads, not
        // through the commit-based editor used elsewhere in this class.
        DriveKitSharedPreferencesUtils.INSTANCE.setString(String.format(DK_VEHICLE_PICTURE_PREF, vehicleId), path);
    }

    public String getLegacyVehiclePicturePathPref(String vehicleId){
        // Reads the older key from the default preferences and returns null when the vehicle has
        // none. Together with setVehiclePicturePathPref and deleteLegacyVehiclePicturePathPref,
        // this lets a caller move a path from the old key to the new store.
        return sharedPreferences.getString(String.format(LEGACY_VEHICLE_PICTURE_PREF,  vehicleId), null);
    }

    public void deleteLegacyVehiclePicturePathPref(String vehicleId){
        // Removes only this vehicle's legacy key; the key in DriveKitSharedPreferencesUtils is
        // left untouched.
        sharedPreferences.edit().remove(String.format(LEGACY_VEHICLE_PICTURE_PREF, vehicleId)).commit();

    }

    public void saveVinPref(String vin) {
        sharedPreferences.edit().putString(VIN_PREF, vin).commit();
    }

    public String getVinPref() {
        // Returns null when no VIN was saved.
        return sharedPreferences.getString(VIN_PREF, null);
    }

    public void setFirstDriveKitVersion(boolean firstDriveKitVersion){
        sharedPreferences.edit().putBoolean(FIRST_DRIVEKIT_PREF, firstDriveKitVersion).commit();
    }

    public boolean getFirstDriveKitVersion() {
        // Defaults to true, like getFirstConnectionPref, so a missing flag counts as the first
        // time.
        return sharedPreferences.getBoolean(FIRST_DRIVEKIT_PREF, true);
    }

    public void setTripFinishedPref(boolean tripFinished){
        // Finished and cancelled each have their own key, so both can be true at the same time.
        sharedPreferences.edit().putBoolean(TRIP_FINISHED_PREF, tripFinished).commit();
    }

    public void setTripCancelledPref(boolean tripCancelled){
        sharedPreferences.edit().putBoolean(TRIP_CANCELLED_PREF, tripCancelled).commit();
    }

    public String getNephPref() {
        return sharedPreferences.getString(NEPH_PREF, null);
    }

    public void saveNephPref(String neph) {
        sharedPreferences.edit().putString(NEPH_PREF, neph).commit();
    }

    public void deleteNephPref() {
        // After removal, getNephPref returns its null default again.
        sharedPreferences.edit().remove(NEPH_PREF).commit();
    }

    public String getPricingTypePref() {
        return sharedPreferences.getString(PRICING_TYPE_PREF, null);
    }

    public void setPricingTypePref(String pricingType) {
        sharedPreferences.edit().putString(PRICING_TYPE_PREF, pricingType).commit();
    }

    public void setBadgesAcquiredCountPref(int count){
        sharedPreferences.edit().putInt(BADGES_ACQUIRED_COUNT_PREF, count).commit();
    }

    public int getBadgesAcquiredCountPref() {
        return sharedPreferences.getInt(BADGES_ACQUIRED_COUNT_PREF, 0);
    }

    public Set<String> getIgnoredChallengesPref() {
        // Reads the same key that setBannerIgnoredChallengesPref writes. As with getBeaconsPref,
        // copy the returned set before changing it.
        return sharedPreferences.getStringSet(BANNER_IGNORED_CHALLENGES_PREF, new HashSet<>());
    }

    public void setBannerIgnoredChallengesPref(Set<String> ignoredChallenges) {
        sharedPreferences.edit().putStringSet(BANNER_IGNORED_CHALLENGES_PREF, ignoredChallenges).commit();
    }

    /**
     * Both scores are kept as strings rather than numbers and read null until set; any parsing is
     * left to the caller.
     */
    private static final String APRIL_SAFETY_SCORE = "aprilSafetyScore";
    private static final String APRIL_DISTRACTION_SCORE = "aprilDistractionScore";

    public String getAprilSafetyScorePref(){
        return sharedPreferences.getString(APRIL_SAFETY_SCORE, null);
    }

    public void setAprilSafetyScore(String score){
        sharedPreferences.edit().putString(APRIL_SAFETY_SCORE, score).commit();
    }

    public String getAprilDistractionScorePref(){
        return sharedPreferences.getString(APRIL_DISTRACTION_SCORE, null);
    }

    public void setAprilDistractionScore(String score){
        sharedPreferences.edit().putString(APRIL_DISTRACTION_SCORE, score).commit();
    }

    public void setFirstConnectionDate(){
        // Records the current time in epoch milliseconds each time it is called, so a second call
        // overwrites the first value; to keep only the first date, check getFirstConnectionDate
        // for 0 beforehand.
        sharedPreferences.edit().putLong(FIRST_CONNECTION_DATE, new Date().getTime()).commit();
    }
    public long getFirstConnectionDate(){
        return sharedPreferences.getLong(FIRST_CONNECTION_DATE, 0);
    }

    public void setDateSinceLastStoreReview(){
        // Stores the current time in epoch milliseconds, so elapsed time is
        // System.currentTimeMillis() minus getDateSinceLastStoreReview; for example, 86,400,000 ms
        // is one day. When never set, the getter returns 0 and that subtraction yields the whole
        // time since 1970.
        sharedPreferences.edit().putLong(DATE_SINCE_LAST_STORE_REVIEW, new Date().getTime()).commit();
    }
    public long getDateSinceLastStoreReview(){
        return sharedPreferences.getLong(DATE_SINCE_LAST_STORE_REVIEW, 0);
    }

    public void setFirstReviewDone(boolean firstReviewAsked){
        sharedPreferences.edit().putBoolean(FIRST_REVIEW_PREF, firstReviewAsked).commit();
    }

    public boolean isFirstReviewDone(){
        // false until setFirstReviewDone(true) is called.
        return sharedPreferences.getBoolean(FIRST_REVIEW_PREF, false);
    }
}
