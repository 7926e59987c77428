package com.lorrenix.bentley.basic.service.develop;

/**
 * One URL rule of the developer tool: the host word to look for and what replaces it.
 */
public class UrlRule {

    public String target;

    public String replace;
}
