package com.melrenex.madhyapradeshnews.feed;

/**
 * Enum defining the build type for the application
 */
public enum BuildType
{
    DEV_BUILD,
    RELEASE_BUILD;
}
