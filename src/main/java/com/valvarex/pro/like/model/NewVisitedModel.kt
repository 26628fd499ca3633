package com.valvarex.pro.like.model

/**
 * 新访客
 */
class NewVisitedModel
