package com.dradavex.googleplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
