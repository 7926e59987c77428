package com.lorrenix.bentley.basic.service.config;

/**
 * The server modules whose path gets the environment prefix (PathPrefixInterceptor).
 */
public class DomainList {

    public static final String[] MODULES = {"landrover", "announcement", "weChat", "common"};
}
