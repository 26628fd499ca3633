package app.meltenix.kwa.common.retrofit

/**
 * Top-level and mutable. It stays null until a listener is assigned.
 */
var failedListener: ITokenFailedListener? = null
