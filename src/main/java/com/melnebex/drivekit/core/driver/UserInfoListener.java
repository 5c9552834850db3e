/*
 * Callback that receives a user info fetch status with its user info.
 */
package com.melnebex.drivekit.core.driver;

public interface UserInfoListener {

    void onUserInfoReceived(UserInfoGetStatus status, UserInfo userInfo);
}
