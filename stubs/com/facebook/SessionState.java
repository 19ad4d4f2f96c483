/*
 * Stand-in for the Facebook SDK's SessionState (the SDK is the client of a sign-in service, which
 * is not rebuilt here): the states of a Session.
 */
package com.facebook;

/**
 * The SDK also has OPENING and token-loaded states.
 */
public enum SessionState {
    CREATED,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
