/*
 * Empty response type: the answer's content is not kept in fields.
 */
package com.melnebex.authentication;

public class AcceptPushDataResponse {
}
