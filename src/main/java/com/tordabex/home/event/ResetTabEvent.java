package com.tordabex.home.event;

/**
 * Asks the fast-open main screen to go back to its first tab.
 */
public class ResetTabEvent {
}
