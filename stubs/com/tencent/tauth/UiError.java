package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error result.
 */
public class UiError {
}
