package com.melnebex.utils;

/**
 * The password rule that R.string.password_strength_requirement states.
 */
public class PasswordUtils {

    /** At least 8 characters, with a capital, a small letter and a digit. */
    public static boolean checkPasswordRequirement(String password) {
        return password != null && password.length() >= 8 && password.matches(".*[A-Z].*")
                && password.matches(".*[a-z].*") && password.matches(".*[0-9].*");
    }
}
