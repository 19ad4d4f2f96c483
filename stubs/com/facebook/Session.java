/*
 * Stand-in for the Facebook SDK's Session. The SDK signs in through Facebook's servers, which are
 * not rebuilt here: a session is created, can be closed, and never opens.
 */
package com.facebook;

import android.app.Activity;

import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;

    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** There is no sign-in service here, so the login fails and the callback is told so. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUi, List<String> permissions,
                                            StatusCallback callback) {
        // Ignores allowLoginUi and permissions and never returns null, unlike the SDK, which
        // returns null when it cannot open without UI.
        Session session = new Session();
        session.callback = callback;
        setActiveSession(session);
        session.setState(SessionState.CLOSED_LOGIN_FAILED, new UnsupportedOperationException("no sign-in service"));
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public void close() {
        setState(SessionState.CLOSED, null);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        if (callback != null) {
            callback.call(this, newState, exception);
        }
    }

    @Override
    public String toString() {
        return "Session{state:" + state + "}";
    }
}
