package com.dradavex.amazonlogin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
