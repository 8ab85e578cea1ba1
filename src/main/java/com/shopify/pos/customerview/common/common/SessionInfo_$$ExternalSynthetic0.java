/*
 * Declares an empty public class with only the implicit constructor.
 */
package com.shopify.pos.customerview.common.common;

public class SessionInfo_$$ExternalSynthetic0 {
}
