/*
 * Declares an empty class with no fields or methods.
 */
package com.valvarex.pro.like.gift.config;

public class GiftConfig {
}
