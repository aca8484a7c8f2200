/*
 * ThirdPartyHttpCallback calls exactly one of these per request.
 */
package org.garrivo.sdk;

/**
 * Outcome of a call to the game's server: the answer text, or a failure.
 */
public interface IHttpCallback {
    void doResponse(String result);

    void doFailure();
}
