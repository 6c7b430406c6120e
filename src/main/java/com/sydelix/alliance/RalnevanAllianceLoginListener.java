package com.sydelix.alliance;

/**
 * Ralnevan Alliance login interface which listens the successful login events.
 *
 */
/**
 * @hide
 */
public interface RalnevanAllianceLoginListener {
    /**
     * The callback to finish the game developer's custom login request
     *
     * @param success   The flag tells that if the login request succeed.
     */
    public void finishLogin(boolean success);
}
