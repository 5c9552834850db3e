/*
 * Holds the backend endpoint URLs used by the authentication requests, each built by appending a
 * path to one shared base.
 */
package com.melnebex.authentication;

public class Constant {

    /**
     * Every endpoint below is derived from this base, so changing it moves all of them at once. It
     * keeps its trailing slash because the paths are appended without one.
     */
    private final static String MELNEBEX_URL = "https://backend.example/v2/";


    public final static String TEAM_LOST_PASSWORD = MELNEBEX_URL + "team/lostpassword";
    public final static String POST_SIGNIN_TEAM_URL = MELNEBEX_URL + "team/signin";
    public final static String POST_SIGNIN_URL = MELNEBEX_URL + "signin";
    public final static String LOST_PASSWORD = MELNEBEX_URL + "lostpassword";
    public final static String POST_RETRIEVE_TEAM_NAME_URL = MELNEBEX_URL + "customer/validate/code";
    /**
     * This and VERSIONS_CHECKER contain a %s placeholder that must be filled, for example with
     * String.format, before the URL can be requested.
     */
    public final static String POST_VALIDATE_TEAM_NAME_AND_CODE_URL = MELNEBEX_URL + "customer/%s/validate/code";
    public final static String VERSIONS_CHECKER = MELNEBEX_URL + "app/%s/versions";
    public final static String POST_LOGIN_TEAM_URL = MELNEBEX_URL + "team/auth";
    public final static String POST_LOGIN_V3_URL = MELNEBEX_URL + "authentication/login";
    public final static String OPEN_ID_CONNECT_AUTH = MELNEBEX_URL + "connect/ID-Connect/auth";
    public static final String GET_CGU = MELNEBEX_URL + "customer/cgu";
    /**
     * Ends with a slash, so a value is expected to be appended to it.
     */
    public static final String VALID_CUSTOMER_URL = MELNEBEX_URL + "customer/valid/";
    public static final String SAVE_NOTIFICATION = MELNEBEX_URL + "driver/notification";
    public static final String CHANGE_MAIL = MELNEBEX_URL + "driver/email";
    public static final String CHANGE_PASSWORD = MELNEBEX_URL + "driver/changepassword";
    public static final String GET_DRIVER_IDENTITY = MELNEBEX_URL + "driver/identity";
    public static final String REFRESH_TOKEN = MELNEBEX_URL + "auth/refreshToken";
    public static final String ACCEPT_PUSH_DATA = MELNEBEX_URL + "driver/acceptPushData";
    public static final String CUSTOMER_APIKEY_URL = MELNEBEX_URL + "customer/apikey";


}
