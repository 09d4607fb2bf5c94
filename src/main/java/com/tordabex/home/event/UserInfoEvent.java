package com.tordabex.home.event;

/**
 * Posted when the signed-in user changed, so screens reload user info.
 */
public class UserInfoEvent {
}
