package com.lorrenix.bentley.entry.event;

/**
 * Posted once a certification or join application has been sent, so the screens before it close.
 */
public class AuthSubmitEvent {
}
