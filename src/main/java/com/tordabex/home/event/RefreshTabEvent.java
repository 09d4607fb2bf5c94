package com.tordabex.home.event;

/**
 * Posted when the fast-open main screen shows its right-hand tabs.
 */
public class RefreshTabEvent {
}
